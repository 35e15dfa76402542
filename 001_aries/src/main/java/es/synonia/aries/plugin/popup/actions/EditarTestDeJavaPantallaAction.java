package es.synonia.aries.plugin.popup.actions;

import es.synonia.aries.plugin.util.Traza;

import org.eclipse.core.resources.IResource;

/**
 * Acción para editar la clase test asociada a la clase java actual.
 *
 */
public class EditarTestDeJavaPantallaAction extends EditarFicheroDeJavaPantallaAction {
	
	private static String tr(String t) { return "EditarTestDeJavaPantallaAction " + t;}
	
	@Override
	protected void fijarFicheroAEditar(IResource recurso) {
		Traza.iniMetodo(tr("fijarFicheroAEditar " + recurso.getName()));
		// Only the project's own "src" folder becomes "test/src"; a folder named src deeper in the
		// package path stays as it is.
		String proyecto = recurso.getProject().getFullPath().toString();
		m_ficheroAEditar = proyecto + "/test" + m_pathFuente.substring(proyecto.length());
		// The extension was already removed, so "/p/src/a/Alta" becomes
		// "/p/test/src/a/AltaTest.java".
		m_ficheroAEditar += "Test.java";
		Traza.finMetodo();
	}

}
