package es.synonia.aries.plugin.util;

import es.synonia.aries.plugin.Activator;
import es.synonia.aries.plugin.Constantes;
import es.synonia.aries.plugin.ExcepcionPlugin;
import es.synonia.aries.plugin.asistentes.AsistenteDeRecurso;
import es.synonia.aries.plugin.preferencias.PreferenceConstants;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.RefreshAction;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.ide.ResourceUtil;
import org.eclipse.ui.part.FileEditorInput;
import org.osgi.framework.Bundle;

/**
 * Utilidades estáticas de uso general en el plugin.
 */
public class Utilidades {

	/**
	 * Caracter que indica el inicio y el final de una variable en las plantillas.
	 */
	public static final char INDICADOR_VARIABLE = '$';
			
	/**
	 * Path relativo dentro del proyecto hasta los recursos.
	 */
	private final static String PATH_RELATIVO_RECURSOS_PROYECTO = "/src";

	private final static String SCRIPT_GENERACION_PANTALLA = "capturarImagenPantalla.js";
	
	private final static String SCRIPT_PREFIJO = "scriptaries";

	private final static String SCRIPT_SUFIJO = ".js";

	private final static String EXTENSION_IMAGEN = ".jpg";
	
	/**
	 * Path relativo hasta el fichero build.properties.
	 */
	public final static String PATH_PROPERTIES_BUILD = "/build.properties";
	/**
	 * Path relativo hasta el fichero properties con los ajustes de la aplicación.
	 */
	private final static String PATH_PROPERTIES_APLICACION = "/recursos/aplicacion.properties";
	
	private static String tr(String texto) {
							return "Utilidades " + texto;
							}
	
	
	/**
	 * Lanza el Refresh del proyecto.
	 */
	public static void actualizarEntorno() {
							Traza.iniMetodo(tr("actualizarEntorno"));
		Runnable actualizacion = new Runnable() {
			public void run() {
				RefreshAction accion = new RefreshAction(new Shell());
				accion.run();
				}
			};
		// syncExec runs the refresh on the UI thread and blocks the caller until it finishes,
		// since SWT widgets may only be used from that thread.
		Display.getDefault().syncExec (actualizacion); 
							Traza.finMetodo();
		}
	
	
	/**
	 * Copia el fichero script en la carpeta temporal.
	 * @return Path absoluto del fichero temporal.
	 */
	public static String instalarScriptTemporal() {
		String ret = "";
		Bundle bundle = Activator.getDefault().getBundle();
		String pathRelativoScript = Constantes.PATH_RECURSOS + Constantes.PATH_SCRIPTS + SCRIPT_GENERACION_PANTALLA;
		URL url = FileLocator.find(bundle, new Path(pathRelativoScript), null);
		if (url == null) {
			return ret;  
			}
		try {
			// The script is copied out of the bundle into a temp file so that an external process
			// can run it from a real file path; any failure returns "" instead of a path.
			String pathAbsolutoScript = FileLocator.toFileURL(url).getPath();
			File ficheroScript = new File(pathAbsolutoScript);
			if (!ficheroScript.exists()) {
				return ret;  
				}
			BufferedReader lectorBuffer = new BufferedReader(new FileReader(ficheroScript));
			File scriptTemporal = File.createTempFile(SCRIPT_PREFIJO, SCRIPT_SUFIJO);
			BufferedWriter escritor = new BufferedWriter(new FileWriter(scriptTemporal));

			char[] buffer = new char[1024];
			int numberRead = lectorBuffer.read(buffer);

			// read returns -1 at end of file, which ends the copy.
			while (numberRead > 0) {
				escritor.write(buffer, 0, numberRead);
				numberRead = lectorBuffer.read(buffer);
				}
			escritor.close();
			lectorBuffer.close();

			ret = scriptTemporal.getAbsolutePath();

			}
		catch (Exception e) {
			e.printStackTrace();
			ret = "";
			}
		return ret;
		}
	

	/**
	 * Devuelve el nombre del fichero de la imagen capturada.
	 * Lanza el script para capturar la imagen web, con las opciones necesarias.
	 * El puerto es un parámetro de preferencia.
	 * @param recurso pantalla seleccionada
	 * @param scriptTemporal fichero javascript copiado en la carpeta temporal
	 * @return nombre del fichero de la imagen
	 */
	public static String capturarImagenPantalla(IResource recurso, String scriptTemporal) {
							Traza.iniMetodo(tr("capturarImagenPantalla recurso=" + recurso.getName() + ", scriptTemporal=" + scriptTemporal));
		try {
			// Lanzar el comando de generación de la imagen actualizada
			String lineaComandos = "cscript \"" + scriptTemporal + "\"";
			lineaComandos += " \"" + Documentacion.getPathDocumentacionFuncional(recurso) + "\"";
			String nombrePantalla = recurso.getName();
			// Only a ".xml" extension is stripped, so the image name matches the screen name, for
			// example "Cliente.xml" gives "Cliente.jpg".
			if (nombrePantalla.endsWith(".xml")) {
				nombrePantalla = nombrePantalla.substring(0, nombrePantalla.length() - 4);
				}
			lineaComandos += " \"" + nombrePantalla + "\"";
			String urlPantalla = getURLProbadorPantalla(recurso);
			lineaComandos += " \"" + urlPantalla + "\"";
			Process proceso = Runtime.getRuntime().exec(lineaComandos, null, null);
			// Waiting makes sure the image file has been written before its name is returned. The
			// process output is never read, so a script that writes a lot of output could block
			// here.
			proceso.waitFor(); // Hasta que no termine la ejecución del comando, se queda esperando

			// The returned name is computed, not checked; it is returned even if the script failed
			// to create the image.
			String ret = nombrePantalla +  EXTENSION_IMAGEN; 

							Traza.traza(tr("-> " + ret));
							Traza.finMetodo();
			return ret;
			}
		catch (Exception e) {
			e.printStackTrace();
							Traza.traza(tr("-> ''"));
							Traza.finMetodo();
			return "";
			}
		}
	

	/**
	 * Devuelve la URL de la pantalla en el probador para invocar invisible.
	 * @param recurso pantalla seleccionada
	 * @return url a la pantalla en el probador
	 */
	public static String getURLProbadorPantalla(IResource recurso) {
							Traza.iniMetodo(tr("getURLProbadorPantalla recurso=" + recurso.getName()));
		// Generación de la URL de la pantalla en el probador para invocar invisible
		// El path relativo completo del recurso, desde el inicio del proyecto
		String pathRelativoRecurso = recurso.getFullPath().removeFileExtension().toString();
		String directorioPantallas = "/" + recurso.getProject().getName() + PATH_RELATIVO_RECURSOS_PROYECTO + "/recursos/pantallas/"; 
		// Eliminar la parte del path hasta los recursos
		if (pathRelativoRecurso.startsWith(directorioPantallas)) {
			pathRelativoRecurso = pathRelativoRecurso.substring(directorioPantallas.length());
			}
		// Sustituir / por . para generar el nombre del paquete de la pantalla
		pathRelativoRecurso = pathRelativoRecurso.replace('/', '.');
		String aplicacion = recurso.getProject().getName();
		// The port comes from the "puertoTOMCAT" preference; an empty preference produces
		// "localhost:/" in the URL.
		String url = "http://localhost:" +
			Activator.getDefault().getPreferenceStore().getString(PreferenceConstants.P_PUERTO_TOMCAT) +
			"/" + aplicacion +
			"/?funcion=" + pathRelativoRecurso +
			"&parametros=modo=prototipo;ejecutar=ejecutar;dir=" + recurso.getProject().getLocation().toString() + "/src/";
							Traza.traza(tr(" -> " + url));
							Traza.finMetodo();
		return url;
		}

	
	
	
	/**
	 * Obtiene el paquete de la aplicación a partir de las propiedades del proyecto.
	 * Si hay varios separados por comas, se devuelve el primero.
	 * 
	 * @param recurso que está en trabajo
	 * @return paquete de la aplicación
	 */
	public static String buscarPaqueteAplicacion(IResource recurso) {
		String paquete = getPropiedad(recurso, "es.synonia.aries.PaqueteAplicacion");
		
		// Proyectos anteriores, sin el prefijo "es.synonia.aries"
		if ("".equals(paquete)) {
			paquete = getPropiedad(recurso, "plugin.aries.paqueteAplicacion");
			}

		// Only the first of several comma-separated packages is used; the value is not trimmed, so
		// "a.b, c.d" gives "a.b".
		String[] partes = paquete.split(",");
		if (partes.length > 1) {
			paquete = partes[0];
			}
		return paquete;
		}
	
	
	/**
	 * Obtiene el paquete donde deben estar las clases Java de las pantallas.
	 * @param recurso que está en trabajo
	 * @return paquete donde debe estar la pantalla java que genera
	 */
	public static String buscarPaquetePantalla(IResource recurso) {
							Traza.iniMetodo(tr("buscarPaquetePantalla recurso=" + recurso.getName()));
		String paquete = Utilidades.buscarPaqueteAplicacion(recurso);
		// When no application package is configured, the result is the bare sub-package
		// ("pantallas", "datos", "dao") with no leading dot.
		if (paquete.length() > 0) {
			paquete = paquete + ".";
			}
		paquete = paquete + "pantallas"; 
							Traza.traza(" -> " + paquete);
							Traza.finMetodo();
		return paquete;
		}

	
	/**
	 * Obtiene el paquete donde deben estar las clases Java de las entidades.
	 * @param recurso que está en trabajo
	 * @return paquete donde deben estar las entidades
	 */
	public static String buscarPaqueteEntidad(IResource recurso) {
							Traza.iniMetodo(tr("buscarPaqueteEntidad recurso=" + recurso.getName()));
		String paquete = Utilidades.buscarPaqueteAplicacion(recurso);
		if (paquete.length() > 0) {
			paquete = paquete + ".";
			}
		paquete = paquete + "datos"; 
							Traza.traza(" -> " + paquete);
							Traza.finMetodo();
		return paquete;
		}
	
	
	/**
	 * Obtiene el paquete donde deben estar las clases Java de los dao.
	 * @param recurso que está en trabajo
	 * @return paquete donde deben estar los dao
	 */
	public static String buscarPaqueteDao(IResource recurso) {
							Traza.iniMetodo(tr("buscarPaqueteDao recurso=" + recurso.getName()));
		String paquete = Utilidades.buscarPaqueteAplicacion(recurso);
		if (paquete.length() > 0) {
			paquete = paquete + ".";
			}
		paquete = paquete + "dao"; 
							Traza.traza(" -> " + paquete);
							Traza.finMetodo();
		return paquete;
		}
	
	
	/**
	 * Recorre las propiedades buscando símbolos $ en una línea y los sustituye
	 * por la correspondiente propiedad.
	 * @param lineaOriginal con las etiquetas de las propiedades
	 * @param prop con las props
	 * @return linea con los valores sustituidos
	 */
	public static String sustituirVariables(String lineaOriginal, java.util.Properties prop) {
							Traza.iniMetodo(tr("sustituirVariables en " + lineaOriginal));

		String ret = lineaOriginal;
		Iterator iterador = prop.keySet().iterator();
		while (iterador.hasNext()) {
			String clave = (String) iterador.next();
			String valor = prop.getProperty(clave);
			// Each key is wrapped as $clave$ and every occurrence is replaced. Keys are applied in
			// hash order, so a value that itself contains $x$ may or may not be expanded.
			clave = INDICADOR_VARIABLE + clave + INDICADOR_VARIABLE;
			if (valor != null) {
				ret = ret.replace(clave, valor);
				}
			}
							Traza.traza(" -> " + ret);
							Traza.finMetodo();
		return ret;
		}
	

	/**
	 * Devuelve el proyecto java.
	 * @param recurso para el que obtiene el proyecto java en el motor
	 * @return proyecto java
	 */
	public static IJavaProject getJavaProject(IResource recurso) {
		IJavaProject proyecto = JavaCore.create(recurso.getProject());
		return proyecto;
		}
	

	/**
	 * Devuelve el valor de una propiedad del proyecto, buscándola primero en
	 * aplicacion.properties y después en build.properties. Si no existe la
	 * propiedad, se devuelve cadena vacía.
	 * @param recurso del proyecto
	 * @param propiedad cuyo valor se quiere leer
	 * @return valor de la propiedad en el proyecto
	 */
	public static String getPropiedad(IResource recurso, String propiedad) {
		String ret = "";
		String dirProyecto = recurso.getProject().getLocation().toString();
		
		// Leer en el fichero de propiedades de la aplicación
		String pathPropsAplicacion = dirProyecto + PATH_RELATIVO_RECURSOS_PROYECTO + PATH_PROPERTIES_APLICACION; 
		// The application properties file takes precedence: if it defines the key,
		// build.properties is never read. A missing or unreadable file is silently ignored, and
		// the lookup moves on to the next source.
		try (FileInputStream fisAplicacion = new FileInputStream(pathPropsAplicacion)) {
			Properties propsAplicacion = new Properties();
			propsAplicacion.load(fisAplicacion);
			// containsKey is used so that a key present with an empty value still wins over
			// build.properties.
			if (propsAplicacion.containsKey(propiedad)) {
				ret = propsAplicacion.getProperty(propiedad);
				return ret;
				}
			}
		catch (Exception e) {
			}

		String pathPropsBuild = dirProyecto + PATH_PROPERTIES_BUILD; 

		try (FileInputStream fisBuild = new FileInputStream(pathPropsBuild)) {
			Properties propsBuild = new Properties();
			propsBuild.load(fisBuild);
			if (propsBuild.containsKey(propiedad)) {
				ret = propsBuild.getProperty(propiedad);
				}
			}
		catch (Exception e) {
			}
		// The empty string is the "not configured" marker that callers test for, such as the
		// paquete fallback, subdirSrc, JUnit version and plugin path.
		return ret;
		}

	
	/**
	 * Crea el ClassLoader con los paths del proyecto
	 * @param recurso con el path a partir del que carga los jar
	 * @return el class loader con las librerías definidas en el proyecto
	 * @throws ExcepcionPlugin 
	 */
	public static ClassLoader createClassLoader(IResource recurso) throws CoreException, ExcepcionPlugin {
							Traza.iniMetodo(tr("createClassLoader recurso=" + recurso.getName()));
		List<URL> listaUrls = new ArrayList<URL>();

		// Obtener el path donde están las librerías, teniendo en cuenta que 
		// se puede asignar en las propiedades del proyecto en qué path relativo al 
		// proyecto se encuentran los jars del proyecto.
		String propiedadPathAries = Utilidades.getPropiedad(recurso, "plugin.aries.path");
		String pathAries = "";
		// A colon is taken to mean an absolute Windows path with a drive letter; anything else is
		// resolved relative to the project location, even when the property is empty.
		if (propiedadPathAries.contains(":")) {  
			pathAries = propiedadPathAries;  // dato completo, en Windows
			}
		else {
			pathAries = recurso.getProject().getLocation().toString() + "/" + 
				propiedadPathAries; // dato relativo al proyecto
			}
		
		// Path de los recursos del proyecto
		String pathProyecto = "";
		pathProyecto = recurso.getProject().getLocation().toString() + PATH_RELATIVO_RECURSOS_PROYECTO;

		
		// Añadir las entradas raíz del plugin
		Enumeration paths = Activator.getDefault().getBundle().getEntryPaths("/");
		while (paths.hasMoreElements()) {
			String entry = (String) paths.nextElement();
				
			URL urlPlugin = Activator.getDefault().getBundle().getEntry(entry);
			URL urlEntryPlugin = null;
			try {
				urlEntryPlugin = FileLocator.toFileURL(urlPlugin);
				}
			catch (IOException e) {
				continue;
				}
			listaUrls.add(urlEntryPlugin);
			}
		URL[] urls = listaUrls.toArray(new URL[listaUrls.size()]);
		// The project's own library path and resource path are passed on to
		// AriesPluginClassLoader; these URLs only cover the plugin's entries.
		URLClassLoader cargador = new AriesPluginClassLoader(urls, pathAries, pathProyecto);
		
							Traza.traza(" -> " + cargador.getClass().getName());
							Traza.finMetodo();
		return cargador;
	}
	

	/**
	 * Lanza el editor para el archivo indicado relativo al directorio de trabajo.
	 * @param pathDestino path relativo al espacio de trabajo hasta el fichero.
	 * @param editor id del editor a lanzar
	 */
	public static void editarArchivo(Shell shell, final String pathDestino, final String editor) {
							Traza.traza(tr("editarArchivo " + pathDestino));
		// The editor is opened asynchronously on the UI thread, so this returns at once and any
		// PartInitException is swallowed without being reported to the caller.
		shell.getDisplay().asyncExec(new Runnable(){
			public void run() {
				try	{
					IPath camino = new Path(pathDestino);
					IFile archivo =  ResourcesPlugin.getWorkspace().getRoot().getFile(camino);
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor(new FileEditorInput(archivo), editor);
					}
				catch(PartInitException e)	{
					}
				}
			});						
		}


	/**
	 * Lanza el editor con que se abre el archivo indicado relativo al directorio de trabajo.
	 * @param pathDestino path relativo al espacio de trabajo hasta el fichero.
	 */
	public static void editarArchivo(Shell shell, final String pathDestino) {
							Traza.traza(tr("editarArchivo " + pathDestino));
		shell.getDisplay().asyncExec(new Runnable(){
			public void run() {
				try	{
					IPath camino = new Path(pathDestino);
					IFile archivo =  ResourcesPlugin.getWorkspace().getRoot().getFile(camino);
					IWorkbenchPage pagina = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
					IDE.openEditor(pagina, archivo, true);
					}
				catch(PartInitException e)	{
					}
				}
			});						
		}

	/**
	 * Lee un fichero de propiedades.
	 * @param ficheroPropiedades fichero con las propiedades que puede accedrse relativo al plugin
	 * @return objeto con las propiedades
	 */
	public static Properties getPropiedades(String ficheroPropiedades) {
							Traza.traza(tr("getPropiedades " + ficheroPropiedades));
		// Null is returned when the file is not found or cannot be loaded, because a missing
		// resource makes toFileURL fail and that is caught.
		Properties propiedades = null; 
		Bundle bundle = Activator.getDefault().getBundle();
		URL url = FileLocator.find(bundle, new Path(ficheroPropiedades), null);
		try {
			String pathFicheroPropiedades = FileLocator.toFileURL(url).getPath();

			propiedades = new Properties();
			propiedades.load(new FileInputStream(pathFicheroPropiedades));
			}
		catch (Exception e) {
			e.printStackTrace();
			}
		return propiedades;
		}
	


	/**
	 * Devuelve las claves de las propiedades dadas.
	 * @param propiedades de las que obtener las claves
	 * @return array con las claves
	 */
	public static String[] getClavesPropiedades(Properties propiedades) {
							Traza.traza(tr("getClavePropiedades"));
		ArrayList<String> listaPropiedades = new ArrayList<String>();
		// This stays null only if the enumeration fails; an empty Properties gives an empty array.
		String [] clavesPropiedades = null;
		try {
			Enumeration claves = propiedades.keys();
			while (claves.hasMoreElements()) {
				String propiedad = (String) claves.nextElement();
				listaPropiedades.add(propiedad);
				}
			clavesPropiedades = listaPropiedades.toArray(new String[listaPropiedades.size()]);
			}
		catch (Exception e) {
			e.printStackTrace();
			}
		return clavesPropiedades;
		}
	
	
	/**
	 * Recib la selección del usuario y la transforma en un objeto recurso.
	 * @param seleccion del obtect explorer
	 * @return recurso de eclipse
	 */
	public static IResource getRecursoSeleccionado(ISelection seleccion) {
							Traza.iniMetodo(tr("getRecursoSeleccionado"));
		IStructuredSelection istructSeleccion = null;
		// Anything other than a structured selection, including null, gives null.
		if (!(seleccion instanceof IStructuredSelection)) {
							Traza.traza(" -> null 1");
							Traza.finMetodo();
			return null;
			}
		IResource recurso = null;
		try {
			istructSeleccion = (IStructuredSelection) seleccion;
			
			Object objeto = istructSeleccion.getFirstElement();
			
			if (objeto instanceof IFile) {
				IFile fichero = (IFile) istructSeleccion.getFirstElement();
				if (fichero == null) {
							Traza.traza(" -> null 2");
							Traza.finMetodo();
					return null;
					}
				recurso = fichero.getAdapter(IResource.class);
				}
			
			// This is not an else-if, so for an IFile the following else branch runs too and
			// adapts the same object again; a non-adaptable element throws ClassCastException,
			// which the catch swallows, leaving recurso null.
			if (objeto instanceof IFolder) {
				IFolder carpeta = (IFolder) istructSeleccion.getFirstElement();
				if (carpeta == null) {
							Traza.traza(" -> null 3");
							Traza.finMetodo();
					return null;
					}
				recurso = carpeta.getAdapter(IResource.class);
				}
			else {
				recurso = ((IAdaptable)objeto).getAdapter(IResource.class);
				if (recurso == null) {
					// Si ha venido desde el editor, se recoge el fichero seleccionado 
					// en el editor.
					recurso = ResourceUtil.getResource(PlatformUI.getWorkbench().
							getActiveWorkbenchWindow().getActivePage().getActiveEditor().getEditorInput());			
					}
				}
			}
		catch (Exception e) {
			// No hay que dar mensaje de error, se mantiene como está
			}
							Traza.traza(" -> " + (recurso != null ? recurso.getName() : "null"));
							Traza.finMetodo();
		return recurso;
		}
	

	/**
	 * Lanza la edición del modelo si existe.
	 * @param shell de la pantalla activa
	 * @param pathAbsoluto absoluto del modelo
	 * @param pathRelativo relativo del modelo
	 * @param editor id con el que lanzar el editor
	 * @throws CoreException
	 */
	public static void lanzarEdicionArchivo(Shell shell, final String pathAbsoluto, final String pathRelativo, String editor) 
						throws CoreException {
							Traza.iniMetodo(tr("lanzarEdicionArchivo pathAbsoluto=" + pathAbsoluto + ", pathRelativo=" + pathRelativo));
		File archivo = new File(pathAbsoluto);
		if (archivo.exists()) {
			editarArchivo(shell, pathRelativo, editor);
			}
							Traza.finMetodo();
		}


	/**
	 * Lanza la edición del modelo si existe.
	 * @param shell de la pantalla activa
	 * @param pathAbsoluto absoluto del modelo
	 * @param pathRelativo relativo del modelo
	 * @throws CoreException
	 */
	public static void lanzarEdicionArchivo(Shell shell, final String pathAbsoluto, final String pathRelativo) 
						throws CoreException {
							Traza.iniMetodo(tr("lanzarEdicionArchivo pathAbsoluto=" + pathAbsoluto + ", pathRelativo=" + pathRelativo));
		File archivo = new File(pathAbsoluto);
		if (archivo.exists()) {
			editarArchivo(shell, pathRelativo);
			}
							Traza.finMetodo();
		}

		
	/**
	 * Crea la ruta de destino.
	 * @param pathDestino camino de destino
	 */
	public static void crearCamino(String pathDestino) {
							Traza.traza(tr("crearCamino " + pathDestino));
		File archivoDestino = new File(pathDestino);
		File directorio = archivoDestino.getParentFile();
		// The path must have a parent; a bare file name makes getParentFile return null and this
		// throws.
		if ( ! directorio.exists()) {
			directorio.mkdirs(); // Crea todo el path si hace falta
			}
		}
	
	
	/**
	 * Obtiene el objeto pantalla activa.
	 * @return pantalla activa
	 */
	public static Shell getShell() {
		return Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(); 
		}
	
	
	/**
	 * Obtiene el path al fichero xml con el mismo nombre que el java, en la
	 * carpeta recursos en lugar del paquete de la aplicación.
	 * @param ficheroJava Java del que obtener el xml
	 * @return path absoluto al fichero xml
	 */
	public static String getPathFicheroXml(IFile ficheroJava) {
							Traza.iniMetodo(tr("getPathFicheroXml " + ficheroJava.getName()));
		String pathXml = ficheroJava.getLocation().removeFileExtension().toString();
		pathXml += ".xml";
		String paqueteAplicacion = Utilidades.buscarPaqueteAplicacion(ficheroJava);
		// This turns the application package into a path segment delimited by slashes, for example
		// "es.app" becomes "/es/app/", so that only whole directory names match.
		paqueteAplicacion = Character.toString('/') + paqueteAplicacion.replace('.', '/') + '/';
		// The last occurrence is used, and the package directory is replaced by "/recursos/":
		// ".../src/es/app/pantallas/X.java" becomes ".../src/recursos/pantallas/X.xml". If the
		// package is not in the path, posPaquete is -1 and substring throws.
		int posPaquete = pathXml.lastIndexOf(paqueteAplicacion);
		pathXml = pathXml.substring(0,posPaquete) + "/recursos/"
				+ pathXml.substring(posPaquete + paqueteAplicacion.length(), pathXml.length());
							Traza.traza(" -> " + pathXml);
							Traza.finMetodo();
		return pathXml;
		}
	
	/**
	 * Devuelve el nombre del java sacado a partir del id de una pantalla, que puede tener puntos.
	 * @param idComponente con puntos para separar relaciones
	 * @param empiezaMayuscula true si el nombre java comienza en mayúscula, false en minúscula
	 * @return nombre válido de java
	 */
	public static String getNombreJava(String idComponente, boolean empiezaMayuscula) {
		
		// Con más de un punto se devuelve directamente el nombre sustituyendo los puntos
		int puntos = 0;
		for (int i = 0; i < idComponente.length(); i++) {
			if (idComponente.charAt(i) == '.') {
				puntos++;
				}
			}
		if (puntos > 1) {
			// With two or more dots the identifier is not camel-cased: "a.b.c" becomes "_a_b_c".
			// The leading underscore keeps the result a valid Java identifier even when the id
			// starts with a digit.
			String ret = "_" +idComponente.replaceAll("\\.", "_");
			return ret;
			}
		
		String nombreJava = idComponente;
		if (empiezaMayuscula) {
			// This assumes a non-empty id; an empty string makes substring(0,1) throw.
			nombreJava = idComponente.substring(0,1).toUpperCase() + idComponente.substring(1);
			}
		int posPunto = nombreJava.indexOf('.');
		// A dot at position 0 is skipped, so ".abc" is returned unchanged.
		if (posPunto > 0) {
			String ret = nombreJava.substring(0, posPunto);
			// Si la parte anterior al punto tiene mayúsculas, se sustituye el punto por _;
			// si no, se pone en mayúscula el siguiente carácter.
			if ( ! ret.substring(1).toLowerCase().equals(ret.substring(1))) {
				ret += "_";
				// A dot as the last character makes substring(posPunto+1,posPunto+2) throw,
				// because the id must have at least one character after the dot.
				ret += nombreJava.substring(posPunto+1,posPunto+2);
				}
			else {
				ret += nombreJava.substring(posPunto+1,posPunto+2).toUpperCase();
				}
			ret += nombreJava.substring(posPunto+2);
			return ret;
			}
		return nombreJava;
		}
	

	/**
	 * Obtiene el nombre de una constante para un nombre de componente.
	 * Consiste en pasarlo a mayúsculas y sustiir los puntos por _ .
	 * @param nombre del componente
	 * @return constante
	 */
	public static String getNombreConstanteDeComponente(String nombre) {
		String ret = nombre.toUpperCase();
		ret = ret.replace(".", "_");
		return ret;
		}
	
	
	/**
	 * Muestra las propiedades dadas.
	 * @param Properties que se quieren mostrar
	 */
	public static void verProperties(Properties prop) {
							Traza.iniMetodo("verProperties");

							Traza.traza("----------------------------");
		
		ArrayList<String> claves = new ArrayList<String>();
		Iterator iterador = prop.keySet().iterator();
		while (iterador.hasNext()) {
			String clave = (String) iterador.next();
			claves.add(clave);
			}
		Collections.sort(claves);
		for (int i=0; i<claves.size(); i++) {
			String valor = prop.getProperty(claves.get(i));
							Traza.traza(claves.get(i) + " = " + valor);
			}
							Traza.traza("============================");
		Traza.finMetodo();
		} 
	
	
	/**
	 * Obtiene el nombre de la ayuda html.
	 * @param recurso (pantalla)
	 * @param formato "L" para la ubicación en disco, otro valor para el path en el espacio de trabajo
	 * @return nombre de la ayuda
	 */
	public static String getNombreHtml(IResource recurso, String formato) {
							Traza.iniMetodo("getNombreHtml " + recurso.getName() + " formato = " + formato);
		String ret = "";
		// "L" selects the file-system location and any other value selects the workspace path;
		// both map /recursos/pantallas/ to /recursos/ayuda/pantallas/ and .xml to .html.
		if (formato.equals("L")) {
			ret = recurso.getLocation().toString();
			}
		else {
			ret = recurso.getFullPath().toString();
			}
		ret = ret.replace("/recursos/pantallas/", "/recursos/ayuda/pantallas/");
		ret = ret.replace(".xml", ".html");
							Traza.traza("-> " + ret);
							Traza.finMetodo();
		return ret; 
		}

	/**
	 * Obtiene el path relativo al proyecto del fichero dado.
	 * @param recurso para obtener el proyecto
	 * @param nombre a partir del espacio de trabajo
	 * @return camino descriptivo del archivo
	 */
	public static String getPathRelativo(IResource recurso, String nombre) {
		String ret = recurso.getProject().getName() + nombre;
		return ret; 
		}
	

	/**
	 * Obtiene el path absoluto del archivo indicado. 
	 * @param recurso para obtener el proyecto
	 * @param nombre a partir del espacio de trabajo
	 * @return camino descriptivo del archivo
	 */
	public static String getPathAbsoluto(IResource recurso, String nombre) {
		String ret = recurso.getProject().getLocation().toString() + nombre;
		return ret; 
		}
	

	/**
	 * Obtiene el camino completo al recurso dado.
	 * @param nombreFichero path relativo al plugin del recurso seguido de su nombre (debe incluir su extensión)
	 * @return camino al fichero
	 */
	public static String getPathAbsolutoRecurso(String nombreFichero) {
		String pathRelativo = nombreFichero;
		if (!pathRelativo.startsWith(Constantes.PATH_RECURSOS)) {
			pathRelativo = Constantes.PATH_RECURSOS + pathRelativo;
			}
		Bundle bundle = Activator.getDefault().getBundle();
		URL url = FileLocator.find(bundle, new Path(pathRelativo), null);
		String pathAbsolutoFichero = "";
		try {
			// If the resource is missing, an IOException leaves "", while a null URL from find
			// throws an exception that is not caught here.
			pathAbsolutoFichero = FileLocator.toFileURL(url).getPath();
			}
		catch (IOException e) {
			e.printStackTrace();
			}
		return pathAbsolutoFichero;
		}
	
	
	  /**
	   * Devuelve el archivo temporal del plugin.
	   * @return archivo temporal en la carpeta correspondiente
	   * @throws IOException por no poder crear el archivo
	   */
	  public static File getFileTempPlugin() throws IOException {
		File tmp = File.createTempFile("plug", ".temp");
		
		return tmp;
		}


	/**
	 * Lanza una excepción de Core con el mensaje indicado.
	 * @param message a enviar
	 * @throws CoreException que envia
	 */
	public static void throwCoreException(String message) throws CoreException {
		// The plugin id is fixed as "es.synonia.aries", and IStatus.OK is used as the status code.
		IStatus status = new Status(IStatus.ERROR, Activator.PLUGIN_ID, IStatus.OK, message, null);
		throw new CoreException(status);
		}


	/**
	 * Obtiene el subdirectorio dentro de src donde están los paquetes.
	 * Se indica en la configuración del proyecto; si no está, se devuelve cadena vacía.
	 * @param recurso que está siendo procesado
	 * @return subdirectorio terminado en / o cadena vacía
	 */
	public static String getConfiguracionSubdirSrc(IResource recurso) {
		String subdirSrc = Utilidades.getPropiedad(recurso, "plugin.aries.fuentes");
		// When configured, the value ends with "/" so it can be put straight between "/src/" and
		// the package path.
		if ( ! subdirSrc.equals("")) {
			subdirSrc += "/";
			}
		return subdirSrc;
		}
	
	
	/**
	 * Se obtiene el objeto CompilationUnit a partir de la clase indicada.
	 * @param recurso que está siendo procesado
	 * @param proyecto en el que está la clase
	 * @param nombreClase nombre completo de la clase
	 * @return unidad de compilación o null si no existe
	 */
	public static ICompilationUnit getCompilationUnit(IResource recurso, IProject proyecto, String nombreClase) {

		String pathClase = nombreClase.replace('.', '/');

		String subdirSrc = Utilidades.getConfiguracionSubdirSrc(recurso);

		// The path of the resource relative to the workspace
		String pathRelativo = proyecto.getName() + 
			"/src/" + subdirSrc + pathClase + ".java";

		// Ver si existe el recurso
		IPath camino = new Path(pathRelativo);
		IFile ficheroRecurso =  ResourcesPlugin.getWorkspace().getRoot().getFile(camino);
		
		ICompilationUnit unidadCompilacion = null;
		if (ficheroRecurso.exists()) {
			// Adapting is tried first; JavaCore.create is the fallback. The result is assumed to
			// be a compilation unit because the path ends in .java.
			unidadCompilacion = (ICompilationUnit) ficheroRecurso.getAdapter(IJavaElement.class);
			if (unidadCompilacion == null) {
				IJavaElement elementoJava = JavaCore.create((IResource) ficheroRecurso);
				if (elementoJava != null) {
					unidadCompilacion = (ICompilationUnit) elementoJava;
					}
				}
			}
		
		if (unidadCompilacion != null) {
			Traza.traza(tr("getCompilationUnit(" + nombreClase + ") -> " + 
					unidadCompilacion.getElementName()));
			} else {
				Traza.traza(tr("getCompilationUnit(" + nombreClase + ") -> null"));
				}

		return unidadCompilacion;
		}

	
	
	/**
	 * Obtiene los campos y sus descripciones de la entidad indicada, si el
	 * asistente es de recurso.
	 */
	public static void getDatosEntidad(IWizard wizard, String nombreEntidad, 
			List<String> ltCampos, List<String> ltDescripciones) {
						Traza.iniMetodo(tr("getDatosEntidad(" + nombreEntidad + ")"));
		if (wizard instanceof AsistenteDeRecurso) {
			IResource recurso = ((AsistenteDeRecurso) wizard).getRecurso();
			IJavaProject proyectoJava = Utilidades.getJavaProject(recurso);
			if (proyectoJava == null) {
				Traza.traza(tr("proyectoJava = null -> retorno"));
								Traza.finMetodo();
				return;
				}
			
			ICompilationUnit unidadCompilacion = 
				Utilidades.getCompilationUnit(recurso, proyectoJava.getProject(), nombreEntidad);
			if (unidadCompilacion == null) {
				Traza.traza(tr("unidadCompilacion = null -> retorno"));
								Traza.finMetodo();
				return;
				}
			Utilidades.getInformacion(recurso, unidadCompilacion, "", ltCampos, ltDescripciones, true);
			}
		Traza.finMetodo();
		}
	
	/**
	 * Obtiene el proyecto java al que pertenece la clase proporcionada. 
	 * @param unidadCompilacion la clase base
	 * @return proyecto
	 */
	public static IJavaProject getJavaProject(ICompilationUnit unidadCompilacion) {
		IJavaElement parent = unidadCompilacion.getParent();
		while (parent != null) {
			if (parent instanceof IJavaProject) {
				return (IJavaProject) parent;
				}
			parent = parent.getParent();
			}
		return null;
		}
	
	
	public static String getPaquete(String nombre) {
		String ret = "";
		int indice = nombre.lastIndexOf('.');
		// A name with no dot, with a leading dot or with a trailing dot gives "".
		if (indice > 0 && indice < nombre.length()-1) {
			ret = nombre.substring(0, indice);
			}
		return ret;
		}
	
	
	/**
	 * Obtiene la información de una clase y sus recursivas.
	 * Se invoca recursivamente con la clase base y con cada clase anidada.
	 * Se obtienen: lista de campos, con prefijo (separado por puntos).
	 * 				lista de descripción de campos con tipo, longitud y decimales.
	 * 
	 * @param recurso recurso del que se está genenerando la información,
	 * por ejemplo, asistente de pantallas.
	 * 
	 * @param unidadCompilacion clase de la que se quiere la información de campos.
	 * 
	 * @param prefijo Los campos anteriores por los que se llega hasta la clase base. 
	 * 
	 * @param ltCampos lista de campos con información sobre la clase
	 * 
	 * @param ltDescripciones lista con la descripción del campo que contiene tipo, tamaño y decimales.
	 * @param incluirSuperclases para saber si son superclases o clases anidadas como campos.
	 */
	public static void getInformacion(IResource recurso, ICompilationUnit unidadCompilacion, 
			String prefijo, List<String> ltCampos, List<String> ltDescripciones, boolean incluirSuperclases) {

		IType tipo = unidadCompilacion.findPrimaryType();
		
		Traza.iniMetodo(tr("getInformacion(" + tipo.getFullyQualifiedName() + ", prefijo = " + prefijo + ")"));

		String nombreCompleto = tipo.getFullyQualifiedName();  // paquete + nombre de la clase
		String paquete = Utilidades.getPaquete(nombreCompleto);
		
		try {
            IJavaProject proyectoJava = Utilidades.getJavaProject(unidadCompilacion);

            // Incluir los campos de la clase base
			if (incluirSuperclases) {
				String claseBase = tipo.getSuperclassName();
				if (claseBase != null  &&  ! "".equals(claseBase)) {
					// The superclass is looked up in the same package as the subclass; a base
					// class in another package is not found and its fields are left out.
					String nombreBaseCompleto = paquete + "." + claseBase;
					ICompilationUnit unidadCompilacionBase = 
						Utilidades.getCompilationUnit(recurso, proyectoJava.getProject(), nombreBaseCompleto);
					if (unidadCompilacionBase != null) {
						// Superclass fields are added before the class's own fields, so the lists
						// run from the most general class to the most specific.
						getInformacion(recurso, unidadCompilacionBase, prefijo, ltCampos, ltDescripciones, incluirSuperclases);
						}
					}
				}
            
            // Incluir sus campos
            IField[] campos = tipo.getFields();
            for (int j = 0; j < campos.length; j++) {
				IField campo = campos[j];
				int flags = campos[j].getFlags();
            	
				String nombreCampo = campo.getElementName();
				String signatura = Signature.toString(campo.getTypeSignature());
				
				// Static fields and enum constants are not entity properties and are skipped.
				if (Flags.isEnum(flags) || Flags.isStatic(flags)) {
					continue;
					}
            	if ( ! Utilidades.isTipoSimple(signatura)) {
            		// Entidad anidada
        			String framework = Utilidades.getPropiedad(recurso, "plugin.aries.framework");
            		// Con el framework uniovi no se procesan las entidades anidadas
            		if ("uniovi".equals(framework)) {
            			continue;
            			}

            		ICompilationUnit unidadCompilacionAnidada = 
    					Utilidades.getCompilationUnit(recurso, proyectoJava.getProject(), paquete + "." + signatura);
            		if (unidadCompilacionAnidada != null) {
    					// Si hay recursividades, no se vuelve a leer la misma clase
    					if (prefijo.contains(".")) {
    						List<String> trozos = Arrays.asList(prefijo.split("\\."));
    						if (trozos.contains(nombreCampo)) {
    							// Si ya está, no se vuelve a leer el mismo campo
    							continue;
    							}
    						}
    					// The prefix accumulates the path with a trailing dot, for example
    					// "direccion." and then "direccion.pais.", so that the simple fields come
    					// out as "direccion.pais.codigo".
    					String prefijoAnidado = prefijo + nombreCampo + ".";
    	    			getInformacion(recurso, unidadCompilacionAnidada, prefijoAnidado, 
    	    				ltCampos, ltDescripciones, false);
            			}
            		}
            	else {
            		// Campos simples
					String nombreMetodo = "get" + 
						nombreCampo.substring(0,1).toUpperCase() + nombreCampo.substring(1);
					IMethod metodo = tipo.getMethod(nombreMetodo, new String[]{});
					try {
						String fuente = metodo.getSource();
						// getSource on a method that does not exist raises JavaModelException,
						// which the empty catch turns into the field being skipped; an empty
						// source is handled the same way.
						if (fuente.length() == 0) {
							// No hay get, campo no usable
							Traza.traza(tr("En informacion de " + unidadCompilacion.getElementName() + " no hay get, no aniado campo " + 
									prefijo + nombreCampo + " de tipo " + signatura));
							continue;
							}
						// ltCampos and ltDescripciones may each be null to collect only the other
						// list; when both are given they stay aligned one-to-one.
						if (ltCampos != null) {
							ltCampos.add(prefijo + nombreCampo);
							}
						if (ltDescripciones != null) {
							// Se pone el tamaño máximo y decimales cuando los haya
							String descripcion = signatura + " " + getLongitudCampo(metodo); 
							ltDescripciones.add(descripcion);
							}
						}
					catch (JavaModelException e) {
						}
            		}
            	}
			}
		catch (JavaModelException e) {
			e.printStackTrace();
    		}

						Traza.finMetodo();
		}

	
	/**
	 * Devuelve el tamaño del campo, siempre que pueda trabajarlo.
	 * Se obtiene de la anotación @Column del método get del campo.
	 * @param metodo que pertenece al campo
	 * @return descripción del tamaño
	 */
	private static String getLongitudCampo(IMethod metodo) {
		String info = "";
		String longitud = "";
		String decimales = "";
		String fuente = "";
		try {
			fuente = metodo.getSource();
			String[] lineas = fuente.split("\n");
			for (int i = 0; i < lineas.length; i++) {
				String linea = lineas[i].trim();
				// Only the first line that contains @Column is parsed, and it must open and close
				// its parentheses on that same line; annotations split over several lines give no
				// length.
				if (linea.indexOf("@Column") >= 0) { // @Column(length = 5, precision = 5, scale = 2)
					int posicion = linea.indexOf("(");
					if (posicion >= 0) {
						linea = linea.substring(posicion+1);
						posicion = linea.indexOf(")");
						if (posicion >= 0) {
							linea = linea.substring(0,posicion);
							String[] propiedades = linea.split(",");
							for (int j = 0; j < propiedades.length; j++) {
								String propiedad = propiedades[j].trim();
								posicion = propiedad.indexOf("=");
								if (posicion >= 0) {
									// Name and value are trimmed, so "length = 5" and "length=5" both give 5.
									String nombrePropiedad = propiedad.substring(0, posicion).trim();
									if (nombrePropiedad.equals("length")) {
										if (propiedad.length() > posicion+1) {
											longitud = propiedad.substring(posicion+1).trim();
											}
										}
									else if (nombrePropiedad.equals("scale")) {
										if (propiedad.length() > posicion+1) {
											decimales = ", " + propiedad.substring(posicion+1).trim();
											}
										}
									}
								}
							}
						}
					// Parsing stops after the first @Column line, whether or not anything could be
					// read from it.
					break;
					}
				}
			}
		catch (Exception e) {
			e.printStackTrace();
			}
		
		// The scale is reported only together with a length; scale on its own is dropped.
		if (longitud.length() > 0) {
			info = longitud;
			if (decimales.length() > 0) {
				info += decimales;
				}
			}
		return info;
		}
	
	
	/**
	 * Devuelve un date en formato cadena.
	 * @param fecha
	 * @return cadena de la fecha
	 */
	public static String verCadenaDeDate(Date fecha) {
		if (fecha == null) {
			return "";
			}
        // The locale-dependent NumberFormat with at least two integer digits pads each field to
        // two digits, so every part of the stamp has a fixed width.
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMinimumIntegerDigits(2);
		// Date.getYear() returns years since 1900 and getMonth() is zero-based, so 2024-03-05
		// 14:07:09 gives anio=124, mes=2; anio-100 yields 24 and mes+1 yields 03, producing
		// "240305140709". Years before 2000 give a negative first field.
		Integer anio = fecha.getYear();
		Integer mes = fecha.getMonth();
		Integer dia  = fecha.getDate();
		Integer hora = fecha.getHours();
		Integer min = fecha.getMinutes();
		Integer seg = fecha.getSeconds();
		// Each field is formatted separately and concatenated with no separators, giving
		// yyMMddHHmmss as long as every value stays below 1000 and no grouping separator appears.
		String ret = nf.format(anio-100) + nf.format(mes+1) + nf.format(dia) + 
			nf.format(hora) + nf.format(min) + nf.format(seg);
		return ret;
		}
	

	/**
	 * Indica si el tipo Java indicado es simple, true, o no simple, false.
	 * @param nombreTipo a analizar
	 * @return tipo simple
	 */
	public static boolean isTipoSimple(String nombreTipo) {
		if ("String".equals(nombreTipo)) {
			return true;
			}
		if ("Date".equals(nombreTipo)) {
			return true;
			}
		if ("Boolean".equals(nombreTipo)) {
			return true;
			}
		if ("Integer".equals(nombreTipo)) {
			return true;
			}
		if ("Double".equals(nombreTipo)) {
			return true;
			}
		if ("BigDecimal".equals(nombreTipo)) {
			return true;
			}
		if ("Short".equals(nombreTipo)) {
			return true;
			}
		if ("Long".equals(nombreTipo)) {
			return true;
			}
		if ("Character".equals(nombreTipo)) {
			return true;
			}
		return false;
		}


	/**
	 * Lee todo el archivo sin limitar el número de líneas.
	 * No se comprueba que el path sea correcto.
	 * @param path del fichero que debe leer
	 * @return lista lineas leídas
	 * @throws IOException por no existir 
	 */
	public static ArrayList<String> leerFichero(String path) throws IOException {
		ArrayList<String> lineas = new ArrayList<String>();
		FileInputStream fis = new FileInputStream(path);
		BufferedReader entrada = new BufferedReader(new InputStreamReader(fis, "ISO-8859-1"));
		String linea = entrada.readLine();
		while (linea != null) {
			lineas.add(linea);
			linea = entrada.readLine();
			}
		entrada.close();
		return lineas;
		}


	/**
	 * Escribe todo el archivo dado de lineas..
	 * @param path del fichero que debe escribir
	 * @param lineas a escribir, es un ArrayList
	 * @throws IOException por no existir 
	 */
	public static void grabarFichero(String path, ArrayList<String> lineas) throws IOException {
		FileOutputStream fos = new FileOutputStream(path);
		BufferedWriter salida = new BufferedWriter(new OutputStreamWriter(fos, "ISO-8859-1"));
		for (int i=0; i<lineas.size(); i++) {
			// Lines are always ended with "\n", whatever the platform; ISO-8859-1, the charset of
			// .properties files, is used both for reading and for writing.
			salida.write(lineas.get(i)+ "\n");
			}
		salida.close();
		}


	
	/**
	 * Si se le pasa paquete.Nombre, pone Nombre.
	 * En minúscula o mayúscula.
	 * @param nombreElemento que quiere ver
	 * @return parte de la cadena
	 */
	public static String verSoloNombre(String nombreElemento) {
		int indice = nombreElemento.lastIndexOf('.');
		// An index of 0, meaning a leading dot, is treated as having no package, so ".X" is
		// returned unchanged.
		if (indice > 0) {
				return nombreElemento.substring(indice+1);
				} 
		return nombreElemento;
		}


	/**
	 * Si se le pasa paquete.Nombre, pone paquete.
	 * En minúscula o mayúscula.
	 * @param nombreElemento que quiere ver
	 * @return parte de la cadena
	 */
	public static String verSubpaquete(String nombreElemento) {
		int indice = nombreElemento.lastIndexOf('.');
		if (indice > 0) {
			return nombreElemento.substring(0, indice);
			} 
		return "";
		}

	
	/**
	 * Obtiene el objeto de Java.
	 * @param selection llega del explorer de paquetes
	  * @return objeto
	 */
	public static IJavaElement getInitialJavaElement(ISelection selection) {
	    
	    IJavaElement jelem = null;
    
	    if (selection instanceof StructuredSelection) {
	            StructuredSelection structuredSelection = (StructuredSelection) selection; 
	            if (structuredSelection != null && ! structuredSelection.isEmpty()) { 
	                Object selectedElement = structuredSelection.getFirstElement(); 
	                if (selectedElement instanceof IAdaptable) {
	                    IAdaptable adaptable = (IAdaptable) selectedElement; 
	                    jelem = adaptable.getAdapter(IJavaElement.class);
	                    if (jelem == null) {
	                        IResource resource = adaptable.getAdapter(IResource.class); 
	                        if (resource != null && resource.getType() != IResource.ROOT) {
	                            // Se sube por los padres hasta encontrar un elemento java o llegar al proyecto
	                            while (jelem == null && resource.getType() != IResource.PROJECT) {
	                                resource = resource.getParent(); 
	                                jelem = resource.getAdapter(IJavaElement.class); 
	                                } 
	                            if (jelem == null) {
	                                jelem = JavaCore.create(resource);
	                                } 
	                            } 
	                        } 
	                    } 
	                }
	    }
	    return jelem;
		}

	
	/**
	 * Obtiene la configuración de si hay que generar las anotaciones en la clase.
	 * @param recurso que se está procesando
	 * @return "S" o ""
	 */
	public static String getConfiguracionGenerarAnotaciones (IResource recurso) {
		String nombreProp = "plugin.aries.generarAnotaciones";
		String ret = "S";
		String valor = getPropiedad(recurso, nombreProp);
		// Annotations are generated unless the property is exactly "false"; "S" means yes and ""
		// means no.
		if ("false".equals(valor)) {
			ret = "";
			}
		Traza.traza("getConfiguracionGenerarAnotaciones -> '" + ret + "'");
		return ret;
		}


	/**
	 * Obtiene la versión de JUnit configurada en el proyecto, 4 por defecto.
	 */
	public static String getConfiguracionVersionJUnit(IResource recurso) {
		String nombreProp = "plugin.aries.versionJUnit";
		String ret = "4";
		String valor = getPropiedad(recurso, nombreProp);
		if ( ! "".equals(valor)) {
			ret = valor;
			}
		Traza.traza("getConfiguracionVersionJUnit -> '" + ret + "'");
		return ret;
		}
	
	
	/**
	 * Pone a minúscula solamente la primera letra de la cadena.
	 * @param cadena original
	 * @return cadena con la primera en minúscula
	 */
	public static String getConInicialEnMinusculas(String cadena) {
		String ret = cadena;
		if (ret != null) {
			// Null comes back as null and an empty string is returned unchanged.
			if (ret.length() == 1) {
				ret = ret.toLowerCase();
				}
			else if (ret.length() > 1){
				ret = ret.substring(0, 1).toLowerCase() + ret.substring(1);
				}
			}
		return ret;
		}

	

	
}
