/*
 * Sets up the generic new-element wizard for components. It supplies a component page, sets the
 * template folder and the title, and lets that page write its own values into the template
 * properties.
 */
package es.synonia.aries.plugin.asistentes;

import es.synonia.aries.plugin.util.Traza;

/**
 * Asistente de componente
 */
public class AsistenteNuevoComponente extends AsistenteNuevoElemento {

	/**
	 * This field has the same name as the base class's field, so inside this class it hides the
	 * inherited one and keeps the concrete page type that fijarPropiedades needs.
	 */
	private PaginaAsistenteNuevoComponente paginaAsistente;
	
	@Override
	protected PaginaAsistenteNuevoElemento crearPaginaAsistente() {
		Traza.traza(tr("crearPaginasAsistente"));
		paginaAsistente = new PaginaAsistenteNuevoComponente(seleccion, recurso);
		return paginaAsistente;
	}

	@Override
	protected void setConstantes() {
		Traza.traza(tr("setConstantes"));
		// This field is static, so the folder is shared by every wizard of the base type until
		// another subclass overwrites it.
		AsistenteNuevoElemento.PATH_RECURSOS_ELEMENTO = "componente/";
		TITULO = Messages.AsistenteNuevoComponente_Titulo;
	}

	@Override
	protected void obtenerPropiedades() {
		Traza.traza(tr("obtenerPropiedades"));
		paginaAsistente.fijarPropiedades(propiedades);
	}
	
	private static String tr(String t) {
		return "AsistenteNuevoComponente " + t;
	}
}
