package es.synonia.aries.sistema.evento;

import java.io.Serializable;

/**
 * Evento del sistema.
 */
public class Evento implements Serializable {

	/** Versión de serialización */
	private static final long serialVersionUID = 1L;

	/** Origen del evento */
	private Object origen;

	/**
	 * Constructor.
	 * 
	 * @param origen objeto que produce el evento
	 */
	public Evento(Object origen) {
		// Kept as given; for close events it is the closed screen.
		this.origen = origen;
	}

	/**
	 * @return el objeto que produce el evento
	 */
	public Object getOrigen() {
		return origen;
	}
}
