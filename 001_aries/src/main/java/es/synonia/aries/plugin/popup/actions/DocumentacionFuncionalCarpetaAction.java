package es.synonia.aries.plugin.popup.actions;

import es.synonia.aries.plugin.ExcepcionPlugin;
import es.synonia.aries.plugin.util.Documentacion;
import es.synonia.aries.plugin.util.Utilidades;

import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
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
 * Implementación de la acción para generar la documentación funcional de una carpeta
 * 
 * 
 */
public class DocumentacionFuncionalCarpetaAction implements IObjectActionDelegate {

	/** Iselection con la carpeta para la que se va a generar la documentación funcional */
	private ISelection seleccion;

	/**
	 * Constructor.
	 */
	public DocumentacionFuncionalCarpetaAction() {
		super();
	}

	/**
	 * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
	 *      No se hace ninguna acción.
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	/**
	 * @see IActionDelegate#run(IAction) Generar la documentación funcional de la carpeta.
	 */
	public void run(IAction action) {
		// The Shell is taken before the try so the outer catch can also use it for its error
		// dialog.
		final Shell shell = Utilidades.getShell();
		try {
			if (!(seleccion instanceof IStructuredSelection)) {
				return;
			}

			IStructuredSelection istructSeleccion = (IStructuredSelection) seleccion;
			// The first element must be a folder; any other type throws ClassCastException, which
			// the outer catch reports.
			final IFolder carpeta = (IFolder) istructSeleccion.getFirstElement();

			if (carpeta == null) {
				return;
			}

			// Obtener el recurso que se usara para buscar el proyecto
			IResource recurso = carpeta.getAdapter(IResource.class);

			if (recurso == null) {
				return;
			}

			// Obtener el nombre de la carpeta
			final String nombreCarpeta = carpeta.getName();

			// Obtener el file donde se debe realizar la generación
			String salidaDocumentacion = "";
			try {
				salidaDocumentacion = Documentacion.getPathDocumentacionFuncional(recurso);
			} catch (ExcepcionPlugin e) {
				// Mostrar mensaje de error
                MessageDialog.openInformation(shell, "Plugin Aries", e.getMessage());
                return;
			}

			// The output file is named after the folder, for example "pantallas" gives "<docs
			// path>pantallas.html".
			salidaDocumentacion += nombreCarpeta + ".html";

			// Obtener el directorio del proyecto.
			final String directorioProyecto = recurso.getProject().getLocation().toString();
			final String ficheroSalida = salidaDocumentacion;

			// Crear el job para generar en segundo plano
			Job job = new Job("Generar documentación") {
				protected IStatus run(IProgressMonitor monitor) {
					try {
						monitor.beginTask("Generar documentación de la carpeta " + nombreCarpeta, IProgressMonitor.UNKNOWN);

						monitor.subTask("Crear la documentación en " + ficheroSalida);
						if (monitor.isCanceled()) {
							return Status.CANCEL_STATUS;
						}

						// Crear la documentación
						Documentacion documentacion = new Documentacion(ficheroSalida, directorioProyecto);

						monitor.subTask("Generando la documentación...");
						if (monitor.isCanceled()) {
							return Status.CANCEL_STATUS;
						}

						// Recurses through every subfolder; if it stops early on cancel, finalizar
						// still runs below.
						generarDocumentacionCarpeta(carpeta, documentacion, monitor);

						monitor.subTask("Finalizando la generación de documentación.");
						documentacion.finalizar();

						if (monitor.isCanceled()) {
							return Status.CANCEL_STATUS;
						}

						return Status.OK_STATUS;

					} catch (final CoreException | IOException e) {
						Display.getDefault().asyncExec(new Runnable() {
							public void run() {
								MessageDialog.openInformation(shell, "Plugin Aries",
								        "Error al generar la documentación funcional de la carpeta: " + e.toString());
							}
						});

						return Status.CANCEL_STATUS;
					}
				}
			};

			job.addJobChangeListener(new JobChangeAdapter() {
				public void done(IJobChangeEvent event) {
					String mensaje = "";
					if (event.getResult().isOK()) {
						mensaje = "Documentación de la carpeta " + nombreCarpeta + " generada en " + ficheroSalida;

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

			job.schedule();
		} catch (Exception e) {
			MessageDialog.openInformation(shell, "Plugin Aries",
					"Error al generar la documentación funcional de la carpeta: " + e.toString());
		}
	}

	/**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		this.seleccion = selection;
	}

	/**
	 * Generar la documentación de las pantallas de una carpeta.
	 * 
	 * @param carpeta carpeta para la que se generará la documentación
	 * @param documentacion documentación
	 * @param monitor monitor para informar del progreso
	 * @throws CoreException en caso de error
	 */
	private void generarDocumentacionCarpeta(IFolder carpeta, Documentacion documentacion, IProgressMonitor monitor)
	        throws CoreException {
		// Obtener todos los documentos de la carpeta
		IResource[] elementosCarpeta = carpeta.members();

		for (int i = 0; i < elementosCarpeta.length; i++) {
			// Cancel is checked per member so that deep trees can stop partway; the caller still
			// finalizes what was written.
			if (monitor.isCanceled()) {
				return;
			}

			final IResource recurso = elementosCarpeta[i];
			// Si es una carpeta, generar la documentación de sus documentos
			if (recurso instanceof IFolder) {
				monitor.subTask("Generar documentacion de la carpeta " + recurso.getName());
				generarDocumentacionCarpeta((IFolder) recurso, documentacion, monitor);
				//Si es un fichero, comprobar si es "xml"
			} else if (recurso instanceof IFile) {
				// Only files with the lowercase extension "xml" are screens; "XML" and other files
				// are skipped.
				if ("xml".equals(recurso.getFileExtension())) {
					monitor.subTask("Generar documentación de la pantalla " + recurso.getName());
					if (!documentacion.generarPantalla(recurso)) {
						// Se está en el hilo del Job: el mensaje se muestra en el hilo de la interfaz.
						Display.getDefault().asyncExec(new Runnable() {
							public void run() {
								MessageDialog.openInformation(Display.getDefault().getActiveShell(), "Plugin Aries",
										"No se ha podido generar la documentación de la pantalla " + recurso.getName());
							}
						});

						// The first screen that fails stops this folder level; the caller
						// continues with the remaining members of its own folder.
						return;
					}
				}
			}
		}
	}
}
