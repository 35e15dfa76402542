/*
 * Renders an HtmlViewer in the Echo2 web container and sends link clicks back to it. On add it
 * sends an empty div that carries the component's element id and optional CSS class. Both add and
 * update then send a post-update directive holding the HTML text and stylesheet, which the client
 * script applies to that div. The script is registered as a JavaScript service when the class
 * loads, and each directive names it as a library. A click arrives through processAction and is
 * queued as the urlClicked input, which HtmlViewer.processInput handles.
 */
package es.synonia.aries.sistema.componente;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.update.ServerComponentUpdate;
import nextapp.echo2.webcontainer.ActionProcessor;
import nextapp.echo2.webcontainer.ComponentSynchronizePeer;
import nextapp.echo2.webcontainer.ContainerInstance;
import nextapp.echo2.webcontainer.RenderContext;
import nextapp.echo2.webrender.ServerMessage;
import nextapp.echo2.webrender.Service;
import nextapp.echo2.webrender.WebRenderServlet;
import nextapp.echo2.webrender.servermessage.DomUpdate;
import nextapp.echo2.webrender.service.JavaScriptService;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * Dibuja un {@link HtmlViewer}: una capa en la que la parte cliente
 * (HtmlViewer.js) pone el HTML tal como se da; el enlace que pulsa el usuario
 * llega al componente como la entrada {@link HtmlViewer#INPUT_URL_CLICKED}.
 */
public class HtmlViewerPeer implements ComponentSynchronizePeer, ActionProcessor {

	/** Servicio con la parte cliente */
	private static final Service SERVICIO = JavaScriptService.forResource("Aries.HtmlViewer",
			"/es/synonia/aries/sistema/componente/HtmlViewer.js");

	static {
		// The service must be in the registry before any message names it as a library, or the
		// client cannot fetch the script.
		WebRenderServlet.getServiceRegistry().add(SERVICIO);
	}

	public String getContainerId(Component child) {
		throw new UnsupportedOperationException("HtmlViewer no tiene hijos");
	}

	public void renderAdd(RenderContext rc, ServerComponentUpdate update, String targetId, Component component) {
		DocumentFragment fragmento = rc.getServerMessage().getDocument().createDocumentFragment();
		Element capa = rc.getServerMessage().getDocument().createElement("div");
		fragmento.appendChild(capa);
		capa.setAttribute("id", ContainerInstance.getElementId(component));
		String clase = (String) component.getProperty(HtmlViewer.PROPERTY_CLASS_NAME);
		if (clase != null) {
			capa.setAttribute("class", clase);
		}
		DomUpdate.renderElementAdd(rc.getServerMessage(), targetId, fragmento);
		// The div is only the target; its content comes from the post-update directive, which runs
		// after the element exists.
		renderHtml(rc, (HtmlViewer) component);
	}

	public boolean renderUpdate(RenderContext rc, ServerComponentUpdate update, String targetId) {
		// Every update resends the full HTML and stylesheet; the class name is set only when the
		// div is added.
		renderHtml(rc, (HtmlViewer) update.getParent());
		return false;
	}

	public void renderDispose(RenderContext rc, ServerComponentUpdate update, Component component) {
	}

	/**
	 * Manda al cliente el HTML y la hoja de estilos del visor.
	 * 
	 * @param rc contexto
	 * @param visor visor
	 */
	private void renderHtml(RenderContext rc, HtmlViewer visor) {
		ServerMessage mensaje = rc.getServerMessage();
		mensaje.addLibrary(SERVICIO.getId());
		Element e = mensaje.appendPartDirective(ServerMessage.GROUP_ID_POSTUPDATE, "AriesHtmlViewer.MessageProcessor",
				"set-html");
		e.setAttribute("eid", ContainerInstance.getElementId(visor));
		String css = (String) visor.getProperty(HtmlViewer.PROPERTY_CSS);
		if (css != null) {
			e.setAttribute("css", css);
		}
		// A null HTML becomes an empty text node, so the directive always has a text child.
		e.appendChild(mensaje.getDocument().createTextNode(visor.getHtml() == null ? "" : visor.getHtml()));
	}

	public void processAction(ContainerInstance ci, Component component, Element actionElement) {
		// The link comes from the action's value attribute and is queued as component input, so
		// listeners run during Echo2's input processing.
		ci.getUpdateManager().getClientUpdateManager().setComponentAction(component, HtmlViewer.INPUT_URL_CLICKED,
				actionElement.getAttribute(ActionProcessor.ACTION_VALUE));
	}
}
