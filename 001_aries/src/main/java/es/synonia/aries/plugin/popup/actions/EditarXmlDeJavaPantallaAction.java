/*
 * Opens a screen's XML from its Java source by moving the path below the screen package into
 * src/recursos/pantallas with an ".xml" extension.
 */
package es.synonia.aries.plugin.popup.actions;

import es.synonia.aries.plugin.Constantes;
import es.synonia.aries.plugin.util.Traza;

import org.eclipse.core.resources.IResource;

/**
 * Acción para editar el fichero XML de una pantalla a partir del java.
 *
 */
public class EditarXmlDeJavaPantallaAction extends EditarFicheroDeJavaPantallaAction {
	
	private static String tr(String t) { return "EditarXmlDeJavaPantallaAction " + t;}
	
	@Override
	protected void fijarFicheroAEditar(IResource recurso) {
		Traza.iniMetodo(tr("fijarFicheroAEditar " + recurso.getName()));
		// Example: m_pathFuente "/p/src/a/b/x/Alta" with origin "/p/src/a/b/" gives
		// "p/src/recursos/pantallas/x/Alta.xml", with no leading slash.
		m_ficheroAEditar = recurso.getProject().getName()
				+ "/" + "src/" + "recursos/pantallas/" + m_pathFuente.substring(m_pathOrigenFuentes.length()) + ".xml";
		// Replaces the inherited Java editor so the XML opens in the XML editor.
		m_editor = Constantes.EDITOR_XML;
		Traza.finMetodo();
	}
}
