/*
 * Scans a web-app deployment descriptor with SAX for the context-param whose param-name equals
 * PARAMETRO_PAQUETE and keeps that param's trimmed param-value in paquetePantalla. Three flags
 * track whether the parser is inside a context-param, its name or its value; characters buffers
 * text only there. Closing a param-name records whether it matched in parametroATratar, and
 * closing a param-value copies the buffer when it did, so within each context-param the name must
 * come before the value.
 */
package es.synonia.aries.plugin.xml;

import es.synonia.aries.plugin.Constantes;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

/**
 * <p>
 * Título: ManejadorFicheroConfiguracion
 * </p>
 * <p>
 * Descripción: Permite obtener el parámetro con el paquete donde se encuentran
 * las pantallas
 * </p>
 *
 * 
 */
public class ManejadorFicheroConfiguracion extends DefaultHandler implements LexicalHandler {

	/*
	 * Etiquetas
	 */
	private static final String ETIQUETA_RAIZ = "web-app"; //$NON-NLS-1$

	private static final String ETIQUETA_PARAMETRO = "context-param"; //$NON-NLS-1$

	private static final String ETIQUETA_NOMBRE_PARAMETRO = "param-name"; //$NON-NLS-1$

	private static final String ETIQUETA_VALOR_PARAMETRO = "param-value"; //$NON-NLS-1$

	/**
	 * Compared against the name text after trimming, so whitespace or line breaks around the name
	 * still match.
	 */
	private static final String PARAMETRO_PAQUETE = "es.synonia.aries.sistema.factoria.FactoriaModulo.PAQUETE";//$NON-NLS-1$

	/**
	 * En qué estamos
	 */
	private boolean enParametro = false;

	private boolean enNombreParametro = false;

	private boolean enValorParametro = false;

	/**
	 * Parametro que estamos tratando
	 */
	private String parametroATratar = ""; //$NON-NLS-1$

	/**
	 * Paquete de las pantallas de aries
	 */
	private String paquetePantalla = ""; //$NON-NLS-1$

	/**
	 * Texto que se ha cargado en memoria
	 */

	private StringBuffer valor = new StringBuffer(""); //$NON-NLS-1$

	/**
	 * Obtiene el paquete que se ha encontrado
	 * 
	 * @return La cadena con el paquete a tratar
	 */
	public String getPaquetePantalla() {
		// Stays empty when no matching param is found; if several match, the last value read wins.
		return paquetePantalla;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		if (qName.equals(ETIQUETA_RAIZ)) {

			procesarRaiz(Constantes.COMIENZO_ETIQUETA, attributes);

		} else if (qName.equals(ETIQUETA_PARAMETRO)) {

			procesarEtiquetaParametro(Constantes.COMIENZO_ETIQUETA, attributes);

		} else if (qName.equals(ETIQUETA_NOMBRE_PARAMETRO)) {

			procesarEtiquetaNombreParametro(Constantes.COMIENZO_ETIQUETA, attributes);

		} else if (qName.equals(ETIQUETA_VALOR_PARAMETRO)) {

			procesarEtiquetaValorParametro(Constantes.COMIENZO_ETIQUETA, attributes);

		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		if (qName.equals(ETIQUETA_RAIZ)) {

			procesarRaiz(Constantes.FIN_ETIQUETA, null);

		} else if (qName.equals(ETIQUETA_PARAMETRO)) {

			procesarEtiquetaParametro(Constantes.FIN_ETIQUETA, null);

		} else if (qName.equals(ETIQUETA_NOMBRE_PARAMETRO)) {

			procesarEtiquetaNombreParametro(Constantes.FIN_ETIQUETA, null);

		} else if (qName.equals(ETIQUETA_VALOR_PARAMETRO)) {

			procesarEtiquetaValorParametro(Constantes.FIN_ETIQUETA, null);

		}

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		super.characters(ch, start, length);
		// SAX may split one text node over several calls, so text is appended and only read when
		// the tag closes.
		if (enParametro && (enNombreParametro || enValorParametro)) {
			valor.append(ch, start, length);
		}
	}

	private void procesarRaiz(boolean etiqueta, Attributes atributos) {

		/*
		 * No hace nada
		 */
	}

	private void procesarEtiquetaParametro(boolean etiqueta,
			Attributes atributos) {

		if (etiqueta) {

			enParametro = true;

		} else {

			enParametro = false;
		}
	}

	private void procesarEtiquetaNombreParametro(boolean etiqueta,
			Attributes atributos) {

		// A param-name outside a context-param, or met while a value is open, is ignored.
		if (enParametro && !enValorParametro) {

			if (etiqueta) {

				/*
				 * Inicializamos las variables
				 */
				valor.delete(0, valor.length());
				// Clearing both the buffer and the previous match makes each name be judged on its
				// own text.
				parametroATratar = ""; //$NON-NLS-1$

				enNombreParametro = true;

			} else {

				// Example: <param-name> es.synonia.aries.sistema.factoria.FactoriaModulo.PAQUETE
				// </param-name> trims to the constant and marks this param for its value.
				enNombreParametro = false;

				/*
				 * Miramos el parámetro que se ha leído
				 */
				if (valor.toString().trim().equals(PARAMETRO_PAQUETE))
					parametroATratar = PARAMETRO_PAQUETE;
			}
		}
	}

	private void procesarEtiquetaValorParametro(boolean etiqueta,
			Attributes atributos) {

		if (enParametro && !enNombreParametro) {
			// Clearing here keeps the name's text out of the value buffer.
			if (etiqueta) {

				/*
				 * Inicializamos las variables
				 */
				valor.delete(0, valor.length());

				enValorParametro = true;

			} else {

				/*
				 * Vemos el parámetro a tratar
				 */
				if (parametroATratar.length() > 0
						&& parametroATratar.equals(PARAMETRO_PAQUETE)) {

					// Example: <param-value> a.b.c </param-value> after a matching name sets
					// paquetePantalla to a.b.c.
					paquetePantalla = valor.toString().trim();
				}

				enValorParametro = false;
			}
		}
	}

	/**
	 * Lexical events are ignored; only element and text callbacks feed the result.
	 */
	@Override
	public void endCDATA() throws SAXException {

	}

	@Override
	public void endDTD() throws SAXException {

	}

	@Override
	public void startCDATA() throws SAXException {

	}

	@Override
	public void comment(char[] ch, int start, int length) throws SAXException {

	}

	@Override
	public void endEntity(String name) throws SAXException {

	}

	@Override
	public void startEntity(String name) throws SAXException {

	}

	@Override
	public void startDTD(String name, String publicId, String systemId)
			throws SAXException {

	}

}
