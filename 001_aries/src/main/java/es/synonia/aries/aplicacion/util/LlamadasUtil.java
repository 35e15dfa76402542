package es.synonia.aries.aplicacion.util;

import es.synonia.aries.aplicacion.AplicacionAries;
import es.synonia.aries.sistema.Escritorio;
import es.synonia.aries.sistema.FactoriaPantalla;
import es.synonia.aries.sistema.Pantalla;

/**
 * Llamadas de una pantalla a otra.
 */
public final class LlamadasUtil {

	/**
	 * Para evitar instancias.
	 */
	private LlamadasUtil() {
	}

	/**
	 * Abre una pantalla en el área de trabajo; al cerrarla se vuelve a la
	 * actual.
	 * 
	 * @param nombre nombre de la pantalla
	 * @return la pantalla abierta e inicializada, o null si no se puede crear
	 */
	public static Pantalla llamarPantalla(String nombre) {
		Pantalla p = new FactoriaPantalla().crearPantalla(nombre);
		// If the screen cannot be created, the desktop is left as it was.
		if (p != null) {
			Escritorio escritorio = AplicacionAries.getAplicacion().getEscritorio();
			// The current screen is pushed before replacing it, so closing the new one returns to
			// it.
			escritorio.pushPantalla();
			escritorio.setPantalla(p);
		}
		return p;
	}
}
