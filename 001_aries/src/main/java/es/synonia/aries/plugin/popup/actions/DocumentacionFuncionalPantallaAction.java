/*
 * Context-menu action that takes the selected screen XML file and writes its functional
 * documentation as an HTML file in a background Job. The output file is the documentation folder
 * plus the screen name without ".xml" plus ".html". selectionChanged stores the selection in a
 * field that run reads later, so the workbench's call to selectionChanged must come first. A job
 * listener posts a success or failure message to the UI thread. Errors raised before the job is
 * scheduled are shown in a dialog straight away.
 */
package es.synonia.aries.plugin.popup.actions;

import es.synonia.aries.plugin.ExcepcionPlugin;
import es.synonia.aries.plugin.util.Documentacion;
import es.synonia.aries.plugin.util.Traza;
import es.synonia.aries.plugin.util.Utilidades;

import java.io.IOException;

import org.eclipse.core.resources.IFile;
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

/**
 * Acción para generar la documentación html de una pantalla.
 * 
 */
public class DocumentacionFuncionalPantallaAction implements IObjectActionDelegate {

	/**
	 * Prefixes the class name to trace labels, e.g. tr("run") gives
	 * "DocumentacionFuncionalPantallaAction run".
	 */
	private static String tr(String t) { return "DocumentacionFuncionalPantallaAction " + t;}
	
	public DocumentacionFuncionalPantallaAction() {
		super();
	}

	/**
	 * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
		// Every early return below calls Traza.finMetodo first, so each path closes this iniMetodo
		// exactly once.
		Traza.iniMetodo(tr("run"));

		// Taken before the try so the catch block and the result listener can both show dialogs on
		// it.
		Shell shell = Utilidades.getShell();

		try {
			// Any other kind of selection, null included, ends the action with no message.
			if (!(seleccion instanceof IStructuredSelection)) {
				Traza.finMetodo();
				return;
			}
			IStructuredSelection istructSeleccion = (IStructuredSelection) seleccion;

			// Obtiene el recurso.
			IFile pantalla = (IFile) istructSeleccion.getFirstElement();
			// Only the first selected element is used: an empty selection gives null here, and a
			// first element that is not an IFile throws ClassCastException, which the outer catch
			// reports.
			if (pantalla == null) {
				Traza.traza("pantalla null -> termino");
				Traza.finMetodo();
				return;
			}

			IResource recurso = pantalla.getAdapter(IResource.class);
			if (recurso == null) {
				Traza.traza("recurso null -> termino");
				Traza.finMetodo();
				return;
			}

			String salidaDocumentacion = "";
			
			try {
				// The file name is appended to this string later with no separator added here.
				salidaDocumentacion = Documentacion.getPathDocumentacionFuncional(recurso);
			}
			catch(ExcepcionPlugin e) {
				// The plugin error's own message is shown and the action ends without scheduling
				// any job.
				MessageDialog.openInformation(
						shell,
						"Plugin Aries",
						e.getMessage());
				Traza.traza("error -> termino");
				Traza.finMetodo();
				return;				
			}
			
			String nombrePantalla = recurso.getName();
			// Example: "alta.xml" becomes "alta" and the output ends in "alta.html"; "alta.txt"
			// keeps its extension and gives "alta.txt.html".
			if (nombrePantalla.endsWith(".xml"))
				nombrePantalla = nombrePantalla.substring(0, nombrePantalla.length() - 4);
			final String nombre = nombrePantalla;
			
			salidaDocumentacion += nombrePantalla + ".html";

			// Absolute file-system location of the project, handed to Documentacion together with
			// the output path.
			final String directorioProyecto = recurso.getProject().getLocation().toString();
			// Final copies so the anonymous Job and listener can capture them.
			final String ficheroSalida = salidaDocumentacion;
			Job job = new Job("Generar documentación") {
				// Cancellation is only checked between steps, so a cancel that arrives during
				// finalizar still reports failure although the file was finished.
				protected IStatus run(IProgressMonitor monitor) {
					monitor.beginTask("Generar documentación de la pantalla " + nombre, IProgressMonitor.UNKNOWN);
					monitor.subTask("Crear la documentación en " + ficheroSalida);
					if (monitor.isCanceled())
						return Status.CANCEL_STATUS;

					// Obtiene la documentación.
					Documentacion documentacion;
					try {
						documentacion = new Documentacion(ficheroSalida, directorioProyecto);
					} catch (IOException e) {
						// El fichero de salida no se puede crear: lo dice el aviso del resultado.
						return Status.CANCEL_STATUS;
					}
					monitor.subTask("Generando la documentación...");
					if (monitor.isCanceled())
						return Status.CANCEL_STATUS;

					documentacion.generarPantalla(recurso);

					monitor.subTask("Finalizando la generación de documentación.");
					// Finaliza la documentación.
					documentacion.finalizar();
					if (monitor.isCanceled())
						return Status.CANCEL_STATUS;

					return Status.OK_STATUS;
				}
			};

			// Notificación del resultado
			job.addJobChangeListener(new JobChangeAdapter() {
				public void done(IJobChangeEvent event) {
					String mensaje = "";
					// Any non-OK result, a user cancel included, produces the failure message.
					if (event.getResult().isOK()) {
						mensaje = "Documentación de la pantalla " + nombre + " generada en " + ficheroSalida;
					} else {
						mensaje = "No se ha podido generar la documentación de la pantalla " + nombre + " en " + ficheroSalida;
					}
					final String mensajeResultado = mensaje;
					// done may run off the UI thread, so the dialog is posted to the display
					// thread with asyncExec.
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							MessageDialog.openInformation(
									shell,
									"Plugin Aries",
									mensajeResultado);						
						}
					});
				}
			});

			// Ejecuta el job.
			job.schedule();
		} catch (Exception e) {
			MessageDialog.openInformation(
					shell,
					"Plugin Aries",
					"Error al generar la documentación funcional de la pantalla: " + e.toString());
		}

		// Reached right after scheduling, so the trace closes before the job has finished.
		Traza.finMetodo();
	}

	

	/**
	 * Null until the first selectionChanged call; run treats null as a non-structured selection
	 * and exits.
	 */
	private ISelection seleccion;

	/**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		seleccion = selection;
	}
}
