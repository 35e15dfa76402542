package es.synonia.aries.aplicacion.estructura;

import nextapp.echo2.app.Component;

/**
 * Lo que recibe un método validar&lt;Campo&gt;(InfoValidacionCelda) de un campo
 * que es columna de una tabla: el campo y su valor en la celda.
 */
public class InfoValidacionCelda extends InfoValidacion {

	/** Versión de serialización */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor.
	 * 
	 * @param componente campo validado
	 * @param valor valor del campo en la celda
	 */
	public InfoValidacionCelda(Component componente, Object valor) {
		// Adds nothing. The separate type lets a validation method for a table cell be told apart
		// by its parameter.
		super(componente, valor);
	}
}
