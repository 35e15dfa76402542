package es.synonia.aries.ant;

import es.synonia.aries.plugin.popup.actions.InternacionalizacionAction;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Tarea Ant para la extracción de literales (internacionalización) de un
 * recurso.
 */
public class TareaInternacionalizacion extends Task {

	// Recurso a internacionalizar
	private IResource recurso = null;

	/**
	 * Ejecuta el algoritmo de internacionalización.
	 */
	public void execute() throws BuildException {

		log("Extrayendo literales...");

		if (recurso == null) {
			throw new BuildException(
					"Recurso de proyecto a internacionalizar no especificado");
		}

		try {

			InternacionalizacionAction accion = new InternacionalizacionAction();

			accion.run(recurso);

		} catch (Exception e) {
			// Any failure of the action is rethrown as a BuildException, which stops the build.
			throw new BuildException(e);
		}

		log("Tarea de internacionalización de literales finalizada.");
	}

	/**
	 * Establece el recurso sobre el cual se va a actuar.
	 * 
	 * @param valor
	 *            Path del recurso
	 */
	public void setRecurso(String valor) throws BuildException {
		// Puede ser un proyecto o un fichero/carpeta dentro de un proyecto
		IPath path = new Path(valor);
		// A path of one segment that does not resolve is treated as a project and must exist;
		// longer paths yield a folder reference even when the folder does not exist.
		recurso = ResourcesPlugin.getWorkspace().getRoot().findMember(path);
		if (recurso == null) {
			// Puede que el recurso no exista pero sea una carpeta. En ese caso
			// se construye una referencia a la misma
			if (path.segmentCount() > 1) {
				// Carpeta
				recurso = ResourcesPlugin.getWorkspace().getRoot().getFolder(
						path);
			} else {
				// Proyecto: debe existir
				recurso = ResourcesPlugin.getWorkspace().getRoot().getProject(
						valor);
				if (!recurso.exists()) {
					throw new BuildException("Recurso " + valor
							+ " no existente");
				}
			}
		}
	}
}
