/*
 * Base for Eclipse "new element" wizards that create source files from templates and merge
 * template output into existing files of the selected project. The workbench calls init first: it
 * resolves the single selected resource, collects the project's plugin.aries.* build properties
 * and works out which resource folder holds the wizard's XML configuration. addPages then loads
 * the element types and page settings from that folder. performFinish asks the subclass for its
 * values, then runs generation, modification, any extra tasks and editor opening as one
 * non-cancelable operation. All of these steps share the propiedades map; templates, destination
 * paths and target project names all take their variables from it.
 */
package es.synonia.aries.plugin.asistentes;

import es.synonia.aries.plugin.Activator;
import es.synonia.aries.plugin.Constantes;
import es.synonia.aries.plugin.asistentes.datos.ConfiguracionAsistente;
import es.synonia.aries.plugin.asistentes.datos.ConfiguracionComponente;
import es.synonia.aries.plugin.asistentes.datos.ConfiguracionGeneracion;
import es.synonia.aries.plugin.asistentes.datos.ConfiguracionModificacion;
import es.synonia.aries.plugin.asistentes.datos.ElementoEdicion;
import es.synonia.aries.plugin.asistentes.datos.TipoElemento;
import es.synonia.aries.plugin.util.GestorPlantilla;
import es.synonia.aries.plugin.util.ManejadorProperties;
import es.synonia.aries.plugin.util.ManejadorXml;
import es.synonia.aries.plugin.util.Traza;
import es.synonia.aries.plugin.util.Utilidades;
import es.synonia.aries.plugin.xml.ManejadorConfiguracionAsistente;
import es.synonia.aries.plugin.xml.ManejadorConfiguracionPaginaAsistente;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * Subclasses supply the title, the resource folder, the page and the template values through the
 * abstract hooks; everything else is driven by the XML configuration.
 */
public abstract class AsistenteNuevoElemento extends Wizard implements INewWizard, AsistenteDeRecurso
{
	/**
	 * Both names are appended to subdirRecursos in init to form the full paths of the XML files.
	 */
	private static String NOMBRE_FICHERO_CONFIGURACION = "configuracion.xml";
	private static String NOMBRE_FICHERO_CONFIGURACION_PAGINAS = "configuracion_paginas.xml";

	/**
	 * Keys under which the element name variants are stored in propiedades for template
	 * substitution; ponerPropiedadesElemento fills them before each template is used.
	 */
	protected static final String VAR_NOMBRE_ELEMENTO = "NombreElemento";
	protected static final String VAR_NOMBRE_ELEMENTO_MINUSCULA = "nombreElemento";
	protected static final String VAR_NOMBRE_ELEMENTO_MAYUSCULAS = "NOMBREELEMENTO";
	protected static final String VAR_NOMBRE_ELEMENTO_PLURAL = "NombreElementos";
	protected static final String VAR_NOMBRE_ELEMENTO_MINUSCULA_PLURAL = "nombreElementos";

	private static final String VAR_PAQUETE_APLICACION = "PaqueteAplicacion";
	private static final String VAR_PATH_APLICACION = "PathAplicacion";
	private static final String VAR_NOMBRE_ELEMENTO_SOLO = "NombreElementoSolo";
	private static final String VAR_SUBPAQUETE = "SubpaqueteI";
	private static final String VAR_NOMBRE_ELEMENTO_SOLO_MINUSCULA = "NombreElementoSoloMinuscula";
	private static final String VAR_ANOTACIONES = "Anotaciones";
	private static final String VAR_VERSION_JUNIT = "VersionJUnit";

	/**
	 * Both are filled in by the subclass's setConstantes, which the constructor runs before it
	 * sets the window title.
	 */
	protected static String PATH_RECURSOS_ELEMENTO = "";
	protected static String TITULO = "";

	protected PaginaAsistenteNuevoElemento paginaAsistente;

	protected ISelection seleccion;

	protected IResource recurso;

	/**
	 * Template variables for the current finish run; cleared at the start of each performFinish
	 * and then extended step by step.
	 */
	protected Properties propiedades = new Properties();

	private String paqueteAplicacion;

	protected String framework;

	/**
	 * Files opened in an editor once every file has been written; filled by generarElementos,
	 * modificarElementos and possibly the subclass.
	 */
	protected List<ElementoEdicion> listaFicherosAEditar = new ArrayList<ElementoEdicion>();

	/**
	 * Resource folder relative to Constantes.PATH_RECURSOS, built in init; it is also the prefix
	 * of every template name.
	 */
	private String subdirRecursos = "";
	private String nombreFicheroConfiguracion="";
	private String nombreFicheroConfiguracionPaginas="";
	
	protected List<TipoElemento> tiposElementos = null;

	/**
	 * Set by init when no usable resource is selected, so that addPages adds no page.
	 */
	protected Boolean errorEnCreacion = false;
	
	protected List<ConfiguracionComponente> configuracionesComponentes = new ArrayList<ConfiguracionComponente>();

	/**
	 * Raw "plugin.aries.key=value" lines from the project's build.properties, turned into prop*
	 * variables by ponerPropiedadesPlugin.
	 */
	protected List<String> propiedadesPlugin = new ArrayList<String>();
	
	/**
	 * Prefixes trace messages with the class name.
	 */
	private static String tr(String texto)
	{
		return "AsistenteNuevoElemento " + texto;
	}

	/**
	 * Runs inside this class's constructor, so subclass field initializers have not run yet; it
	 * must set TITULO and PATH_RECURSOS_ELEMENTO.
	 */
	protected abstract void setConstantes();
	
	/**
	 * Called once from addPages; the page supplies the element name and the chosen TipoElemento.
	 */
	protected abstract PaginaAsistenteNuevoElemento crearPaginaAsistente();

	/**
	 * Called from performFinish after propiedades and listaFicherosAEditar have been cleared; it
	 * puts the subclass's values into propiedades.
	 */
	protected abstract void obtenerPropiedades();
		
	public AsistenteNuevoElemento()
	{
		super();
		Traza.iniMetodo(tr("AsistenteNuevoElemento"));
		setDefaultPageImageDescriptor(Activator.getImageDescriptor(Constantes.PATH_IMAGENES + Constantes.IMAGEN_APLICACION));
		setNeedsProgressMonitor(true);

		// Must come before setWindowTitle, because the title is read from the static field that
		// this hook sets.
		setConstantes();
		
		setWindowTitle(TITULO);
		
		Traza.finMetodo();
	}
	
	/**
	 * Hook run at the end of a successful init, after the configuration paths are known.
	 */
	protected void setInicializaciones()
	{
	}

	/**
	 * Adding the page to the wizard.
	 */
	public void addPages()
	{
		Traza.iniMetodo(tr("addPages"));

		// init already showed an error dialog, so the wizard is left without pages.
		if (errorEnCreacion)
		{
			Traza.traza("errorEnCreacion -> termino" );
			Traza.finMetodo();
			return;
		}

		try
		{
			// The configuration file's location depends on the framework found in init; if it
			// cannot be loaded, the wizard is reported as unavailable and gets no page.
			tiposElementos = ManejadorConfiguracionAsistente.cargarConfiguracion(nombreFicheroConfiguracion);
		}
		catch (Exception e)
		{
			Traza.traza("Fichero de configuracion inexistente -> terminamos" );
			Traza.finMetodo();
			MessageDialog.openError(getShell(), Messages.ErrorEnPlugin, Messages.AsistenteNuevo_NoDisponibleEnEstaPlataforma);				
			return;		
		}

		paginaAsistente = crearPaginaAsistente();
		paginaAsistente.setTiposElementos(tiposElementos);
		
		// Page settings are optional: a load failure only leaves configuracionesComponentes as it
		// was.
		cargarFicheroConfiguracion(nombreFicheroConfiguracionPaginas);

		addPage(paginaAsistente);
	}
	
	/**
	 * Walks the control tree under c, starting from the first child of the dialog shell when c is
	 * null. It clears the listeners of every nested Composite, but not those of leaf controls or
	 * of the starting composite itself.
	 */
	private void limpiarTodosComposites(Composite c)
	{
		if (c==null)
		{
			WizardDialog wd = ((WizardDialog) getContainer());
			c = ((Composite)wd.getShell().getChildren()[0]);
		}

		Control[] hijos = c.getChildren();
		for (int i=0; i<hijos.length; i++)
		{
			if (hijos[i] instanceof Composite)
			{
				quitarEventTable(hijos[i]);
				limpiarTodosComposites((Composite)hijos[i]);
			}
		}
		
	}

	/**
	 * Uses reflection to null SWT's private eventTable field on the widget, which drops every
	 * listener registered on it. Reflection failures are printed and otherwise ignored.
	 */
	private void quitarEventTable(Widget widget)
	{
		Class claseWidget = Widget.class;

		try
		{
			Field fEventTable = claseWidget.getDeclaredField("eventTable");
			fEventTable.setAccessible(true);
			
			Object eventTable = fEventTable.get(widget);
			if (eventTable != null)
			{
				fEventTable.set(widget, null);
			}

		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchFieldException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Listeners are cleared before cancel is allowed to close the dialog.
	 */
	public boolean performCancel()
	{
		limpiarTodosComposites(null);
		return true;
	}
	
	/**
	 * Returns null until addPages has created the page.
	 */
	protected String getNombreElemento()
	{
		if (paginaAsistente == null)
			return null;
		
		return paginaAsistente.getNombreElemento();
	}
	
	protected String getTipo()
	{
		if (paginaAsistente == null)
			return null;
		
		return paginaAsistente.getTipo();
	}
	
	/**
	 * This method is called when 'Finish' button is pressed in the wizard. We
	 * will create an operation and run it using wizard as execution context.
	 */
	public boolean performFinish()
	{
		Traza.iniMetodo(tr("performFinish"));
		
		// Returning true lets the dialog close after the error, since nothing can be generated
		// without a resource.
		if (recurso == null)
		{
			MessageDialog.openError(getShell(), Messages.ErrorEnPlugin, Messages.Se_debe_seleccionar_un_proyecto);
			return true;			
		}

		// Clear before asking the subclass for properties, so values and files to edit from an
		// earlier finish attempt do not leak into this run.
		propiedades.clear();
		listaFicherosAEditar.clear();
		obtenerPropiedades();
		
		Traza.traza("Terminado obtenerPropiedades con propiedades:" );
		Utilidades.verProperties(propiedades);

		// If the page has an empty name, the subclass may have supplied one as NombreElemento in
		// obtenerPropiedades.
		final String nombreElemento = paginaAsistente.getNombreElemento(); 
		String nombre = nombreElemento;
		if (nombre.equals(""))
		{
			nombre = propiedades.getProperty(VAR_NOMBRE_ELEMENTO);
		}
		
		// Stored in a field because generarElementos and modificarElementos both read it to build
		// PaqueteAplicacion and PathAplicacion.
		paqueteAplicacion = Utilidades.buscarPaqueteAplicacion(recurso);
		
		final String nombreFinal = nombre;
		
		final TipoElemento tipoFinal = paginaAsistente.getTipoElemento(); 
		
		// Three units of work are declared, one each for generation, modification and the final
		// step. Any CoreException is wrapped so that performFinish can show its message.
		IRunnableWithProgress op = new IRunnableWithProgress()
		{
			public void run(IProgressMonitor monitor) throws InvocationTargetException
			{
				try
				{
					monitor.beginTask(Messages.Creando +" " + nombreFinal, 3);
					
					// Both generarElementos and modificarElementos return false when they finish
					// without throwing, so the modification step always follows generation.
					// Failures arrive as CoreException instead.
					boolean correcto = generarElementos(tipoFinal, nombreFinal);
					
					if (!correcto)
					{
						monitor.worked(1);														

						correcto = modificarElementos(tipoFinal, nombreFinal);
						if (!correcto)
						{
							monitor.worked(1);
						}
					}
					
					// realizarOtrasTareas reports an error as a non-empty string, which is turned
					// into a CoreException here.
					if (tipoFinal.isOtrasTareas())
					{
						String error = realizarOtrasTareas();
						if (!error.equals(""))
						{
							throwCoreException(error);
						}
					}
					
					Shell shell = getShell(); 
					
					// Editors are opened only after every file has been generated or modified, so
					// they show the final content.
					for (int i=0; i<listaFicherosAEditar.size(); i++)
					{
						ElementoEdicion elementoEdicion = listaFicherosAEditar.get(i);
						
						Utilidades.lanzarEdicionArchivo(shell, elementoEdicion.getPathAbsoluto(), elementoEdicion.getPathRelativo(), elementoEdicion.getEditor());
					}

					monitor.worked(1);

				}
				catch (CoreException e)
				{
					throw new InvocationTargetException(e);
				}
				finally
				{
					monitor.done();
				}
			}
		};
		try
		{
			// The operation runs forked (true) and cannot be cancelled (false); getShell is read
			// inside it to open the editors.
			getContainer().run(true, false, op);
		}
		catch (InterruptedException e)
		{
			// Returning false keeps the wizard open, so the user can correct the input and press
			// Finish again.
			return false;
		}
		catch (InvocationTargetException e)
		{
			Throwable realException = e.getTargetException();
			MessageDialog.openError(getShell(), Messages.ErrorEnPlugin, realException.getMessage());
			return false;
		}
		

		// Listeners are cleared only after a successful run; on failure the dialog stays open and
		// keeps working.
		limpiarTodosComposites(null);

		return true;

		
	}
	
	/**
	 * Generates one new file per configured element that passes three filters. First, an element
	 * that is configurable but was not selected is skipped. Second, an element whose condicion
	 * names the origen of another generation element is skipped when that element will not be
	 * generated. Third, a condicionConfiguracion "param=value" skips the element only when param
	 * exists in propiedades with a different value.
	 */
	private boolean generarElementos(TipoElemento tipoElemento, String nombre) throws CoreException
	{
		Traza.iniMetodo(tr("generarElementos tipo = " + tipoElemento.getTipo() + " nombre = " + nombre));

		// These values and the plugin properties must be in place before any destination or
		// project name is substituted.
		propiedades.setProperty(VAR_PAQUETE_APLICACION, paqueteAplicacion);
		String pathAplicacion = Utilidades.getConfiguracionSubdirSrc(recurso) + paqueteAplicacion.replace('.', '/');
		propiedades.setProperty(VAR_PATH_APLICACION, pathAplicacion);

		ponerPropiedadesPlugin();

		List<ConfiguracionGeneracion> listaElementos = tipoElemento.getElementosGeneracion();

		for (int i = 0; i < listaElementos.size(); i++)
		{
			ConfiguracionGeneracion elemento = listaElementos.get(i);
			if (elemento.isConfigurable() && (!elemento.isHayQueGenerar()))
				continue;
			
			// Ver si no hay que generar el elemento porque
			// la condicion no se cumple
			String condicion = elemento.getCondicion();
			boolean continuar = false;
			for (int j = 0; j < listaElementos.size(); j++)
			{
				ConfiguracionGeneracion elementoGeneracion = listaElementos.get(j);
				
				if (elementoGeneracion.getOrigen().equals(condicion))
				{
					continuar = !elementoGeneracion.isHayQueGenerar();
					break;
				}
			}
			if (continuar)
				continue;

			String condicionConfiguracion = elemento.getCondicionConfiguracion();
			// For example, with "propFramework=jsf" the element is generated when propFramework is
			// jsf or missing, and skipped when it is "struts". "param" or "param=" expects an
			// empty value, because split drops the trailing empty part.
			if (!condicionConfiguracion.equals(""))
			{
				// Ver si no hay que generar el elemento por la condicion sobre
				// los paramentros de la configuracion
				String[] partes = condicionConfiguracion.split("=");
				String parametroCondicion = partes[0];
				
				if (propiedades.containsKey(parametroCondicion))
				{
					String valorParametro = propiedades.getProperty(parametroCondicion);
					String valorCondicion = "";
					if (partes.length > 1)
					{
						valorCondicion = partes[1];
					}
					
					if (!valorCondicion.equals(valorParametro))
					{
						continue;
					}
				}
			}

			Traza.traza("*** Generando elemento " + String.valueOf(i) + ": " + elemento.ver());

			// Sets the template name and name variants for this element; destination and file name
			// substitution below depend on them.
			ponerPropiedadesElemento(elemento, nombre);
			
			propiedades.setProperty(Constantes.PROPIEDAD_EXTENSION_FICHERO, elemento.getExtension());

			String destino = elemento.getDestino();

			destino = Utilidades.sustituirVariables(destino, propiedades);
			
			// A missing trailing separator is added so that the file name can be appended
			// directly.
			if (destino.charAt(destino.length() - 1) != '/' && destino.charAt(destino.length() - 1) != '\\')
			{
				destino += "/";
			}

			String nombreElemento = elemento.getNombre();

			nombreElemento = Utilidades.sustituirVariables(nombreElemento, propiedades);
			
			// Dots in the name become folders. For example, destination "/src/", name
			// "web.Cliente" and extension ".java" give "/src/web/Cliente.java". With project
			// location "/ws/app", the absolute path is "/ws/app/src/web/Cliente.java".
			String nombreRelativoElemento = destino + nombreElemento.replaceAll("\\.","/") + elemento.getExtension();

			IProject proyectoDestino = getProyectoDestinoElemento(elemento);
			
			String pathAbsolutoElemento = proyectoDestino.getLocation().toString() + nombreRelativoElemento;
			String pathRelativoElemento = proyectoDestino.getName() + nombreRelativoElemento;

			// Throws if the file already exists, which aborts the whole operation.
			generarFichero(pathAbsolutoElemento, propiedades);

			if (elemento.isHayQueEditar())
			{
				IEditorDescriptor descEditorDefecto = PlatformUI.getWorkbench().getEditorRegistry().getDefaultEditor(pathAbsolutoElemento);
				// Sin editor registrado para el tipo de fichero se abre en el editor de texto.
				String editorDefecto = descEditorDefecto != null ? descEditorDefecto.getId() : "org.eclipse.ui.DefaultTextEditor";
				
				Traza.traza(tr("editor para " + pathAbsolutoElemento + " -> " + editorDefecto));
				listaFicherosAEditar.add(new ElementoEdicion(pathAbsolutoElemento, pathRelativoElemento, editorDefecto));
			}
		}

		Traza.finMetodo();

		return false;
	}

	/**
	 * Converts each collected build property into a template variable prefixed with "prop".
	 */
	private void ponerPropiedadesPlugin()
	{
		Traza.iniMetodo(tr("ponerPropiedadesPlugin"));

		for (int np=0; np< propiedadesPlugin.size(); np++)
		{
			String propiedad = propiedadesPlugin.get(np);
			// Each entry must contain '='. Anything after a second '=' is dropped; an empty value is
			// kept. For example, "plugin.aries.framework=jsf" becomes propFramework=jsf.
			String[] partes = propiedad.split("=", -1);
			
			String nombre = partes[0];
			// Strips the prefix and capitalises the first letter, so "plugin.aries.dirAplicacion"
			// becomes "propDirAplicacion"; an empty key would throw here.
			nombre = nombre.replace("plugin.aries.", "");
			nombre = "prop"+nombre.substring(0,1).toUpperCase()+nombre.substring(1);
				
			String valor = partes[1];
			
			Traza.traza("Pongo propiedad " + nombre + "=" + valor);
			propiedades.setProperty(nombre, valor);
			
			// The application directory is also exposed as a package. For example, "com/acme/app"
			// gives propGenPaquete=com.acme.app.
			if ("propDirAplicacion".equals(nombre))
			{
				nombre = "propGenPaquete";
				valor = valor.replaceAll("/", ".");

				Traza.traza("Pongo propiedad " + nombre + "=" + valor);
				propiedades.setProperty(nombre, valor);
			}
		}
		
		Traza.finMetodo();
	}

	/**
	 * Applies template output to files that already exist, using the same variables as
	 * generarElementos. A configurable element is filtered only by its condicion against the
	 * generation elements, not by its own selection. The configured destination is used as the
	 * complete path inside the target project.
	 */
	private boolean modificarElementos(TipoElemento tipoElemento, String nombre) throws CoreException
	{
		Traza.iniMetodo(tr("modificarElementos tipo = " + tipoElemento.getTipo() + " nombre " + nombre));

		propiedades.setProperty(VAR_PAQUETE_APLICACION, paqueteAplicacion);
		String pathAplicacion = Utilidades.getConfiguracionSubdirSrc(recurso) + paqueteAplicacion.replace('.', '/');
		propiedades.setProperty(VAR_PATH_APLICACION, pathAplicacion);

		ponerPropiedadesPlugin();
		
		List<ConfiguracionModificacion> listaElementos = tipoElemento.getElementosModificacion();

		for (int i = 0; i < listaElementos.size(); i++)
		{
			ConfiguracionModificacion elemento = listaElementos.get(i);
			if (elemento.isConfigurable())
			{
				// Ver si no hay que generar el elemento porque
				// la condicion no se cumple
				String condicion = elemento.getCondicion();
				
				List<ConfiguracionGeneracion> elementosGeneracion = tipoElemento.getElementosGeneracion();		

				boolean continuar = false;
				for (int j = 0; j < elementosGeneracion.size(); j++)
				{
					ConfiguracionGeneracion elementoGeneracion = elementosGeneracion.get(j);
					if (elementoGeneracion.getOrigen().equals(condicion))
					{
						continuar = !elementoGeneracion.isHayQueGenerar();
						break;
					}
				}
				if (continuar)
					continue;
			}

			String condicionConfiguracion = elemento.getCondicionConfiguracion();
			
			if (!condicionConfiguracion.equals(""))
			{
				// Ver si no hay que generar el elemento por la condicion sobre
				// los paramentros de la configuracion
				String[] partes = condicionConfiguracion.split("=");
				String parametroCondicion = partes[0];
				
				if (propiedades.containsKey(parametroCondicion))
				{
					String valorParametro = propiedades.getProperty(parametroCondicion);
					String valorCondicion = "";
					if (partes.length > 1)
					{
						valorCondicion = partes[1];
					}
					
					if (!valorCondicion.equals(valorParametro))
					{
						continue;
					}
				}
			}

			Traza.traza("*** Modificando elemento " + String.valueOf(i) + ": " + elemento.ver());

			// Must run first: it sets the template name that GestorPlantilla reads from
			// propiedades.
			ponerPropiedadesElemento(elemento, nombre);

			String destino = elemento.getDestino();

			destino = Utilidades.sustituirVariables(destino, propiedades);

			IProject proyectoDestino = getProyectoDestinoElemento(elemento);
			
			String pathAbsolutoElemento = proyectoDestino.getLocation().toString() + destino;
			String pathRelativoElemento = proyectoDestino.getName() + destino;
			
			
			// XML and XHTML targets get the rendered template merged in at the element's insertion
			// point; actualizarDesdeString returns an empty string on success and an error message
			// otherwise.
			if (elemento.getDestino().endsWith(".xml") || elemento.getDestino().endsWith(".xhtml"))
			{
				String stOrigen =GestorPlantilla.generarString(propiedades);			

				if (stOrigen == null)
				{
					throwCoreException("No se pudo actualizar el fichero " + destino);
				}

				ManejadorXml manejadorXml = new ManejadorXml();
				
				String retXml = manejadorXml.actualizarDesdeString(pathAbsolutoElemento, stOrigen, elemento.getPuntoInsercion());
				if (!retXml.equals(""))
				{
					throwCoreException(retXml);
				}
			}
			
			// Properties files are handed to EjecutorConfiguracionAsistente; files of other types
			// are only queued for editing and refreshed.
			if (elemento.getDestino().endsWith(".properties"))
			{
				EjecutorConfiguracionAsistente ejecutor = new EjecutorConfiguracionAsistente();
				ejecutor.hacerUna(elemento, subdirRecursos,  propiedades, pathRelativoElemento, pathAbsolutoElemento);
			}
			
			if (elemento.isHayQueEditar())
			{
				IEditorDescriptor descEditorDefecto = PlatformUI.getWorkbench().getEditorRegistry().getDefaultEditor(pathAbsolutoElemento);
				// Sin editor registrado para el tipo de fichero se abre en el editor de texto.
				String editorDefecto = descEditorDefecto != null ? descEditorDefecto.getId() : "org.eclipse.ui.DefaultTextEditor";
				
				Traza.traza(tr("editor para " + pathAbsolutoElemento + " -> " + editorDefecto));
				listaFicherosAEditar.add(new ElementoEdicion(pathAbsolutoElemento, pathRelativoElemento, editorDefecto));
			}

			
			// The files were changed through java.io, so the workspace resource is refreshed to
			// pick up the new content.
			IFile ficheroRecurso = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(pathRelativoElemento));

			// El 0 significa que no se refresca el projecto al que pertenece.
			ficheroRecurso.refreshLocal(IResource.DEPTH_ZERO, null);
		}

		Traza.finMetodo();

		return false;
	}
	
	/**
	 * An empty proyectoDestino means the project of the selected resource. Otherwise the name is
	 * substituted from propiedades and looked up in the workspace, and a project that does not
	 * exist raises a CoreException.
	 */
	private IProject getProyectoDestinoElemento(ConfiguracionAsistente elemento) throws CoreException
	{
		String proyectoDestinoElemento = elemento.getProyectoDestino();

		if ("".equals(proyectoDestinoElemento))
		{
			return recurso.getProject();
		}
		
		String nombreProyectoDestino = proyectoDestinoElemento;
		nombreProyectoDestino = Utilidades.sustituirVariables(nombreProyectoDestino, propiedades);

		IProject ret = ResourcesPlugin.getWorkspace().getRoot().getProject(nombreProyectoDestino);
		
		if ((ret != null) && (!ret.exists()))
			throwCoreException("Proyeto destino " + nombreProyectoDestino + " inexistente");
		
		return ret;
	}

	/**
	 * Fills the per-element variables. For "Cliente" it gives nombreElemento "cliente",
	 * NOMBREELEMENTO "CLIENTE" and plural "Clientes" (final vowel, add "s"). For "Factor" the
	 * plural is "Factores". An empty name would throw on substring.
	 */
	private void ponerPropiedadesElemento(ConfiguracionAsistente elemento, String nombre)
	{
		Traza.iniMetodo(tr("ponerPropiedadesElemento nombre = " + nombre + " elemento = " + elemento.ver()));

		String nombrePlantilla = subdirRecursos + elemento.getOrigen();
		
		propiedades.setProperty(Constantes.PROPIEDAD_NOMBRE_PLANTILLA, nombrePlantilla);
		
		propiedades.setProperty(VAR_NOMBRE_ELEMENTO, nombre);
		String nombreMinuscula = nombre.substring(0, 1).toLowerCase() + nombre.substring(1);
		propiedades.setProperty(VAR_NOMBRE_ELEMENTO_MINUSCULA, nombreMinuscula);

		String nombreMayusculas = nombre.toUpperCase();
		propiedades.setProperty(VAR_NOMBRE_ELEMENTO_MAYUSCULAS, nombreMayusculas);

		// Si el nombre acaba por vocal, ponemos como plural la letra 's'
		// en otro caso se pone el sufijo 'es'.

		String nombrePlural = "";
		if (nombre.endsWith("a") || nombre.endsWith("e") || nombre.endsWith("i") || nombre.endsWith("o") || nombre.endsWith("u"))
		{
			nombrePlural = nombre + "s";
		}
		else
		{
			nombrePlural = nombre + "es";			
		}
		
		propiedades.setProperty(VAR_NOMBRE_ELEMENTO_PLURAL, nombrePlural);

		String nombreMinusculaPlural = nombrePlural.substring(0, 1).toLowerCase() + nombrePlural.substring(1);
		
		propiedades.setProperty(VAR_NOMBRE_ELEMENTO_MINUSCULA_PLURAL, nombreMinusculaPlural);
		
		String nombreSolo = Utilidades.verSoloNombre(nombre);

		String subpaquete = Utilidades.verSubpaquete(nombre);
		// When a subpackage exists it is stored with a leading dot, so templates can append
		// SubpaqueteI straight after a package name.
		if (subpaquete != "")
		{
			propiedades.setProperty(VAR_SUBPAQUETE,  "." + subpaquete );
		}
		else
		{
			propiedades.setProperty(VAR_SUBPAQUETE,  "" );
		}
		propiedades.setProperty(VAR_NOMBRE_ELEMENTO_SOLO,  nombreSolo );

		String nombreSoloMinuscula = nombreSolo.substring(0, 1).toLowerCase() + nombreSolo.substring(1);
		propiedades.setProperty(VAR_NOMBRE_ELEMENTO_SOLO_MINUSCULA,  nombreSoloMinuscula );

		// Annotation and JUnit settings are read from the selected resource's project
		// configuration for every element.
		String anotaciones = Utilidades.getConfiguracionGenerarAnotaciones(recurso);
		propiedades.setProperty(VAR_ANOTACIONES,  anotaciones );

		String versionJUnit = Utilidades.getConfiguracionVersionJUnit(recurso);
		propiedades.setProperty(VAR_VERSION_JUNIT, versionJUnit);
		
		Traza.traza(tr("Termina ponerPropiedadesComunes"));
		Traza.finMetodo();
	}


	/**
	 * Refuses to overwrite an existing file. The message names the element when NombreElemento is
	 * set and non-empty; otherwise it gives only the path. Generation failures also abort.
	 */
	private void generarFichero(String pathDestino, Properties propiedadesGeneracion) throws CoreException
	{
		Traza.iniMetodo(tr("generarFichero pathDestino " + pathDestino));
		Traza.traza(tr("propiedades"));
		Utilidades.verProperties(propiedadesGeneracion);

		File f = new File(pathDestino);
		if (f.exists()==true)
		{
			String nombreElemento = "";
			if (propiedadesGeneracion.containsKey(VAR_NOMBRE_ELEMENTO))
			{
				nombreElemento = propiedadesGeneracion.getProperty(VAR_NOMBRE_ELEMENTO);
			}
				
			if (nombreElemento != "")
				throwCoreException(Messages.bind(Messages.FicheroYaExistente2, new String[]{nombreElemento, pathDestino}));
			else
				throwCoreException(Messages.bind(Messages.FicheroYaExistente, new String[]{pathDestino}));
		}

		boolean retCorrecto = GestorPlantilla.generarFichero(pathDestino, propiedadesGeneracion);
		
		if (!retCorrecto)
		{
			throwCoreException(Messages.bind(Messages.ErrorEnGeneracion, new String[] { pathDestino }));
		}

		Traza.finMetodo();
	}

	/**
	 * Builds an ERROR status for the plugin id, with code IStatus.OK and no cause.
	 */
	private void throwCoreException(String message) throws CoreException
	{
		Traza.traza(tr("throwCoreException message: " + message));
		IStatus status = new Status(IStatus.ERROR, "es.synonia.aries", IStatus.OK, message, null);
		throw new CoreException(status);
	}
	
	/**
	 * We will accept the selection in the workbench to see if we can initialize
	 * from it.
	 * 
	 * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection structuredSelection)
	{
		Traza.iniMetodo(tr("init"));
		seleccion = structuredSelection;
		Traza.traza("seleccion vacia=" + String.valueOf(structuredSelection.isEmpty()) +
			", seleccion size()=" + String.valueOf(structuredSelection.size()));
		if (structuredSelection.isEmpty() == true || (structuredSelection.size() > 1))
		{
			MessageDialog.openError(getShell(), Messages.ErrorEnPlugin, Messages.Se_debe_seleccionar_un_proyecto);
			errorEnCreacion = true;
			return;
		}

		Traza.traza("seleccion de clase " + structuredSelection.getFirstElement().getClass().getName());	
		Object objetoSeleccionado = structuredSelection.getFirstElement();

		try
		{
			// A selection that is not IAdaptable throws ClassCastException, which leaves recurso
			// null and is handled below.
			recurso = ((IAdaptable) objetoSeleccionado).getAdapter(IResource.class);	
		}
		catch (ClassCastException e)
		{
			Traza.traza("ClassCastException -> terminamos" );
		}
		
		if (recurso == null)
		{
			Traza.traza("recurso = null -> terminamos" );

			MessageDialog.openError(getShell(), Messages.ErrorEnPlugin, Messages.Se_debe_seleccionar_un_proyecto);
			errorEnCreacion = true;
			return;
		}

		Traza.traza("recurso   de clase " + recurso.getClass().getName());	
		
		String pathBuildProperties = recurso.getProject().getLocation().toString() + "/build.properties";
		
		// 1. Leer fichero properties
		ManejadorProperties manejador = new ManejadorProperties(pathBuildProperties);

		for (int np=0; np<manejador.getContenido().size(); np++)
		{
			String propiedad = manejador.getContenido().get(np);

			if (propiedad.startsWith("plugin.aries."))
			{
				propiedadesPlugin.add(propiedad);
			}
		}
		
		framework= Utilidades.getPropiedad( recurso, "plugin.aries.framework");

		// For example, framework "jsf" and PATH_RECURSOS_ELEMENTO "entidad/" give
		// "jsf/asistentes/nuevo/entidad/". With no framework the result is
		// "asistentes/nuevo/entidad/".
		subdirRecursos = "asistentes/nuevo/" + PATH_RECURSOS_ELEMENTO;
		
		if (!"".equals( framework ))
			subdirRecursos = framework +"/" + subdirRecursos;

		nombreFicheroConfiguracion = Constantes.PATH_RECURSOS + subdirRecursos + NOMBRE_FICHERO_CONFIGURACION;
		
		Traza.traza(tr("subdirRecursos = " + subdirRecursos + ", nombreFicheroConfiguracion = " + nombreFicheroConfiguracion)); 

		nombreFicheroConfiguracionPaginas = Constantes.PATH_RECURSOS + subdirRecursos + NOMBRE_FICHERO_CONFIGURACION_PAGINAS;
		
		Traza.traza(tr("nombreFicheroConfiguracionPaginas = " + nombreFicheroConfiguracionPaginas)); 

		setInicializaciones();		
		
		Traza.finMetodo();
	}

	@Override
	public IResource getRecurso()
	{
		return recurso;
	}
	
	/**
	 * Hook run when the element type asks for other tasks; a non-empty result is reported as an
	 * error and aborts the finish.
	 */
	protected String realizarOtrasTareas()
	{
		return "";
	}
	
	/**
	 * Load errors are only traced, so the previous list, empty by default, is kept.
	 */
	protected void cargarFicheroConfiguracion(String nombreFicheroConfiguracion)
	{
		Traza.iniMetodo(tr("cargarFicheroConfiguracion " + nombreFicheroConfiguracion));
		
		try
		{
			configuracionesComponentes = ManejadorConfiguracionPaginaAsistente.cargarConfiguracion(nombreFicheroConfiguracion);
		}
		catch (Exception e)
		{
			Traza.traza(tr("Excepcion al cargar fichero configuracion " + nombreFicheroConfiguracion + ": " + e.getMessage()));
		}
		
		Traza.finMetodo();
	}

	public List<ConfiguracionComponente> getConfiguracionesComponentes()
	{
		return configuracionesComponentes;
	}

	public String getFramework()
	{
		return framework;
	}

	/**
	 * In a WizardDialog, each PaginaAsistenteConfigurable gets presentar() called whenever it
	 * becomes the shown page, so it can refresh its content at that point.
	 */
	@Override
	public void setContainer(IWizardContainer wizardContainer) {
		super.setContainer(wizardContainer);
		
		if (wizardContainer instanceof WizardDialog)
		{
			WizardDialog wizardDialog = (WizardDialog)wizardContainer;

			IPageChangedListener pageChangedListener = new IPageChangedListener() {
				
				@Override
				public void pageChanged(PageChangedEvent event) {
					
					Object paginaSeleccionada = event.getSelectedPage();
				
					if (paginaSeleccionada instanceof PaginaAsistenteConfigurable)
					{
						PaginaAsistenteConfigurable pac = (PaginaAsistenteConfigurable)paginaSeleccionada;
						pac.presentar();
					}
				}
			};
		
			wizardDialog.addPageChangedListener(pageChangedListener);		
		}
	}

		
}
