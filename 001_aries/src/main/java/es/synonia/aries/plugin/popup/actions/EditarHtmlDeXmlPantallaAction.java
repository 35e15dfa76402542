package es.synonia.aries.plugin.popup.actions;

import es.synonia.aries.plugin.util.Traza;
import es.synonia.aries.plugin.util.Utilidades;

import org.eclipse.core.resources.IResource;

/**
 * Acción para editar el fichero HTML de una pantalla a partir del XML.
 *
 */
public class EditarHtmlDeXmlPantallaAction extends EditarFicheroDeXmlPantallaAction {
	
	
	private static String tr(String t) { return "EditarHtmlDeXmlPantallaAction " + t;}	 
	
	protected void fijarFicheroAEditar(IResource recurso) {
		Traza.iniMetodo(tr("fijarFicheroAEditar " + recurso.getName()));

		
		// The HTML name comes from the utility using the "P" kind.
		m_ficheroAEditar = Utilidades.getNombreHtml(recurso, "P");
		// La ayuda HTML se abre en el editor de texto, no en el Java heredado.
		m_editor = "org.eclipse.ui.DefaultTextEditor";
		Traza.finMetodo();
	}
}
