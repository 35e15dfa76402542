/*
 * Sets up the new-element wizard for DAOs. The page made in crearPaginaAsistente is kept so that
 * obtenerPropiedades can read the chosen entity from it and derive the template values Entidad,
 * EntidadExtendida and NombreElemento.
 */
package es.synonia.aries.plugin.asistentes;

import es.synonia.aries.plugin.util.Traza;
import es.synonia.aries.plugin.util.Utilidades;

/**
 * Asistente DAO
 */
public class AsistenteNuevoDAO extends AsistenteNuevoElemento {
	
	private static final String VAR_ENTIDAD = "Entidad";
	private static final String VAR_ENTIDAD_EXTENDIDA = "EntidadExtendida";
	
	/**
	 * This field hides the inherited field of the same name and keeps the DAO page type, which
	 * getEntidad needs.
	 */
	private PaginaAsistenteNuevoDAO paginaAsistente;
	
	private static String tr(String t) {
		return "AsistenteNuevoDAO " + t;
	}
	
	@Override
	protected PaginaAsistenteNuevoElemento crearPaginaAsistente() {
		Traza.traza(tr("crearPaginasAsistente"));
		paginaAsistente = new PaginaAsistenteNuevoDAO(seleccion, recurso);
		return paginaAsistente;
	}
	
	@Override
	protected void setConstantes() {
		Traza.traza(tr("setConstantes"));
		// This is a static field shared by all wizards of the base type, so the last subclass to
		// set it decides the template folder.
		AsistenteNuevoElemento.PATH_RECURSOS_ELEMENTO = "dao/";
		TITULO = Messages.TituloNuevoDao;
	}
	
	@Override
	protected void obtenerPropiedades() {
		Traza.traza(tr("obtenerPropiedades"));
		// Entidad
		String entidadExtendida = paginaAsistente.getEntidad();
		// Properties is a Hashtable, so a null entity from the page makes put throw
		// NullPointerException.
		propiedades.put(VAR_ENTIDAD_EXTENDIDA, entidadExtendida);
		String entidad = Utilidades.verSoloNombre(entidadExtendida);
		propiedades.put(VAR_ENTIDAD, entidad);
		// Nombre elemento
		String nombreElemento = entidad + "DAO";
		propiedades.put("NombreElemento", nombreElemento);
	}
}
