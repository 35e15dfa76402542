package es.synonia.aries.aplicacion.componente;

import echopointng.ExpandableSection;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;

/**
 * Bloque plegable: su primer hijo es una sección plegable con el título, que
 * guarda el contenido añadido al bloque.
 */
public class BloquePlegable extends Column {

	/** Versión de serialización */
	private static final long serialVersionUID = 1L;

	/** Sección plegable */
	private ExpandableSection seccion = new ExpandableSection();

	/**
	 * Constructor.
	 */
	public BloquePlegable() {
		// super.add bypasses the override below; going through it would add the section into
		// itself.
		super.add(seccion, -1);
	}

	/**
	 * Pone el título del bloque.
	 * 
	 * @param texto título
	 */
	public void setTitulo(String texto) {
		seccion.setTitle(texto);
	}

	/**
	 * Añade el componente dentro de la sección plegable.
	 * 
	 * @param c componente
	 * @param n posición, o -1 al final
	 */
	@Override
	public void add(Component c, int n) {
		// Every add through this method lands inside the section, with n as the position there.
		seccion.add(c, n);
	}
}
