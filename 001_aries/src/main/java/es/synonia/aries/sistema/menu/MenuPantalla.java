package es.synonia.aries.sistema.menu;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Row;

/**
 * Menú de una pantalla: una fila de opciones sobre su contenido.
 */
public class MenuPantalla extends Menu {

	/** Versión de serialización */
	private static final long serialVersionUID = 1L;

	/** Estilo de las opciones de pantalla */
	public static final String ESTILO_OPCION = "OpcionMenuPantalla";

	/*
	 * (non-Javadoc)
	 * 
	 * @see es.synonia.aries.sistema.menu.Menu#crearComponente()
	 */
	@Override
	protected Component crearComponente() {
		// A Row lays the options side by side. Menu.presentar still defaults to
		// Menu.ESTILO_OPCION; this class's constant is applied by OpcionMenuPantalla.
		Row r = new Row();
		r.setStyleName("MenuPantalla");
		return r;
	}
}
