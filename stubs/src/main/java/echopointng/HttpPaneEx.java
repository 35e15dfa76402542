// Pequeña sustitución de EchoPointNG, biblioteca que ningún repositorio sirve.
package echopointng;

import nextapp.echo2.app.Component;

/**
 * Muestra la página de una URI dentro de un marco; lo dibuja {@link echopointng.peer.HttpPaneExPeer}.
 */
public class HttpPaneEx extends Component {
	private static final long serialVersionUID = 1L;

	public static final String PROPERTY_URI = "uri";

	public String getURI() {
		return (String) getProperty(PROPERTY_URI);
	}

	public void setURI(String uri) {
		setProperty(PROPERTY_URI, uri);
	}

	public boolean isValidChild(Component child) {
		return false;
	}
}
