package es.synonia.aries.aplicacion.estructura;

import java.io.Serializable;

/**
 * Error que devuelve un método validar&lt;Campo&gt;(InfoValidacion) de una
 * pantalla cuando el valor del campo no es válido; null indica que es válido.
 */
public class ErrorValidacion implements Serializable {

	/** Versión de serialización */
	private static final long serialVersionUID = 1L;

	/** Mensaje para el usuario */
	private String mensaje;

	/**
	 * Constructor.
	 * 
	 * @param mensaje mensaje para el usuario
	 */
	public ErrorValidacion(String mensaje) {
		// Any instance marks the field as not valid, whatever its message. Valid fields get null
		// instead.
		this.mensaje = mensaje;
	}

	/**
	 * @return el mensaje para el usuario
	 */
	public String getMensaje() {
		return mensaje;
	}
}
