package es.synonia.aries.plugin.util;

import es.synonia.aries.plugin.ExcepcionPlugin;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Clase que encapsula la generación con un Xml de una documentación de la pantalla. 
 */
public class Documentacion {

	private BufferedWriter ficheroDocumentacion;  /** Fichero de documentación. **/
	private String pathProyecto;                  /** Path del proyecto que desarrolla la pantalla.  **/
	private String pathScriptTemporal;            /** Fichero para capturar la imagen de la pantalla.  **/
	
	private static final String PROPIEDAD_DIRECTORIO_DOCUMENTACION = "plugin.documentacion.dir";
	public static final String EXTENSION_DOCUMENTACION = ".html";
	public static final String CLASE_DOCUMENTACION = "es.synonia.aries.util.DocumentacionPantalla";
	public static final String METODO_GENERACION = "generarDocumentacion";
	
	
	/**
	 * Prefix for the trace messages of this class.
	 */
	private static String tr(String t) {
		return "Documentacion "+t;
	}

	/**
	 * Obtiene el path del directorio funcional de documentación.
	 *
	 * @param recurso Recurso de la forma/página a analizar.
	 * @return Path del directorio.
	 */
	public static String getPathDocumentacionFuncional(IResource recurso) throws ExcepcionPlugin {
		String path = "";
		
		// Obtener de las propiedades el directorio del recurso.
		path = Utilidades.getPropiedad(recurso, PROPIEDAD_DIRECTORIO_DOCUMENTACION);
		// It always ends in a separator, so names can be concatenated directly.
		if (!path.endsWith("/") && !path.endsWith("\\"))
			path = path + "/";
		
		Traza.traza(tr("getPathDocumentacionFuncional "+recurso.getName()+" -> "+path));
		return path;
	}



	/**
	 * Constructor de una documentación.
	 *
	 * @param salidaDocumentacion Path del fichero de salida de la documentación.
	 * @param path Path del proyecto que se está desarrollando. Necesario para localizar en otros proyectos los
	 *             xml de las pantallas.
	 * @throws IOException Si no se puede crear el fichero de salida.
	 */
	public Documentacion(String salidaDocumentacion, String path) throws IOException {

		Traza.iniMetodo(tr("Documentacion(salidaDocumentacion="+salidaDocumentacion+", path="+path+")"));

		pathProyecto = path;

		// Si el fichero no se puede crear, el error llega al llamante y no se instala el script.
		try {

			// Inicialiar el fichero.
			ficheroDocumentacion = new BufferedWriter(new FileWriter(salidaDocumentacion));

			// Instalar el script para la captura de imagen de la pantalla.
			pathScriptTemporal = Utilidades.instalarScriptTemporal();

		} finally {
			Traza.finMetodo();
		}
	}

	/**
	 * Genera un título.
	 *
	 * @param titulo Título a integrar en la documentación.
	 */
	public void generarTitulo(String titulo) {
		Traza.traza(tr("generarTitulo "+titulo));
		try {
			// The title is written without escaping HTML characters.
			ficheroDocumentacion.write("<h1>" + titulo + "</h1>");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Genera en el fichero de documentación la documentación de la pantalla.
	 *
	 * 	pantalla     Clase/Pantalla, que se tiene que generar.
	 *	recurso      Fuente de la forma que se esta desarrollando.
	 */
	public void generarPantalla(String pantalla, IResource recurso) {

		Traza.iniMetodo(tr("generarPantalla pantalla="+pantalla+", recurso="+recurso.getName()));

		boolean exitoDocumentador;

		// A class name "a.b.Pantalla" gives "/src/recursos/pantallas/a/b/Pantalla.xml".
		String pathPantalla = pantalla.replace('.', '/');
		String pathRelativoPantalla = "/src/recursos/pantallas/"+pathPantalla+".xml";
		IResource recursoPantalla = recurso.getProject().getFile(pathRelativoPantalla);

		// The disk path is built by concatenating pathProyecto, so pathProyecto must not end in a
		// separator.
		exitoDocumentador = generarDocumentacion(recursoPantalla, pathProyecto+pathRelativoPantalla, ficheroDocumentacion);

		if (!exitoDocumentador)  {
			Traza.finMetodo();
			return;
		}

		Traza.finMetodo();
	}

	/**
	 * Genera en el fichero de documentación la documentación de la pantalla.
	 *
	 * 	recurso      Fuente del Xml de la pantalla que se esta desarrollando.
	 */
	public boolean generarPantalla(IResource recurso) {

		Traza.traza(tr("generarPantalla(recurso="+recurso.getName()+")"));

		String pathPantalla = recurso.getLocation().toString();
		return generarDocumentacion(recurso, pathPantalla, ficheroDocumentacion);
	}

	/**
	 * Final de la generación de la documentación.
	 */
	public void finalizar() {

		Traza.iniMetodo(tr("finalizar"));

		try {
			// Must be called at the end so the buffered writer is flushed to disk; the temporary
			// script is deleted here.
			ficheroDocumentacion.close();
			File scriptTemporal = new File(pathScriptTemporal);
			scriptTemporal.delete();
		} catch (IOException e) {
		e.printStackTrace();
		}

		Traza.finMetodo();

	}

	/**
	 * Genera la documentación de la pantalla en el documento de documentación.
	 *
	 * @param recurso     Recurso.
	 * @param pathPantalla Path del fichero Xml de la pantalla.
	 * @param ficheroDocumentacion Fichero de documentación.
	 */
	public boolean generarDocumentacion(IResource recurso, String pathPantalla, BufferedWriter ficheroDocumentacion) {

		Traza.iniMetodo(tr("generarDocumentacion recurso="+recurso.getName()+", pathPantalla="+pathPantalla+")"));

		try {
			// Crear la imagen de la pantalla.
			String imagenPantalla = Utilidades.capturarImagenPantalla(recurso, pathScriptTemporal);

			// Obtener el cargador de clases.
			ClassLoader cargador = Utilidades.createClassLoader(recurso);

			// Invocar para que se pueda obtener el Xml de la pantalla el constructor de la clase Documentador.
			Class claseDocumentacionPantalla = cargador.loadClass(CLASE_DOCUMENTACION);

			// Identificar el constructor (String path, File imagenPantalla).
			Class[] signatureConstructor = {String.class, File.class};
			// Requires a public constructor (String, File); otherwise NoSuchMethodException is
			// thrown and false is returned.
			Constructor constructorDocumentacionPantalla = claseDocumentacionPantalla.getConstructor(signatureConstructor);
			constructorDocumentacionPantalla.setAccessible(true);

			// Instanciar el Documentador al que se le pasa el path del xml apli que se quiere generar y la imagen de la pantalla (png).
			Object[] parametrosConstructor = {pathPantalla, new File(imagenPantalla)};
			Object objeto = constructorDocumentacionPantalla.newInstance(parametrosConstructor);

			// Invocar el método que genera la documentación en un fichero de salida, previamente abierto.
			Class[] signatureMetodo = {BufferedWriter.class};
			// The writer passed in as a parameter is used, not necessarily the field.
			Method metodoGenerarDocumentacion = claseDocumentacionPantalla.getMethod(Documentacion.METODO_GENERACION, signatureMetodo);
			Object[] parametrosMetodo = {ficheroDocumentacion};
			metodoGenerarDocumentacion.invoke(objeto, parametrosMetodo);

		} catch (final ExcepcionPlugin e) {
			// Se está en el hilo del Job: el mensaje se muestra en el hilo de la interfaz.
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					MessageDialog.openInformation(Display.getDefault().getActiveShell(), "Plugin Aries", e.getMessage());
				}
			});
			Traza.finMetodo();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			Traza.finMetodo();
			return false;
		}
		Traza.finMetodo();
		return true;
	}

	/**
	 * Genera ayuda externa.
	 *
	 * @param recurso Recurso a instalar.
	 *
	 * @return Null si OK.
	 */
	public String generarAyudaExterna(IResource recurso) {

		String pathPantalla = recurso.getLocation().toString();

		Traza.iniMetodo(tr("generarAyudaExterna recurso="+recurso.getName()+", pathPantalla="+pathPantalla+")"));

		try {
			// Obtener el cargador de clases.
			ClassLoader cargador = Utilidades.createClassLoader(recurso);

			// Invocar para que se pueda obtener el Xml de la pantalla el constructor de la clase Documentador.
			Class claseDocumentacionPantalla = cargador.loadClass(CLASE_DOCUMENTACION);

			// Identificar el constructor (String path, Boolean generarAyudaExterna).
			Class[] signatureConstructor = {String.class,  Boolean.class};
			Constructor constructorDocumentacionPantalla = claseDocumentacionPantalla.getConstructor(signatureConstructor);
			constructorDocumentacionPantalla.setAccessible(true);

			// Instanciar el Documentador al que se le pasa el path del xml apli que se quiere generar y true para generar para ayuda externa.
			Object[] parametrosConstructor = {pathPantalla, true};
			Object objeto = constructorDocumentacionPantalla.newInstance(parametrosConstructor);

			// Invocar el método que genera la documentación en un fichero de salida, previamente abierto.
			Class [] signatureMetodo = {BufferedWriter.class};
			Method metodoGenerarDocumentacion = claseDocumentacionPantalla.getMethod(Documentacion.METODO_GENERACION, signatureMetodo);
			Object[] parametrosMetodo = {ficheroDocumentacion};
			metodoGenerarDocumentacion.invoke(objeto, parametrosMetodo);

		} catch (ExcepcionPlugin e) {
			e.printStackTrace();
			Traza.finMetodo();
			// Todo tipo de mensaje
			return e.getMessage();
		}
		catch (Exception e) {
			e.printStackTrace();
			Traza.finMetodo();
			// Todo tipo de mensaje
			return e.getMessage();
		}

		Traza.finMetodo();

		return null;
	}
}
