package es.synonia.aries.aplicacion.componente.persiana;

import nextapp.echo2.app.list.DefaultListModel;

/**
 * Modelo de lista para persianas (SelectField) con los elementos dados, en el
 * orden dado. La persiana devuelve como elemento seleccionado el propio
 * elemento (por ejemplo un ClaveValor).
 */
public class OrdenableListModel extends DefaultListModel {

	/** Versión de serialización */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor.
	 * 
	 * @param elementos elementos de la lista (pueden ser null)
	 */
	public OrdenableListModel(Object[] elementos) {
		// Elements keep the given order; nothing here sorts them.
		super(elementos);
	}
}
