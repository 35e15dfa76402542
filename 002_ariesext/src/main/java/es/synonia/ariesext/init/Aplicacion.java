package es.synonia.ariesext.init;

import es.synonia.aries.aplicacion.AplicacionAries;
import es.synonia.aries.sistema.Escritorio;

/**
 * Clase que representa la funcionalidad de la aplicación
 */
public class Aplicacion extends AplicacionAries  {

	/**
	 * Versión de serialización
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Devuelve el escritorio inicial.
	 * 
	 * @return Escritorio inicial
	 */
	@Override
	protected Escritorio getEscritorioInicial() {
		// The application's starting desktop, with its own header, menu and welcome screen.
		Escritorio escritorio = new EscritorioParticular();
		return escritorio;
	}
}
