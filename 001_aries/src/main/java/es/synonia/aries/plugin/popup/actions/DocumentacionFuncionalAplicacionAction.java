package es.synonia.aries.plugin.popup.actions;

import es.synonia.aries.plugin.ExcepcionPlugin;
import es.synonia.aries.plugin.util.Documentacion;
import es.synonia.aries.plugin.util.Utilidades;
import es.synonia.aries.plugin.xml.ManejadorMenu;

import java.io.File;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.xml.sax.SAXException;

/**
 * Implementación de la acción para generar la documentación funcional de una aplicación
 * 
 * 
 */
public class DocumentacionFuncionalAplicacionAction implements IObjectActionDelegate {

	/** Iselection con el proyecto de la aplicación para la que se va a generar la documentación funcional */
	private ISelection seleccion;

	/** Nombre del fichero con el menu de la aplicación */
	private static final String FICHERO_MENU = "/src/recursos/menus/MenuEscritorio.xml";

	/**
	 * Constructor.
	 */
	public DocumentacionFuncionalAplicacionAction() {
		super();
	}

	/**
	 * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
	 *      No se hace ninguna acción.
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	/**
	 * @see IActionDelegate#run(IAction) Generar la documentación funcional de la aplicación.
	 */
	public void run(IAction action) {
		// Anything other than a structured selection, including null, ends the action without a
		// message.
		if (!(seleccion instanceof IStructuredSelection)) {
			return;
		}

		IStructuredSelection istructSeleccion = (IStructuredSelection) seleccion;
		// Only the first selected element is used; the cast expects an IResource, and a different
		// type throws ClassCastException before any dialog is shown.
		final IResource recurso = (IResource) istructSeleccion.getFirstElement();

		if (recurso == null) {
			return;
		}

		// Obtener el directorio del proyecto. 
		final String directorioProyecto = recurso.getProject().getLocation().toString();

		// The menu path is fixed relative to the project root, for example "/ws/app" +
		// FICHERO_MENU gives "/ws/app/src/recursos/menus/MenuEscritorio.xml".
		String pathMenu = directorioProyecto + FICHERO_MENU;

		// Obtener el nombre de la aplicación
		final String aplicacion = recurso.getProject().getName();

		// The window's Shell is taken here because the dialogs need a parent, and the worker
		// thread cannot get one.
		final Shell shell = Utilidades.getShell();

		// Obtener el file donde se debe realizar la generación
		String salidaDocumentacion = "";

		try {
			salidaDocumentacion = Documentacion.getPathDocumentacionFuncional(recurso);
		} catch (ExcepcionPlugin e) {
			// Mostrar mensaje error
            MessageDialog.openInformation(shell, "Plugin Aries", e.getMessage());
            return;
		}

		// The output file is named after the project, for example project "app" gives "<docs
		// path>app.html".
		salidaDocumentacion += aplicacion + ".html";

		// Copied into a final local so the job and the listener can capture it.
		final String ficheroSalida = salidaDocumentacion;

		// Crear el job para generar en segundo plano
		Job job = new Job("Generar documentación") {
			protected IStatus run(IProgressMonitor monitor) {
				try {
					// The total work is unknown, so the progress bar is indeterminate.
					monitor.beginTask("Generar documentación de la aplicacion " + aplicacion, IProgressMonitor.UNKNOWN);

					monitor.subTask("Crear la documentación en " + ficheroSalida);
					if (monitor.isCanceled()) {
						return Status.CANCEL_STATUS;
					}

					// Crear la documentación
					Documentacion documentacion = new Documentacion(ficheroSalida, directorioProyecto);

					// Objeto para analizar el menu
					ManejadorMenu manejador = new ManejadorMenu(documentacion, recurso, monitor);

					monitor.subTask("Generando la documentación...");
					if (monitor.isCanceled()) {
						return Status.CANCEL_STATUS;
					}

					// Se obtiene un generador SAX sin entidades externas
					SAXParserFactory factoriaSAX = SAXParserFactory.newInstance();
					// External general and parameter entities are turned off, so parsing the menu
					// does not load external resources.
					factoriaSAX.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factoriaSAX.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					SAXParser analizador = factoriaSAX.newSAXParser();
					File ficheroConfiguracion = new File(pathMenu);
					try {
						// Se analiza el fichero de menús
						analizador.parse(ficheroConfiguracion, manejador);
					} catch (SAXException e) {
						// Los errores de análisis se ignoran y se finaliza la documentación generada
					}

					// finalizar runs even after a parse error, so a partial document is still
					// closed and written.
					monitor.subTask("Finalizando la generación de documentación.");
					documentacion.finalizar();

					if (monitor.isCanceled()) {
						return Status.CANCEL_STATUS;
					}

					return Status.OK_STATUS;

				} catch (final Exception e) {
					// The dialog must run on the UI thread; the job runs on a worker thread.
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							MessageDialog.openInformation(shell, "Plugin Aries",
							        "Error al generar la documentación funcional de la aplicación: " + e.toString());
						}
					});

					// Errors return CANCEL rather than an error status, so Eclipse shows no error
					// of its own and the success listener stays quiet.
					return Status.CANCEL_STATUS;
				}
			}
		};

		job.addJobChangeListener(new JobChangeAdapter() {
			public void done(IJobChangeEvent event) {
				String mensaje = "";
				// Only an OK result shows a message; a cancel or a failure (already reported)
				// shows nothing here.
				if (event.getResult().isOK()) {
					mensaje = "Documentación de la aplicacion " + aplicacion + " generada en " + ficheroSalida;

					// Como se va a ejecutar desde una acción que no es la del UI, utilizamos el asyncExec
					// Tambien se usa final porque para usarlo en el asyncExec debe ser final o estar en variable final
					final String mensajeResultado = mensaje;
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							MessageDialog.openInformation(shell, "Plugin Aries", mensajeResultado);
						}
					});
				}
			}
		});

		// The job runs asynchronously; run returns before the documentation is generated.
		job.schedule();
	}

	/**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		this.seleccion = selection;
	}
}
