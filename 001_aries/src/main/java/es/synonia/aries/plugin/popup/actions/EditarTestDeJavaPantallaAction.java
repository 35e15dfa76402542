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
		// Every occurrence of "/src/" is replaced, so a path with "src" nested deeper changes in
		// more than one place.
		m_ficheroAEditar = m_pathFuente.replace("/src/", "/test/src/");
		// The extension was already removed, so "/p/src/a/Alta" becomes
		// "/p/test/src/a/AltaTest.java".
		m_ficheroAEditar += "Test.java";
		Traza.finMetodo();
	}

}
