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
 * a partir del fichero java.
 *
 */
public abstract class EditarFicheroDeJavaPantallaAction implements IObjectActionDelegate {

	// Fija el nombre del fichero a editar en la variable m_ficheroAEditar.
	// Puede fijar también el editor si fuera distinto al fijado en la variable m_editor.
	abstract protected void fijarFicheroAEditar(IResource recurso);
	
	private static String tr(String t) { return "EditarFicheroDeJavaPantallaAction " + t;}
	
	public EditarFicheroDeJavaPantallaAction() {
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
			// The resource is resolved from the selection stored by selectionChanged.
			IResource recurso = Utilidades.getRecursoSeleccionado(seleccion);
			if (recurso == null) {
				Traza.traza("recurso null -> termino");
				Traza.finMetodo();
				return;
			}
			
			// Recurso seleccionado.
			m_pathFuente = recurso.getFullPath().removeFileExtension().toString();


			String paqueteDefectoPantalla = Utilidades.buscarPaquetePantalla(recurso);
			// The expected source root is "/<project>/src/" plus the screen package as a folder
			// path, ending in "/" so that a prefix match stops at whole folder names.
			m_pathOrigenFuentes = "/" + recurso.getProject().getName()
					+ "/" + "src/" + paqueteDefectoPantalla.replace('.', '/') + "/";

			// Resources outside that root are ignored, because subclasses take the relative part
			// of the path by cutting this prefix off m_pathFuente.
			if (!m_pathFuente.startsWith(m_pathOrigenFuentes)) {
				Traza.traza(m_pathFuente + " no comienza por " + m_pathOrigenFuentes + " -> termino");
				Traza.finMetodo();
				return;
			}
			
			fijarFicheroAEditar(recurso);
			Shell shell = Utilidades.getShell();
			// A subclass can leave m_ficheroAEditar or m_editor null to have nothing opened.
			if (m_ficheroAEditar != null && m_editor != null) {
				Utilidades.editarArchivo(shell, m_ficheroAEditar, m_editor);
			}
		}
		catch (Exception e) {
			// Errors are only printed, never shown to the user; the trace is still closed below.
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
	/**
	 * This is the Java editor by default; subclasses may replace it inside fijarFicheroAEditar.
	 */
	protected String m_editor = Constantes.EDITOR_JAVA;
	protected String m_pathFuente;
	protected String m_pathOrigenFuentes;
}
