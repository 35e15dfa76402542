package es.synonia.aries.sistema.componente;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import nextapp.echo2.app.TextArea;

/**
 * SUSTITUTO SENCILLO del editor HTML del navegador: el código HTML del campo se
 * edita como texto, en un área de texto de Echo2.
 * Entrega su contenido a la pantalla codificado como los datos de un
 * formulario (application/x-www-form-urlencoded, con la codificación del
 * sistema), que es como lo envía el navegador; las pantallas lo decodifican
 * antes de grabarlo.
 */
public class HtmlText extends TextArea {

	/** Versión de serialización */
	private static final long serialVersionUID = 1L;

	/**
	 * Devuelve el contenido codificado como los datos de un formulario.
	 * 
	 * @return el contenido codificado, o null si está vacío
	 */
	public String getTextoCodificado() {
		String texto = getText();
		// Empty text gives null rather than an empty encoded string.
		if (texto == null || texto.length() == 0) {
			return null;
		}
		try {
			// Uses the JVM default charset, so decoding must use the same one. Spaces become "+":
			// "a b<" gives "a+b%3C".
			return URLEncoder.encode(texto, System.getProperty("file.encoding"));
		} catch (UnsupportedEncodingException e) {
			// Only reached when file.encoding names a charset the JVM does not support.
			throw new IllegalStateException(e);
		}
	}
}
