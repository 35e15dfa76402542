/*
 * Sets up the new-element wizard for services by supplying its page, template folder and title.
 * obtenerPropiedades adds nothing, so the templates see only what propiedades already holds.
 */
package es.synonia.aries.plugin.asistentes;

import es.synonia.aries.plugin.util.Traza;

/**
 * Asistente de servicio
 */
public class AsistenteNuevoServicio extends AsistenteNuevoElemento {

	
	/**
	 * This field hides the inherited field of the same name and keeps the concrete service page
	 * type.
	 */
	private PaginaAsistenteNuevoServicio paginaAsistente;
	
	@Override
	protected PaginaAsistenteNuevoElemento crearPaginaAsistente() {
		Traza.traza(tr("crearPaginasAsistente"));
		paginaAsistente = new PaginaAsistenteNuevoServicio(seleccion, recurso);
		return paginaAsistente;
	}

	@Override
	protected void setConstantes() {
		Traza.traza(tr("setConstantes"));
		// This is a static field, so the value stays shared by every wizard of the base type until
		// another subclass replaces it.
		AsistenteNuevoElemento.PATH_RECURSOS_ELEMENTO = "servicio/";
		TITULO = Messages.AsistenteNuevoServicio_Titulo;
	}

	@Override
	protected void obtenerPropiedades() {
		// El servicio no añade propiedades propias
	}
	
	private static String tr(String t) {
		return "AsistenteNuevoServicio " + t;
	}
}
