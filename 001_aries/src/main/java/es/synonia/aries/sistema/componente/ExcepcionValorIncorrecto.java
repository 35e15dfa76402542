package es.synonia.aries.sistema.componente;

import nextapp.echo2.app.Component;

/**
 * Valor incorrecto en un campo de una pantalla.
 */
public class ExcepcionValorIncorrecto extends Exception {

	/** Versión de serialización */
	private static final long serialVersionUID = 1L;

	/** Componente con el valor incorrecto */
	private transient Component componente;

	/**
	 * Constructor.
	 * 
	 * @param mensaje mensaje para el usuario
	 * @param componente componente con el valor incorrecto, o null
	 */
	public ExcepcionValorIncorrecto(String mensaje, Component componente) {
		super(mensaje);
		// The component field is transient, so after serialization getComponente returns null;
		// callers must accept null.
		this.componente = componente;
	}

	/**
	 * @return el componente con el valor incorrecto, o null
	 */
	public Component getComponente() {
		return componente;
	}
}
