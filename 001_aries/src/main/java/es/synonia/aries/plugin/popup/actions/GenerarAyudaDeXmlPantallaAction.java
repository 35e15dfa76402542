/*
 * Context-menu action that generates the external help HTML for a selected screen XML in a
 * background Job. run reads the selection stored by selectionChanged and gets the output name from
 * Utilidades.getNombreHtml with kind "L". It asks before overwriting an existing file, calls
 * Utilidades.crearCamino on the name and schedules the job. The job and its completion listener
 * share textoErrorTrabajo: the job records why it stopped, and the listener adds that text to the
 * failure message it posts to the UI thread. On success the listener also calls
 * Utilidades.actualizarEntorno.
 */
package es.synonia.aries.plugin.popup.actions;

import es.synonia.aries.plugin.util.Documentacion;
import es.synonia.aries.plugin.util.Traza;
import es.synonia.aries.plugin.util.Utilidades;

import java.io.File;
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
 * Acción para generar la ayuda externa asociada a una pantalla.
 *
 */
public class GenerarAyudaDeXmlPantallaAction implements IObjectActionDelegate {

	/**
	 * Prefixes the class name to trace labels, e.g. tr("run") gives
	 * "GenerarAyudaDeXmlPantallaAction run".
	 */
	private static String tr(String t) { return "GenerarAyudaDeXmlPantallaAction " + t;}
	
	public GenerarAyudaDeXmlPantallaAction() {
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
		Traza.iniMetodo(tr("run"));

		Shell shell = Utilidades.getShell();

		try {
			// Any selection that is not structured returns silently.
			if (!(seleccion instanceof IStructuredSelection)) {
				Traza.finMetodo();
				return;
			}
			IStructuredSelection istructSeleccion = (IStructuredSelection) seleccion;

			// Obtiene el recurso.
			IFile pantalla = (IFile) istructSeleccion.getFirstElement();
			// Only the first selected element is used; a non-IFile element throws
			// ClassCastException, which the outer catch reports.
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

			// Kind "L" is passed here, while the HTML edit action passes "P" for the same screen.
			String salidaDocumentacion = Utilidades.getNombreHtml(recurso, "L");
			// java.io.File resolves a relative name against the process working directory.
			File archivoSalida = new File(salidaDocumentacion);
			
			// Refusing to overwrite ends the action.
			if (archivoSalida.exists()) {
				// openConfirm returns false when the user declines, which ends the action with
				// nothing written.
				boolean confirmacion = MessageDialog.openConfirm(shell,
				    "Generación de ayuda externa",
				    "El fichero ya existe. ¿Desea sobrescribirlo?"
					);
				if (!confirmacion) {
					Traza.finMetodo();
					return;
				}
			}
			
			// Runs on the calling thread before scheduling; an exception here reaches the outer
			// catch and no job starts.
			Utilidades.crearCamino(salidaDocumentacion);
			
			String nombrePantalla = recurso.getName();
			if (nombrePantalla.endsWith(".xml"))
				nombrePantalla = nombrePantalla.substring(0, nombrePantalla.length() - 4);
			final String nombre = nombrePantalla;
			
			
			final String directorioProyecto = recurso.getProject().getLocation().toString();
			final String ficheroSalida = salidaDocumentacion;
			
			Job job = new Job("Generar ayuda") {
				protected IStatus run(IProgressMonitor monitor) {
					// Cleared at job start so an error text from an earlier run is not reported
					// for this one.
					textoErrorTrabajo = null;
					monitor.beginTask("Generar ayuda de la pantalla " + nombre, IProgressMonitor.UNKNOWN);
					monitor.subTask("Crear ayuda en " + ficheroSalida);
					if (monitor.isCanceled())
						return Status.CANCEL_STATUS;

					// Obtiene la documentación.
					Documentacion documentacion;
					try {
						documentacion = new Documentacion(ficheroSalida, directorioProyecto);
					} catch (IOException e) {
						// The IOException text is kept so the failure dialog can show why the
						// output could not be opened.
						textoErrorTrabajo = e.getMessage();
						return Status.CANCEL_STATUS;
					}
					monitor.subTask("Generando la ayuda...");
					if (monitor.isCanceled())
						return Status.CANCEL_STATUS;

					// A non-null return is taken as an error message and stops the job before
					// finalizar.
					textoErrorTrabajo = documentacion.generarAyudaExterna(recurso);
					if (textoErrorTrabajo != null) {
						return Status.CANCEL_STATUS;
					}

					monitor.subTask("Finalizando la generación.");
					// Finaliza la documentación.
					documentacion.finalizar();
					// Checked after finalizar, so a late cancel still reports failure although the
					// file was finished.
					if (monitor.isCanceled())
						return Status.CANCEL_STATUS;

					return Status.OK_STATUS;
				}
			};

			
			// Notificación del resultado
			job.addJobChangeListener(new JobChangeAdapter() {
				public void done(IJobChangeEvent event) {
					String mensaje = "";
					// Any non-OK result, a user cancel included, takes the failure branch.
					if (event.getResult().isOK()) {
						mensaje = "Ayuda de la pantalla " + nombre + " generada.";
						// Called only on success, after the file has been written.
						Utilidades.actualizarEntorno();
					} else {
						mensaje = "No se ha podido generar la ayuda de la pantalla " + nombre + " en " + ficheroSalida;
						// The job's own text comes first; otherwise a non-empty exception message
						// from the status is used; CANCEL_STATUS carries no exception, so a plain
						// cancel shows only the base message.
						if (textoErrorTrabajo != null) {
							mensaje += ": " + textoErrorTrabajo;
						} else if (event.getResult().getException() != null && event.getResult().getException().getMessage() != null
								&& !event.getResult().getException().getMessage().equals("")) {
							mensaje += ": " + event.getResult().getException().getMessage();
						}
					}
					final String mensajeResultado = mensaje;
					// done may run off the UI thread, so the dialog is posted with asyncExec.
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
			// Catches failures raised before the job is scheduled, such as a ClassCastException
			// from the selection.
			MessageDialog.openInformation(
					shell,
					"Plugin Aries",
					"Error al generar la ayuda de la pantalla: " + e.toString());
		}

		// Reached right after scheduling, so the trace closes before the job finishes.
		Traza.finMetodo();
	}

	/**
	 * Shared between the job thread and the listener. Each run clears it when its job starts.
	 */
	private String textoErrorTrabajo;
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
