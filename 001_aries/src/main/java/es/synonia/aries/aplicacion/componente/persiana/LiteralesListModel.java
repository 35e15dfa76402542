package es.synonia.aries.aplicacion.componente.persiana;

import es.synonia.aries.aplicacion.estructura.DiccionarioLiterales;

/**
 * Modelo de lista con una lista de literales de {@link DiccionarioLiterales}.
 */
public class LiteralesListModel extends OrdenableListModel {

	/** Versión de serialización */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor.
	 * 
	 * @param clave clave de la lista de literales
	 */
	public LiteralesListModel(String clave) {
		// A missing key yields an empty array, so the list has no elements.
		super(DiccionarioLiterales.getInstancia().getListaLiterales(clave));
	}
}
