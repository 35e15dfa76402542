package es.synonia.aries.sistema.mensaje;

import es.synonia.aries.sistema.componente.ExcepcionValorIncorrecto;

import nextapp.echo2.app.ApplicationInstance;

/**
 * Mensajes al usuario sobre los campos de las pantallas.
 */
public final class MensajeUsuarioUtil {

	/**
	 * Para evitar instancias.
	 */
	private MensajeUsuarioUtil() {
	}

	/**
	 * Muestra el error de un campo con valor incorrecto y le pasa el foco.
	 * 
	 * @param e excepción con el mensaje y el componente
	 */
	public static void mostrarErrorComponente(ExcepcionValorIncorrecto e) {
		ApplicationInstance aplicacion = ApplicationInstance.getActive();
		// Focus moves only with an active application and a component in the exception; the
		// message is shown either way.
		if (aplicacion != null && e.getComponente() != null) {
			aplicacion.setFocusedComponent(e.getComponente());
		}
		VentanaMensaje.mostrarError(e.getMessage());
	}
}
