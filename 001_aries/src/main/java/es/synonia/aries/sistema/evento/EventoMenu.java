package es.synonia.aries.sistema.evento;

/**
 * Evento que produce una opción de menú al pulsarla.
 */
public class EventoMenu extends Evento {

	/** Versión de serialización */
	private static final long serialVersionUID = 1L;

	/** Comando de la opción */
	private String comando;

	/**
	 * Constructor.
	 * 
	 * @param origen menú que produce el evento
	 * @param comando comando (identificador) de la opción pulsada
	 */
	public EventoMenu(Object origen, String comando) {
		super(origen);
		// The menu is the origin; the command identifies which option was pressed.
		this.comando = comando;
	}

	/**
	 * @return el comando de la opción pulsada
	 */
	public String getComando() {
		return comando;
	}
}
