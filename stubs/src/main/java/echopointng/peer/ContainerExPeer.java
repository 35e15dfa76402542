// Pequeña sustitución de EchoPointNG, biblioteca que ningún repositorio sirve.
package echopointng.peer;

import echopointng.ContainerEx;
import echopointng.layout.DisplayLayoutData;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.update.ServerComponentUpdate;
import nextapp.echo2.webcontainer.ContainerInstance;
import nextapp.echo2.webcontainer.RenderContext;
import nextapp.echo2.webcontainer.propertyrender.ExtentRender;
import nextapp.echo2.webcontainer.propertyrender.InsetsRender;
import nextapp.echo2.webcontainer.syncpeer.ColumnPeer;
import nextapp.echo2.webrender.output.CssStyle;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Dibuja un {@link ContainerEx} como la Column de Echo2 que es y añade al estilo de su div y de las celdas de sus
 * hijos el tamaño, el margen, el desplazamiento y la posición. No usa script propio en el navegador.
 */
public class ContainerExPeer extends ColumnPeer {

	public void renderHtml(RenderContext rc, ServerComponentUpdate update, Node parentNode, Component component) {
		super.renderHtml(rc, update, parentNode, component);
		ContainerEx contenedor = (ContainerEx) component;
		Element div = (Element) parentNode.getLastChild();
		CssStyle estilo = new CssStyle();
		// los paneles hijos (ContentPane, SplitPane) se colocan respecto a este div
		estilo.setAttribute("position", "relative");
		ExtentRender.renderToStyle(estilo, "width", contenedor.getWidth());
		ExtentRender.renderToStyle(estilo, "height", contenedor.getHeight());
		if (contenedor.getOutsets() != null) {
			InsetsRender.renderToStyle(estilo, "margin", contenedor.getOutsets());
		}
		estilo.setAttribute("overflow", contenedor.getScrollBarPolicy() == ContainerEx.SCROLLBARS_AUTO ? "auto" : "hidden");
		div.setAttribute("style", div.getAttribute("style") + estilo.renderInline());

		String idContenedor = ContainerInstance.getElementId(contenedor);
		Component[] hijos = contenedor.getVisibleComponents();
		for (int i = 0; i < hijos.length; i++) {
			if (!(hijos[i].getRenderProperty(Component.PROPERTY_LAYOUT_DATA) instanceof DisplayLayoutData)) {
				continue;
			}
			DisplayLayoutData datos = (DisplayLayoutData) hijos[i].getRenderProperty(Component.PROPERTY_LAYOUT_DATA);
			Element celda = buscarCelda(div, idContenedor + "_cell_" + ContainerInstance.getElementId(hijos[i]));
			if (celda == null) {
				continue;
			}
			CssStyle estiloCelda = new CssStyle();
			if (datos.getPosition() == DisplayLayoutData.POSITIONING_ABSOLUTE) {
				estiloCelda.setAttribute("position", "absolute");
				ExtentRender.renderToStyle(estiloCelda, "left", datos.getLeft());
				ExtentRender.renderToStyle(estiloCelda, "top", datos.getTop());
			}
			// sin tamaño, el hijo ocupa todo el contenedor (ColumnPeer ya pone la alineación y el alto)
			ExtentRender.renderToStyle(estiloCelda, "width", verTamano(datos.getWidth()));
			ExtentRender.renderToStyle(estiloCelda, "height", verTamano(datos.getHeight()));
			celda.setAttribute("style", celda.getAttribute("style") + estiloCelda.renderInline());
		}
	}

	private Extent verTamano(Extent tamano) {
		return tamano == null ? new Extent(100, Extent.PERCENT) : tamano;
	}

	private Element buscarCelda(Element div, String id) {
		for (Node nodo = div.getFirstChild(); nodo != null; nodo = nodo.getNextSibling()) {
			if (nodo instanceof Element && id.equals(((Element) nodo).getAttribute("id"))) {
				return (Element) nodo;
			}
		}
		return null;
	}
}
