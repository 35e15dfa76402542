// Pequeña sustitución de EchoPointNG, biblioteca que ningún repositorio sirve.
package echopointng;

import nextapp.echo2.app.Label;

/**
 * Componente que muestra una imagen ({@link #setIcon(nextapp.echo2.app.ImageReference)}); lo dibuja Echo2 como un Label.
 */
public class ImageIcon extends Label {
	private static final long serialVersionUID = 1L;
}
