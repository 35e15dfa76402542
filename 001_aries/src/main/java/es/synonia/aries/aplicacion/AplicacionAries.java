package es.synonia.aries.aplicacion;

import java.util.Locale;

/**
 * Esta clase da acceso a métodos que permiten obtener información sobre la
 * aplicación que está corriendo, así como el locale actual.
 * 
 */
public class AplicacionAries {

	/**
	 * Fully qualified name of this class, kept as a string so it can be referred to without a
	 * compile-time dependency.
	 */
	public static final String ARIES_IMPL = "es.synonia.aries.aplicacion.AplicacionAries";

	/**
	 * Devuelve una referencia a la clase que da acceso a la aplicación ARIES.
	 * 
	 * @return Siempre null en esta implementación.
	 */
	public static AplicacionAries getAplicacionAries() {

		// Callers must handle null, because no instance is ever returned here.
		return null;
	}

	/**
	 * Devuelve el objeto Locale actual.
	 * 
	 * @return Siempre null en esta implementación.
	 */
	public Locale getLocale() {
		return null;
	}

}
