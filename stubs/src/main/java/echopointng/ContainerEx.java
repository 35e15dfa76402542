// Pequeña sustitución de EchoPointNG, biblioteca que ningún repositorio sirve.
package echopointng;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.PaneContainer;

/**
 * Contenedor de tamaño fijo con barras de desplazamiento, que admite paneles como hijos. Es una Column de Echo2;
 * {@link echopointng.peer.ContainerExPeer} añade al dibujarla el tamaño, el margen exterior, el desplazamiento y la
 * colocación de los hijos según su {@link echopointng.layout.DisplayLayoutData}.
 */
public class ContainerEx extends Column implements PaneContainer {
	private static final long serialVersionUID = 1L;

	public static final String PROPERTY_WIDTH = "width";
	public static final String PROPERTY_HEIGHT = "height";
	public static final String PROPERTY_OUTSETS = "outsets";
	public static final String PROPERTY_SCROLL_BAR_POLICY = "scrollBarPolicy";

	/** Barras de desplazamiento sólo cuando el contenido no cabe. */
	public static final int SCROLLBARS_AUTO = 4;

	public Extent getWidth() {
		return (Extent) getProperty(PROPERTY_WIDTH);
	}

	public void setWidth(Extent width) {
		setProperty(PROPERTY_WIDTH, width);
	}

	public Extent getHeight() {
		return (Extent) getProperty(PROPERTY_HEIGHT);
	}

	public void setHeight(Extent height) {
		setProperty(PROPERTY_HEIGHT, height);
	}

	public Insets getOutsets() {
		return (Insets) getProperty(PROPERTY_OUTSETS);
	}

	public void setOutsets(Insets outsets) {
		setProperty(PROPERTY_OUTSETS, outsets);
	}

	public int getScrollBarPolicy() {
		Integer politica = (Integer) getProperty(PROPERTY_SCROLL_BAR_POLICY);
		return politica == null ? 0 : politica.intValue();
	}

	public void setScrollBarPolicy(int scrollBarPolicy) {
		setProperty(PROPERTY_SCROLL_BAR_POLICY, Integer.valueOf(scrollBarPolicy));
	}
}
