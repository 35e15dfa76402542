// Pequeña sustitución de EchoPointNG, biblioteca que ningún repositorio sirve.
package echopointng;

import nextapp.echo2.app.Extent;

/**
 * Medida en pixels.
 */
public class ExtentEx extends Extent {
	private static final long serialVersionUID = 1L;

	public ExtentEx(int pixels) {
		super(pixels, Extent.PX);
	}
}
