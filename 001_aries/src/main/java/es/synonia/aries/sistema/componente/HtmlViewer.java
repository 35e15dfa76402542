package es.synonia.aries.sistema.componente;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

/**
 * Visor de HTML: presenta el HTML tal como se da, con una hoja de estilos y
 * una clase CSS propias; al pulsar un enlace avisa a sus escuchadores, y
 * {@link #getUrlClicked()} da el enlace pulsado.
 */
public class HtmlViewer extends Component {

	/** Versión de serialización */
	private static final long serialVersionUID = 1L;

	/** Propiedad HTML */
	public static final String PROPERTY_HTML = "html";

	/** Propiedad CSS */
	public static final String PROPERTY_CSS = "css";

	/** Propiedad clase CSS */
	public static final String PROPERTY_CLASS_NAME = "className";

	/** Entrada del cliente con el enlace pulsado */
	public static final String INPUT_URL_CLICKED = "urlClicked";

	/** Enlace pulsado */
	private String urlClicked;

	/**
	 * @param html HTML que se presenta
	 */
	public void setHtml(String html) {
		// Kept as a component property so that changing it makes the peer send the HTML again.
		setProperty(PROPERTY_HTML, html);
	}

	/**
	 * @return el HTML que se presenta
	 */
	public String getHtml() {
		return (String) getProperty(PROPERTY_HTML);
	}

	/**
	 * @param css hoja de estilos del HTML
	 */
	public void setCss(String css) {
		setProperty(PROPERTY_CSS, css);
	}

	/**
	 * @param className clase CSS del contenedor del HTML
	 */
	public void setClassName(String className) {
		setProperty(PROPERTY_CLASS_NAME, className);
	}

	/**
	 * @return el último enlace pulsado
	 */
	public String getUrlClicked() {
		return urlClicked;
	}

	/**
	 * @param l escuchador de la pulsación de enlaces
	 */
	public void addActionListener(ActionListener l) {
		getEventListenerList().addListener(ActionListener.class, l);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see nextapp.echo2.app.Component#processInput(java.lang.String, java.lang.Object)
	 */
	@Override
	public void processInput(String nombre, Object valor) {
		// Only the urlClicked input is handled; any other client input is ignored.
		if (INPUT_URL_CLICKED.equals(nombre)) {
			// The URL is stored before notifying, so listeners can read it through getUrlClicked;
			// it is also the event's command.
			urlClicked = (String) valor;
			ActionEvent e = new ActionEvent(this, urlClicked);
			for (Object l : getEventListenerList().getListeners(ActionListener.class)) {
				((ActionListener) l).actionPerformed(e);
			}
		}
	}
}
