// Pequeña sustitución de EchoPointNG, biblioteca que ningún repositorio sirve.
package echopointng.util;

import nextapp.echo2.app.Color;

/**
 * Creación de colores.
 */
public class ColorKit {

	public static Color clr(int r, int g, int b) {
		return new Color(r, g, b);
	}

	/**
	 * @param rgb El color en la forma "#RRGGBB"
	 */
	public static Color clr(String rgb) {
		return new Color(Integer.parseInt(rgb.substring(1), 16));
	}
}
