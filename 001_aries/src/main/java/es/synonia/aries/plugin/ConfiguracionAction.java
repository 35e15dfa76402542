package es.synonia.aries.plugin;

import es.synonia.aries.plugin.asistentes.AsistenteConfiguracion;
import es.synonia.aries.plugin.asistentes.EjecutorConfiguracionAsistente;
import es.synonia.aries.plugin.util.Traza;
import es.synonia.aries.plugin.util.Utilidades;

import java.util.Properties;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Acción para mostrar el asistente de configuración de la aplicación.
 */
public class ConfiguracionAction implements IObjectActionDelegate {

	/**
	 * Nombre de fichero de configuración XML del asistente.
	 */
	private static final String NOMBRE_FICHERO_CONFIGURACION = "recursos/configuracion/configuracion_asistente.xml";

	/**
	 * Selección sobre la cual actúa la acción.
	 */
	private ISelection seleccion;

	/**
	 * Nothing is needed here; the dialog uses its own Shell.
	 */
	public void setActivePart(final IAction action,
			final IWorkbenchPart targetPart) {
	}

	/**
	 * Muestra el asistente de configuración.
	 */
	public void run(final IAction action) {

		Traza.traza("run");

		// A new Shell is created on each run and never disposed here.
		Shell shell = new Shell();

		// Recurso sobre el cual se debe mostrar el diálogo
		IResource recurso = Utilidades.getRecursoSeleccionado(seleccion);

		// With nothing usable selected the action does nothing, without any message.
		if (recurso == null) {
			return;
		}

		AsistenteConfiguracion asistente = new AsistenteConfiguracion(
				NOMBRE_FICHERO_CONFIGURACION);

		WizardDialog dialog = new WizardDialog(shell, asistente);

		dialog.create();

		dialog.open();

		Properties opcionesElegidas = asistente.getOpcionesElegidas();

		// A null result means the wizard was cancelled, so no files are generated.
		if (opcionesElegidas == null) {
			return;
		}

		// Se invoca al ejecutor que hará las tareas de generación de ficheros
		EjecutorConfiguracionAsistente ejecutor = new EjecutorConfiguracionAsistente();

		try {
			// An empty subdirectory means resources are taken from the root of the configuration
			// location.
			String subdirectorioRecursos = "";
			ejecutor.hacer(NOMBRE_FICHERO_CONFIGURACION,
					subdirectorioRecursos, opcionesElegidas, shell, recurso,
					null);
		} catch (CoreException e) {
			// Only CoreException is caught; other runtime failures from the executor propagate to
			// the workbench.
			Traza.traza("Error: " + e.getMessage());
			MessageDialog.openError(shell,
					es.synonia.aries.plugin.asistentes.Messages.ErrorEnPlugin,
					e.getMessage());
		}
	}

	public void selectionChanged(final IAction action,
			final ISelection selectionParam) {
		this.seleccion = selectionParam;
	}
}
