package es.synonia.aries.util;

import nextapp.echo2.app.Column;

/**
 * Componente complejo de prueba: anota la llamada a finCarga.
 */
public class ComplejoPrueba extends Column implements ComponenteComplejo {
	private static final long serialVersionUID = 1L;
	/**
	 * Package-private so the test can read it; only finCarga sets it.
	 */
	boolean cargado;

	@Override
	public void finCarga() {
		cargado = true;
	}
}
