package es.synonia.aries.aplicacion.estructura;

import java.io.Serializable;

import nextapp.echo2.app.Component;

/**
 * Lo que recibe un método validar&lt;Campo&gt;(InfoValidacion): el campo y su
 * valor.
 */
public class InfoValidacion implements Serializable {

	/** Versión de serialización */
	private static final long serialVersionUID = 1L;

	/** Campo validado */
	private Component componente;

	/** Valor del campo */
	private Object valor;

	/**
	 * Constructor.
	 * 
	 * @param componente campo validado
	 * @param valor valor del campo
	 */
	public InfoValidacion(Component componente, Object valor) {
		this.componente = componente;
		// The value is kept as passed, so getValor does not read the component again.
		this.valor = valor;
	}

	/**
	 * @return el campo validado
	 */
	public Component getComponente() {
		return componente;
	}

	/**
	 * @return el valor del campo
	 */
	public Object getValor() {
		return valor;
	}
}
