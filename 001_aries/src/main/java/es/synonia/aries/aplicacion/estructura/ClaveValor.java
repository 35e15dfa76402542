package es.synonia.aries.aplicacion.estructura;

import java.io.Serializable;

/**
 * Par clave y valor; se presenta con el valor.
 * 
 * @param <K> tipo de la clave
 * @param <V> tipo del valor
 */
public class ClaveValor<K, V> implements Serializable {

	/** Versión de serialización */
	private static final long serialVersionUID = 1L;

	/** Clave */
	private K clave;

	/** Valor */
	private V valor;

	/**
	 * Constructor.
	 * 
	 * @param clave clave
	 * @param valor valor
	 */
	public ClaveValor(K clave, V valor) {
		this.clave = clave;
		this.valor = valor;
	}

	/**
	 * @return la clave
	 */
	public K getClave() {
		return clave;
	}

	/**
	 * @return el valor
	 */
	public V getValor() {
		return valor;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// The value is what a list or persiana shows. A null value shows as empty text, never
		// "null".
		return valor == null ? "" : valor.toString();
	}
}
