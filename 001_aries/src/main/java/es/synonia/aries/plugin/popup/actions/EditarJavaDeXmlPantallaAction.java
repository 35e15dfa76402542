/*
 * Opens the Java class of a screen chosen from its XML file by moving the XML's path below the
 * screens folder under the screen package in src, with a ".java" extension and the inherited Java
 * editor.
 */
package es.synonia.aries.plugin.popup.actions;

import es.synonia.aries.plugin.util.Traza;
import es.synonia.aries.plugin.util.Utilidades;

import org.eclipse.core.resources.IResource;

/**
 * Acción para editar el fichero java de una pantalla a partir del XML.
 *
 */
public class EditarJavaDeXmlPantallaAction extends EditarFicheroDeXmlPantallaAction {
	
	private static String tr(String t) { return "EditarJavaDeXmlPantallaAction " + t;}	 
	protected void fijarFicheroAEditar(IResource recurso) {
		Traza.iniMetodo(tr("fijarFicheroAEditar " + recurso.getName()));
		String paqueteDefectoPantalla = Utilidades.buscarPaquetePantalla(recurso);
		// Example: project "p", package "a.b", m_pathPantalla "/p/src/recursos/pantallas/x/alta"
		// gives "p/src/a/b/x/alta.java"; the base run has already set both fields and checked the
		// prefix.
		m_ficheroAEditar = recurso.getProject().getName()
				+ "/" + "src/" + paqueteDefectoPantalla.replace('.', '/') + "/" + m_pathPantalla.substring(m_pathOrigenPantallas.length()) + ".java";
		
		Traza.traza(tr(" -> " + m_ficheroAEditar));
		Traza.finMetodo();
	}
}
