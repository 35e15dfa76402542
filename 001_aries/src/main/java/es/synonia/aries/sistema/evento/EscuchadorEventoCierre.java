package es.synonia.aries.sistema.evento;

import java.io.Serializable;

/**
 * Escuchador del cierre de una pantalla.
 */
public interface EscuchadorEventoCierre extends Serializable {

	/**
	 * Procesa el evento.
	 * 
	 * @param evento evento producido; su origen es la pantalla cerrada
	 */
	void procesarEvento(Evento evento);
}
