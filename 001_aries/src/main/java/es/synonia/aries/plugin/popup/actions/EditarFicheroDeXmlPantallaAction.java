package es.synonia.aries.plugin.popup.actions;

import es.synonia.aries.plugin.Constantes;
import es.synonia.aries.plugin.util.Traza;
import es.synonia.aries.plugin.util.Utilidades;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Clase abstracta base para las acciones que editan ficheros relacionados con una pantalla
 * a partir del fichero xml.
 *
 */
public abstract class EditarFicheroDeXmlPantallaAction implements IObjectActionDelegate {

	// Fija el nombre del fichero a editar en la variable m_ficheroAEditar.
	// Puede fijar también el editor si fuera distinto al fijado en la variable m_editor.
	abstract protected void fijarFicheroAEditar(IResource recurso);
	
	private static String tr(String t) { return "EditarFicheroDeXmlPantallaAction " + t;}
	
	public EditarFicheroDeXmlPantallaAction() {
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
		try {
			IResource recurso = Utilidades.getRecursoSeleccionado(seleccion);
			if (recurso == null) {
				Traza.traza("recurso null -> termino");
				Traza.finMetodo();
				return;
			}
			
			// Recurso seleccionado.
			m_pathPantalla = recurso.getFullPath().removeFileExtension().toString();


			// Screen XML files are expected under the fixed folder src/recursos/pantallas of the
			// project.
			m_pathOrigenPantallas = "/" + recurso.getProject().getName()
					+ "/" + "src/" + "recursos/pantallas/";

			// Anything outside that folder is ignored, because subclasses cut this prefix off
			// m_pathPantalla to get the relative screen path.
			if (!m_pathPantalla.startsWith(m_pathOrigenPantallas)) {
				Traza.traza(m_pathPantalla + " no comienza por " + m_pathOrigenPantallas + " -> termino");
				Traza.finMetodo();
				return;
			}
			
			fijarFicheroAEditar(recurso);
			Shell shell = Utilidades.getShell();
			if (m_ficheroAEditar != null && m_editor != null) {
				Utilidades.editarArchivo(shell, m_ficheroAEditar, m_editor);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		Traza.finMetodo();
	}

	private ISelection seleccion;

	/**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		seleccion = selection;
	}

	protected String m_ficheroAEditar;
	protected String m_editor = Constantes.EDITOR_JAVA;
	protected String m_pathPantalla;
	protected String m_pathOrigenPantallas;
}
