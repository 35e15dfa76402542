// Pequeña sustitución de EchoPointNG, biblioteca que ningún repositorio sirve.
package echopointng.model;

import nextapp.echo2.app.Color;

/**
 * Paleta de colores que ofrece un {@link echopointng.ColorChooser}.
 */
public interface ColorSwatchModel {

	/** Los colores de la paleta, en el orden en que se muestran. */
	Color[] getColorSwatches();

	/** Texto de ayuda del color, o null si no tiene. */
	String getColorDescription(Color color);
}
