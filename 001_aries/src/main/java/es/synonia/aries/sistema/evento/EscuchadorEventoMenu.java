package es.synonia.aries.sistema.evento;

import java.io.Serializable;

/**
 * Escuchador de los eventos de un menú.
 */
public interface EscuchadorEventoMenu extends Serializable {

	/**
	 * Procesa el evento.
	 * 
	 * @param evento evento producido
	 */
	void procesarEvento(Evento evento);
}
