// Pequeña sustitución de EchoPointNG, biblioteca que ningún repositorio sirve.
package echopointng.layout;

import java.io.Serializable;

import nextapp.echo2.app.Alignment;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.LayoutData;

/**
 * Posición y tamaño de un hijo de {@link echopointng.ContainerEx}.
 */
public class DisplayLayoutData implements LayoutData, Serializable {
	private static final long serialVersionUID = 1L;

	/** El hijo sigue el flujo normal del contenedor. */
	public static final int POSITIONING_STATIC = 1;
	/** El hijo se coloca en left/top dentro del contenedor. */
	public static final int POSITIONING_ABSOLUTE = 2;

	private Extent left;
	private Extent top;
	private Extent width;
	private Extent height;
	private Alignment alignment;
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

	public Extent getHeight() {
		return height;
	}

	public void setHeight(Extent height) {
		this.height = height;
	}

	public Alignment getAlignment() {
		return alignment;
	}

	public void setAlignment(Alignment alignment) {
		this.alignment = alignment;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
