package es.synonia.aries.util;

import java.io.File;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Clase que implementa el manejador para la documentaci&oacute;n de la pantalla
 */
class ManejadorDocumentacionPantalla extends DefaultHandler {

	/*
	 * Log
	 */
	private static Log log = LogFactory
			.getLog(ManejadorDocumentacionPantalla.class);

	/**
	 * Etiqueta ra&iacute;z del fichero
	 */
	private static final String ETIQUETA_RAIZ = "Pantalla";

	/**
	 * Etiqueta que documenta una etiqueta dada
	 */
	private static final String ETIQUETA_DOCUMENTACION = "doc";

	/**
	 * Etiqueta que se usa para realizar composici&oacute;n de XMLs
	 */
	private static final String ETIQUETA_INCLUDE = "Include";

	/** Atributo de la etiqueta <code>ETIQUETA_RAIZ</code> */
	private static final String ATRIBUTO_TITULO = "titulo";

	/** Atributo de la etiqueta que ir&aacute; en el markup de html */
	private static final String ATRIBUTO_ETIQUETA = "etiqueta";

	/** Atributo headerValue de la etiqueta que ir&aacute; en el markup de html */
	private static final String ATRIBUTO_CABECERA = "headerValue";

	/** Atributo text de la etiqueta que ir&aacute; en el markup de html */
	private static final String ATRIBUTO_TEXT = "text";

	/**
	 * Indica la fuente de la informaci&oacute;n correspondiente a
	 * &quot;etiqueta&quot; y que contiene el contenido de la etiqueta
	 */
	private static final String ATRIBUTO_REF = "ref";

	/** Valor que indica cual es el nivel del indentado */
	private int nivelIndentacion = 0;

	/** Indentaci&oacute;n, en p&iacute;xeles, para el markup del html */
	private static final int INDENTACION = 35;

	/**
	 * Etiquetas cuyo valor junto con las etiquetas contenidas en
	 * &quot;*etiquetas&quot; se documentan
	 */
	private List<String> etiquetasDocumentacion = null;

	/**
	 * El StringBuffer donde se genera la salida
	 */
	private StringBuffer salidaDocumentacion;

	/**
	 * Fichero con la imagen de la pantalla
	 */
	private String imagenPantalla;

	/** Indica que se ha encontrado el comienzo de una etiqueta */
	private static final boolean COMIENZO_ETIQUETA = true;

	/** Indica que se ha encontrado el fin de una etiqueta */
	private static final boolean FIN_ETIQUETA = false;

	/** Indica que se est&aacute; en el proceso de documentaci&oacute;n */
	private boolean enDocumentacion = false;

	/**
	 * Indica si hay un tag de html abierto que hubo que dejarlo pendiente por
	 * si se encontraba mas contenido de ese mismo tag
	 */
	private boolean finTagPendiente = false;

	/**
	 * Valor para indicar que una etiqueta cuyo contenido es un texto
	 * internacionalizado
	 */
	private static final char PREFIJO_TEXTO_INTERNACIONALIZADO = '$';

	/**
	 * Componentes que se han empezado a procesar y que a&uacute;n no se han
	 * generado porque no se sabe si es necesario generarlos o no
	 */
	private LinkedList<String> cabecerasPendientes;

	/**
	 * "Pila" de booleanos que indica por cada componente abierto si se ha
	 * producido documentaci&oacute;n para dicho componente
	 */
	private LinkedList<Boolean> etiquetasPendientesDocumentadas;

	/**
	 * Fichero que contiene la pantalla con la que se trabaja. Se utiliza para
	 * el tratamiento de las etiquetas
	 */
	private File ficheroPantalla;

	/**
	 * Constructor que inicializa los atributos del manejador
	 * 
	 * @param documentacion
	 *            Documentacion que se genera
	 * @param imagen
	 *            Imagen asociada al documento
	 * @param etiquetas
	 *            Etiquetas de la documentacion
	 */
	public ManejadorDocumentacionPantalla(StringBuffer documentacion,
			String imagen, List<String> etiquetas) {
		imagenPantalla = imagen;
		// Inicializa los elementos inicialies de indentaci&oacute;n y del
		// documento
		this.nivelIndentacion = 0; // El nivel de indentacion es 0
		inicializar(documentacion, etiquetas);
	}

	/**
	 * Cuando se encuentra una etiqueta &lt;Include&gt; se comprueba desde que
	 * nivel de indentaci&oacute;n hay que comenzar a indentar
	 * 
	 * @param documentacion
	 *            Documentaci&oacute;n que se genera
	 * @param indentacionInicial
	 *            Nivel de indentaci&oacute;n desde donde se comienza a generar
	 *            la indentaci&oacute;n
	 * @param etiquetas
	 *            Etiquetas para las que se procesa su atributo value o text
	 */
	public ManejadorDocumentacionPantalla(StringBuffer documentacion,
			int indentacionInicial, List<String> etiquetas) {
		// Inicializa los elementos inicialies de indentaci&oacute;n y del
		// documento
		imagenPantalla = null;
		// Used for Include files. The nested handler continues at the parent's indentation so that
		// included components nest under the current heading.
		this.nivelIndentacion = indentacionInicial;
		inicializar(documentacion, etiquetas);
	}

	/**
	 * Establece el fichero que contiene la pantalla
	 * 
	 * @param fichero
	 *            El fichero que se tiene que establecer
	 */
	public void setFicheroPantalla(File fichero) {
		ficheroPantalla = fichero;
	}

	/**
	 * Inicializa los atributos del manejador
	 * 
	 * @param documentacion
	 *            Documentacion que se genera
	 * @param etiquetas
	 *            Etiquetas de la documentacion
	 */
	private void inicializar(StringBuffer documentacion, List<String> etiquetas) {
		// The buffer is shared with the caller, and with nested Include handlers, so all output
		// lands in one document.
		salidaDocumentacion = documentacion;
		ficheroPantalla = null;

		// Indica qu&eacute; tags se considerar&aacute;n a la hora de generar la
		// documentacion
		if (etiquetas != null) {
			// Etiquetas que se tienen que considerar
			etiquetasDocumentacion = etiquetas;
			// An empty list passed in by the caller is changed here. It is the same list as in
			// DocumentacionPantalla, so the "doc" default also becomes visible there.
			if (etiquetasDocumentacion.size() == 0) {
				// Si ninguna etiqueta tiene doc se considerara por defecto
				etiquetasDocumentacion.add(ETIQUETA_DOCUMENTACION);
			}
		} else {
			// Por defecto se considera la etiqueta "doc" para la documentaci&oacute;n
			etiquetasDocumentacion = new Vector<String>();
			etiquetasDocumentacion.add(ETIQUETA_DOCUMENTACION);
		}

		// A&uacute;n no existen componentes
		cabecerasPendientes = new LinkedList<String>();

		// A&uacute;n no existen etiquetas pendientes
		etiquetasPendientesDocumentadas = new LinkedList<Boolean>();
	}

	/**
	 * Manejador para el inicio de un tag - Cuando se encuentra una etiqueta se
	 * mira en ver si es necesario procesar la documentacion (si alg&uacute;n
	 * elemento de etiquetasDocumentacion esta en la lista de etiquetas). En
	 * caso de que se tenga que procesar la etiqueta se genera el markup de
	 * html.
	 * 
	 * @throws SAXException
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		// Varable que indica si se ha producido documentación para dicha
		// etiqueta
		Boolean etiquetaDocumentada = false;

		// Inside a documentation block, prefixed elements such as h:b are echoed as HTML tags
		// without the prefix, and attributes are copied unescaped. Unprefixed elements fall
		// through to the normal handling. Echoed tags push nothing onto the stack, and endElement
		// echoes their closing tag without popping.
		if (enDocumentacion && qName.contains(":")) {
			// Se quita el prefijo del nombre de la etiqueta
			String nombre = qName.replaceFirst(".*\\:", "");
			log.debug("Procesando tag " + nombre);
			StringBuffer buffer = new StringBuffer("");
			// Se genera el tag del componente
			buffer.append("<" + nombre);

			// Se añaden los atributos
			for (int i = 0; i < attributes.getLength(); i++) {
				buffer.append(" ");
				buffer.append(attributes.getQName(i));
				buffer.append("=\"");
				buffer.append(attributes.getValue(i));
				buffer.append("\"");
			}

			// Se cierra el componente
			buffer.append(">");

			// Se quitan los espacios en blanco a la cadena de salida
			String caracteres = buffer.toString().trim();

			if (caracteres.length() > 0) {
				// Se genera la lista de componentes abiertos
				if (!finTagPendiente) {
					// The first output in a block flushes the queued headings and opens a div.
					// Later output in the same block is appended to that open paragraph.
					generarComienzoTag();
				}
				generarContenidoTag(caracteres);
			}

			// No se ha encontrado ningua etiqueta que entre a documentarse ya
			// que todo lo que se procesa
			// es documentaci&oacute;n
			return;
		}

		// Si ha habido que sacar fuera de la indentación el contenido de la
		// etiqueta se genera el fin de la etiqueta
		if ((nivelIndentacion > 0) && (finTagPendiente)) {
			// A new element that is nested below the top level closes any paragraph still open, so
			// each component's text goes in its own div.
			generarFinTag();
		}

		if (qName.equals(ETIQUETA_RAIZ)) { // Es el tag de titulacion
			// Se genera el titulo del documento
			if (attributes.getIndex(ATRIBUTO_TITULO) >= 0) {
				// Se genera el tag del componente
				generarTitulo(attributes.getValue(ATRIBUTO_TITULO));
			}
		} else if (qName.equals(ETIQUETA_INCLUDE)) {
			// Es un tag de composici&oacute;n de documentos. En tal caso se
			// analiza el fichero correspondiente
			// y se agregan al documento los tags correspondientes
			if (attributes.getIndex(ATRIBUTO_REF) >= 0) {
				String include = attributes.getValue(ATRIBUTO_REF);
				if (include != null) {
					include = include.trim();
				}

				// An empty or blank ref is ignored. Parse errors in the included file are logged
				// and do not stop the outer parse.
				if ((include != null) && (include.length() > 0)) {
					ManejadorDocumentacionPantalla manejador = new ManejadorDocumentacionPantalla(
							salidaDocumentacion, nivelIndentacion,
							etiquetasDocumentacion);
					if (this.ficheroPantalla != null) {
						manejador.setFicheroPantalla(this.ficheroPantalla);
					}
					// El fichero incluido continúa el documento: comparte las cabeceras pendientes
					// y el párrafo abierto, que se recoge al terminar.
					manejador.cabecerasPendientes = cabecerasPendientes;
					manejador.finTagPendiente = finTagPendiente;

					try {
						// Se coge la factoria de manejadores SAX
						SAXParserFactory factoriaSAX = SAXParserFactory
								.newInstance();
						// Se crea un analizador SAX
						SAXParser analizador = factoriaSAX.newSAXParser();

						if (this.ficheroPantalla != null) {
							// With a file, the ref is resolved relative to the directory of the
							// including screen. Without one, it is looked up as the resource
							// "pantallas/<ref>".
							String pathInclude = this.ficheroPantalla
									.getParent()
									+ "/" + include;
							File ficheroIncluido = new File(pathInclude);
							analizador.parse(ficheroIncluido, manejador);
						} else {
							include = "pantallas/" + include;
							try (InputStream is = Recursos.getInstancia()
									.getRecursoLocalAsStream(include)) {
								analizador.parse(is, manejador);
							}
						}
					} catch (Exception e) {
						log
								.debug("Excepci"
										+ (char) 243
										+ "n la generaci"
										+ (char) 243
										+ "n de documentaci"
										+ (char) 243
										+ "n: " + e.getMessage());
					}
					finTagPendiente = manejador.finTagPendiente;
				}
			}
		} else if (etiquetasDocumentacion.contains(qName)
				|| etiquetasDocumentacion.contains("*")) {
			// Se activa el proceso de documentaci&oacute;n
			procesarDocumentacion(COMIENZO_ETIQUETA);

		} else {

			// Se saca el valor de algun atributo tipo etiqueta o titulo
			String etiqueta = "";
			// Priority is etiqueta, then titulo, then headerValue, then text. The heading is only
			// queued, and it is written out only if some documentation text follows inside it.
			if (attributes.getIndex(ATRIBUTO_ETIQUETA) >= 0) {
				etiqueta = attributes.getValue(ATRIBUTO_ETIQUETA);
			} else if (attributes.getIndex(ATRIBUTO_TITULO) >= 0) {
				etiqueta = attributes.getValue(ATRIBUTO_TITULO);
			} else if (attributes.getIndex(ATRIBUTO_CABECERA) >= 0){
				etiqueta = attributes.getValue(ATRIBUTO_CABECERA);
			} else if (attributes.getIndex(ATRIBUTO_TEXT) >= 0) {
				etiqueta = attributes.getValue(ATRIBUTO_TEXT);
			}

			// Si se ha encontrado algun valor en los atributos entonces se
			// documenta la etiqueta
			if (etiqueta.length() > 0) {

				// Se genera el componente en la salida
				generarComponenteTag(etiqueta);

				// Se documenta la etiqueta
				etiquetaDocumentada = true;

				// Se incrementa el nivel de indentación para el siguiente
				// componente que se encuentre
				nivelIndentacion++;
			}
		}

		// Se agrega el valor de la documentación de la etiqueta a la lista de
		// etiquetas documentadas
		etiquetasPendientesDocumentadas.addLast(etiquetaDocumentada);
	}

	/**
	 * Manejador para el final de un tag - Cuando se encuentra una etiqueta se
	 * mira en ver si es necesario procesar la documentacion. (si alg&uacute;n
	 * elemento de etiquetasDocumentacion esta en la lista de etiquetas). En
	 * caso de que se tenga que procesar la etiqueta se genera el markup de
	 * html.
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		// A prefixed closing tag that is not a documentation tag and arrives inside a
		// documentation block is echoed without its prefix, as its start was. Unprefixed closing
		// tags pop the stack, as their start pushed onto it.
		if (enDocumentacion && qName.contains(":")
				&& !etiquetasDocumentacion.contains(qName)) {
			// Se quita el prefijo del nombre de la etiqueta
			String nombre = qName.replaceFirst(".*\\:", "");
			log.debug("Procesando fin tag " + nombre);
			StringBuffer buffer = new StringBuffer("");

			// Se genera el fin del tag
			buffer.append("</" + nombre + ">");

			// Se quitan los espacios en blanco a la cadena de salida
			String caracteres = buffer.toString().trim();

			if (caracteres.length() > 0) {

				// Se genera la lista de componentes abiertos
				if (!finTagPendiente) {
					generarComienzoTag();
				}
				generarContenidoTag(caracteres);
			}

		} else {
			// Se encuentra el signo de cierre de una palabra
			if (etiquetasDocumentacion.contains(qName)
					|| etiquetasDocumentacion.contains("*")) {
				procesarDocumentacion(FIN_ETIQUETA);
			}

			// Si el indentado es menor que 1 se deja fuera del margen y se
			// dejan de generar las etiquetas
			if ((nivelIndentacion < 1) && (finTagPendiente)) {
				generarFinTag();
			}

			// Si hay etiquetas abiertas a la espera de ser generadas, se mira si
			// hubo documentaci&oacute;n para
			// dicha etiqueta abierta. En tal caso se procede a eliminar la
			// etiqueta de la pila de etiquetas
			if (!etiquetasPendientesDocumentadas.isEmpty()) {
				// Se saca ese mismo valor de la lista de etiquetas
				// documentadas
				// Se decrementa el nivel de indentaci&oacute;n
				if (etiquetasPendientesDocumentadas.getLast()) {
					nivelIndentacion--;

					// Se borra la componente de la lista
					if (!cabecerasPendientes.isEmpty())
						cabecerasPendientes.removeLast();
				}
				etiquetasPendientesDocumentadas.removeLast();
			}
		}
	}

	/**
	 * Manejador para procesar el contenido de una etiqueta. Se documenta la
	 * etiqueta si es necesario
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// El contenido de los tags se coloca entre las etiquetas html
		if (enDocumentacion) {
			StringBuffer buffer = new StringBuffer("");
			buffer.append(ch, start, length);

			// Se quitan los espacios en blanco a la cadena de salida
			String caracteres = buffer.toString().trim();

			// Whitespace-only text nodes produce no output, so a documentation block with no text
			// never flushes the headings or opens a div.
			if (caracteres.length() > 0) {

				// Se genera la lista de componentes abiertos
				if (!finTagPendiente) {
					generarComienzoTag();
				}

				generarContenidoTag(caracteres);
			}
		}
	}

	/**
	 * Activa o desactiva el proceso de documentaci&oacute;n. En funci&oacute;n
	 * del valor del flag que se le pasa a &quot;etiqueta&quot; se indica que se
	 * ha encontrado un tag para indicar que se est&aacute; en el proceso de
	 * documentaci&oacute;n de la pantalla; o si se termina el proceso de
	 * documentaci&oacute;n se indica con el flag etiqueta.
	 * 
	 * @param etiqueta
	 *            Indica si se encontro un tag o su cierre
	 */
	private void procesarDocumentacion(boolean etiqueta) {

		if (etiqueta) { // Se documenta la etiqueta si es necesario
			enDocumentacion = true;

		} else { // deja de documentarse
			enDocumentacion = false;
		}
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
		salidaDocumentacion.append(internacionalizarTexto(titulo));
		salidaDocumentacion.append("</h1>\n");

		// Si se ha incluido un nombre de imagen que corresponde con la pantalla
		// se agrega como en el resto de documentaci&oacute;n
		if ((imagenPantalla != null) && (imagenPantalla.length() > 0)) {
			// The image is written with a fixed 882x624 size and no closing paragraph. The image
			// name is not escaped.
			salidaDocumentacion
					.append("<img src=\""
							+ imagenPantalla
							+ "\" style=\"border:1px solid;\" "
							+ "width=\"882px\" height=\"624\"/>");
		}
	}

	/**
	 * Genera la cabecera de un componente cuando se comienza a procesar la
	 * etiqueta. La cabecera se indenta segun el nivel de indentaci&oacute;n
	 * actual y queda pendiente hasta que se genere contenido
	 * 
	 * @param etiqueta
	 *            Etiqueta que se genera
	 */
	private void generarComponenteTag(String etiqueta) {
		// Tama&ntilde;o indentado del componente
		int margen = INDENTACION * nivelIndentacion;

		// Se genera el tag del componente
		String etiquetaPendiente = "<h2";

		// Se genera margen al componente
		etiquetaPendiente += " style='margin-left:" + margen + "px'>";

		etiquetaPendiente += internacionalizarTexto(etiqueta);

		// Se cierra la etiqueta
		etiquetaPendiente += "</h2>";

		// Se agrega un componente abierto
		cabecerasPendientes.addLast(etiquetaPendiente);
	}

	/**
	 * Genera la apertura markup y etiquetas de un elemento hmtl desde donde
	 * comienza a ser procesado el contenido de la etiqueta. Este c&oacute;digo
	 * se coloca para que sea condicional y s&oacute;lo se genere en caso de que
	 * se encuentre alguna etiqueta con contenido
	 */
	private void generarComienzoTag() {
		log.debug("GenerarComienzoTag()");

		// Antes de generar el contenido del componente se generan las cabeceras
		// de los componentes abiertos
		while (!cabecerasPendientes.isEmpty()) {
			String componente = cabecerasPendientes.removeFirst();
			// Se genera el componente
			salidaDocumentacion.append(componente);
			// Se añade un fin de linea
			salidaDocumentacion.append("\n");
		}

		// Tamaño indentado del componente
		int margen = INDENTACION * nivelIndentacion;

		// Se genera una etiqueta html de tipo div con su propiedad style para
		// generar el margen
		salidaDocumentacion.append("<div style='margin-left:" + margen + "px'>"
				+ "<p>");

		// El siguiente que se genere sera un cierre de tag
		finTagPendiente = true;
	}

	/**
	 * Genera la etiqueta de cierre markup de un elemento hmtl tomado de la lista
	 * de tags pendientes de finalizar
	 */
	private void generarFinTag() {
		log.debug("GenerarFinTag()");

		// Se cierra la etiqueta
		salidaDocumentacion.append("</p></div>\n");

		// El siguiente que se genere sera un comienzo de tag
		finTagPendiente = false;
	}

	/**
	 * Genera el contenido de la etiqueta seguido de un espacio
	 */
	private void generarContenidoTag(String contenido) {
		log.debug("GenerarContenidoTag(" + contenido + ")");

		// Se genera el contenido de la etiqueta
		salidaDocumentacion.append(contenido);
		salidaDocumentacion.append(" ");
	}

	/**
	 * Comprueba si la cadena que se le pasa contiene una expresi&oacute;n de
	 * espa&ntilde;olizaci&oacute;n y en tal caso devuelve la internacionalizaci&oacute;n correspondiente.
	 * 
	 * @param texto
	 *            Texto que se tiene que internacionalizar
	 * @return El texto internacionalizado
	 */
	private String internacionalizarTexto(String texto) {
		// Se inicializa el texto internacionalizado con el texto por defecto
		String textoInternacionalizado = texto;

		// Only texts that start with '$' are translated. The rest of the text, after the '$', is
		// used as the resource key. A null texto throws a NullPointerException.
		if ((textoInternacionalizado.length() > 0)
				&& (textoInternacionalizado.charAt(0) == PREFIJO_TEXTO_INTERNACIONALIZADO)) {
			// Texto se tiene que internacionalizar
			textoInternacionalizado = Recursos.getInstancia().get(
					textoInternacionalizado.substring(1));

			// If the key is not found, the original text, including its '$', is returned so that
			// the page still shows something.
			if (textoInternacionalizado == null)
				// Si no se puede internacionalizar se muestra el mismo texto
				textoInternacionalizado = texto;
		}

		return textoInternacionalizado;
	}

}
