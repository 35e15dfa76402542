package es.synonia.aries.plugin;

import es.synonia.aries.plugin.util.Traza;

import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.ui.IStartup;

/**
 * Tarea de arranque del Plugin (llamada en el momento de iniciar el
 * workbench).
 */
public class Arranque implements IStartup {

	/**
	 * Registra el escuchador de cambios de recursos en el workspace.
	 */
	public void earlyStartup() {

		Traza.traza("Arranque earlyStartup");
		IResourceChangeListener listener = new EscuchadorCambiosRecursos();
		// Registered only for POST_CHANGE, so the listener sees changes after they are applied and
		// is never removed while the workbench runs.
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		workspace.addResourceChangeListener(listener,
				IResourceChangeEvent.POST_CHANGE);
	}
}
