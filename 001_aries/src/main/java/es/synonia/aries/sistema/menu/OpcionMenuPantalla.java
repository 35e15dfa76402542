package es.synonia.aries.sistema.menu;

import nextapp.echo2.app.ImageReference;

/**
 * Opción del menú de una pantalla.
 */
public class OpcionMenuPantalla extends OpcionMenu {

	/** Versión de serialización */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor.
	 * 
	 * @param comando comando de la opción; la pantalla ejecuta do&lt;Comando&gt;()
	 * @param texto texto visible
	 * @param estilo nombre de estilo del botón, o null para el estilo de las opciones de pantalla
	 * @param imagen imagen, o null
	 */
	public OpcionMenuPantalla(String comando, String texto, String estilo, ImageReference imagen) {
		super(comando, texto, imagen);
		// The style is never null here, so Menu.presentar keeps it instead of falling back to
		// Menu.ESTILO_OPCION.
		setStyleName(estilo == null ? MenuPantalla.ESTILO_OPCION : estilo);
	}
}
