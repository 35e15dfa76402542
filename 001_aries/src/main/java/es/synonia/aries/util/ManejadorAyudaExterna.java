package es.synonia.aries.util;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Clase que implementa el manejador para ayuda externa de etiquetas
 */
class ManejadorAyudaExterna extends DefaultHandler {

	/**
	 * El StringBuffer donde se genera la salida
	 */
	private StringBuffer salidaDocumentacion;

	/**
	 * Constructor
	 * 
	 * @param documentacion
	 *            Documentacion que se genera
	 */
	public ManejadorAyudaExterna(StringBuffer documentacion) {
		salidaDocumentacion = documentacion;
	}

	/**
	 * Manejador para el inicio de un tag - Si la etiqueta tiene alg&uacute;n
	 * atributo de tipo etiqueta o t&iacute;tulo se genera en html la plantilla
	 * de ayuda correspondiente.
	 * 
	 * @throws SAXException
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
							 Attributes attributes) throws SAXException {

		// Se saca el valor de algun atributo tipo etiqueta o titulo
		String valor = verValor(attributes);

		// Si se ha encontrado algun valor en los atributos entonces se
		// documenta la etiqueta
		if (valor.length() > 0) {
			// The label is translated before it is used as a heading, so a $key label shows the
			// resource text when one exists.
			valor = ManejadoresDocumentacionUtil
					.internacionalizarTexto(valor);
			if (qName.equals(ManejadoresDocumentacionUtil.ETIQUETA_RAIZ)) {
				generarTitulo(valor);
			} else {
				generarCabecera(valor);
			}
			valor = "Escribir aqui la ayuda de " + valor + " ...";
			generarComponente(valor);
		}
	}

	/**
	 * Obtiene el valor del primer atributo de tipo etiqueta, titulo, cabecera
	 * o texto
	 * 
	 * @param atributos
	 *            Atributos de una etiqueta
	 * @return El valor del atributo, o cadena vac&iacute;a si no hay ninguno
	 */
	private String verValor(Attributes atributos) {
		// Attributes are checked in document order, not by a priority among names. The first
		// matching attribute wins, and its value is trimmed.
		for (int i = 0; i < atributos.getLength(); i++) {
			if ((atributos.getQName(i)
					.equals(ManejadoresDocumentacionUtil.ATRIBUTO_ETIQUETA))
					|| (atributos
							.getQName(i)
							.equals(ManejadoresDocumentacionUtil.ATRIBUTO_TITULO))
					|| (atributos
							.getQName(i)
							.equals(ManejadoresDocumentacionUtil.ATRIBUTO_CABECERA))
					|| (atributos
							.getQName(i)
							.equals(ManejadoresDocumentacionUtil.ATRIBUTO_TEXT))){
				return atributos.getValue(i).trim();

			}
		}
		return "";
	}

	/**
	 * Genera el titulo
	 * 
	 * @param titulo
	 *            Titulo del formulario
	 */
	private void generarTitulo(String titulo) {
		// Se genera el tag del componente
		salidaDocumentacion.append("<h1>");
		salidaDocumentacion.append(titulo);
		salidaDocumentacion.append("</h1>\n");
	}

	/**
	 * Genera la cabecera de un componente
	 * 
	 * @param etiqueta
	 *            Etiqueta que se genera
	 */
	private void generarCabecera(String etiqueta) {
		// Se genera el tag del componente
		salidaDocumentacion.append("<h2>");
		salidaDocumentacion.append(etiqueta);
		salidaDocumentacion.append("</h2>");
	}

	/**
	 * Genera el contenido de un componente
	 * 
	 * @param contenido
	 *            Contenido que se genera
	 */
	private void generarComponente(String contenido) {
		// Se genera el tag del componente
		salidaDocumentacion.append("<p>\n");
		salidaDocumentacion.append(contenido);
		salidaDocumentacion.append("\n</p>\n\n");
	}
}
