// Pequeña sustitución de EchoPointNG, biblioteca que ningún repositorio sirve.
package echopointng.peer;

import echopointng.HttpPaneEx;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.update.ServerComponentUpdate;
import nextapp.echo2.webcontainer.ComponentSynchronizePeer;
import nextapp.echo2.webcontainer.ContainerInstance;
import nextapp.echo2.webcontainer.DomUpdateSupport;
import nextapp.echo2.webcontainer.RenderContext;
import nextapp.echo2.webrender.servermessage.DomUpdate;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Dibuja un {@link HttpPaneEx} como un iframe que llena su celda; Echo2 no tiene componente que lo haga.
 */
public class HttpPaneExPeer implements ComponentSynchronizePeer, DomUpdateSupport {

	public String getContainerId(Component child) {
		throw new UnsupportedOperationException("HttpPaneEx no tiene hijos");
	}

	public void renderAdd(RenderContext rc, ServerComponentUpdate update, String targetId, Component component) {
		DocumentFragment fragmento = rc.getServerMessage().getDocument().createDocumentFragment();
		renderHtml(rc, update, fragmento, component);
		DomUpdate.renderElementAdd(rc.getServerMessage(), targetId, fragmento);
	}

	public void renderHtml(RenderContext rc, ServerComponentUpdate update, Node parentNode, Component component) {
		String uri = ((HttpPaneEx) component).getURI();
		Element marco = parentNode.getOwnerDocument().createElement("iframe");
		marco.setAttribute("id", ContainerInstance.getElementId(component));
		marco.setAttribute("src", uri == null ? "about:blank" : uri);
		marco.setAttribute("frameborder", "0");
		marco.setAttribute("style", "width:100%;height:100%;border:none;");
		parentNode.appendChild(marco);
	}

	public boolean renderUpdate(RenderContext rc, ServerComponentUpdate update, String targetId) {
		String uri = ((HttpPaneEx) update.getParent()).getURI();
		DomUpdate.renderAttributeUpdate(rc.getServerMessage(), ContainerInstance.getElementId(update.getParent()), "src",
				uri == null ? "about:blank" : uri);
		return false;
	}

	public void renderDispose(RenderContext rc, ServerComponentUpdate update, Component component) {
	}
}
