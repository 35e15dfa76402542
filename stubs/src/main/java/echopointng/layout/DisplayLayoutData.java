// Pequeña sustitución de EchoPointNG, biblioteca que ningún repositorio sirve.
package echopointng.layout;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.layout.ColumnLayoutData;

/**
 * Posición y tamaño de un hijo de {@link echopointng.ContainerEx}. Es un ColumnLayoutData de Echo2 (alineación y
 * alto), con la posición, el ancho y la esquina.
 */
public class DisplayLayoutData extends ColumnLayoutData {
	private static final long serialVersionUID = 1L;

	/** El hijo sigue el flujo normal del contenedor. */
	public static final int POSITIONING_STATIC = 1;
	/** El hijo se coloca en left/top dentro del contenedor. */
	public static final int POSITIONING_ABSOLUTE = 2;

	private Extent left;
	private Extent top;
	private Extent width;
	private int position = POSITIONING_STATIC;

	public Extent getLeft() {
		return left;
	}

	public void setLeft(Extent left) {
		this.left = left;
	}

	public Extent getTop() {
		return top;
	}

	public void setTop(Extent top) {
		this.top = top;
	}

	public Extent getWidth() {
		return width;
	}

	public void setWidth(Extent width) {
		this.width = width;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
