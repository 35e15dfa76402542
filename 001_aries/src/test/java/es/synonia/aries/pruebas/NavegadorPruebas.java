package es.synonia.aries.pruebas;

import java.net.URL;

import org.eclipse.ui.browser.AbstractWebBrowser;
import org.eclipse.ui.browser.AbstractWorkbenchBrowserSupport;
import org.eclipse.ui.browser.IWebBrowser;

/**
 * Soporte de navegador de las pruebas (extensión org.eclipse.ui.browserSupport del bundle de
 * pruebas): no abre nada, guarda la última URL que se le pide abrir.
 */
public class NavegadorPruebas extends AbstractWorkbenchBrowserSupport {

	/**
	 * Volatile because the browser writes it on the UI thread and the test thread reads it.
	 */
	static volatile URL url;

	/**
	 * Style, name and tooltip are ignored; every browser just records the URL.
	 */
	public IWebBrowser createBrowser(int estilo, String id, String nombre, String consejo) {
		return createBrowser(id);
	}

	public IWebBrowser createBrowser(String id) {
		return new AbstractWebBrowser(id) {
			public void openURL(URL direccion) {
				url = direccion;
			}
		};
	}
}
