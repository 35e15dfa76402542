package es.synonia.aries.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Documenta una pantalla XML
 */
public class DocumentacionPantalla {

	/**
	 * Log de la clase
	 */
	private static Log log = LogFactory.getLog(DocumentacionPantalla.class);

	/**
	 * Extensi&oacute;n del fichero que contiene la pantalla xml
	 */
	public static final String EXTENSION_PANTALLA = "xml";

	/**
	 * Indica que la pantalla es un recurso
	 */
	public static final int TIPO_RECURSO = 1;

	/**
	 * Indica que la pantalla es un fichero
	 */
	public static final int TIPO_FICHERO = 2;

	/**
	 * El tipo de la pantalla
	 */
	private int tipo = TIPO_FICHERO;

	/**
	 * La pantalla xml
	 */
	private String pantalla = "";

	/**
	 * El fichero html que contendr&aacute; la documentaci&oacute;n de la
	 * pantalla
	 */
	private String salidaDocumentacion = "";

	/**
	 * Fichero con la imagen de la pantalla
	 */
	private String imagenPantalla = null;

	/**
	 * Indicador de si hay que generar una plantilla para la ayuda externa
	 */
	private Boolean esGeneracionAyudaExterna = false;

	/**
	 * Etiquetas cuyo valor junto con las etiquetas contenidas en
	 * &quot;*etiquetas&quot; se documentan
	 */
	private Vector<String> etiquetasDocumentacion = new Vector<String>();

	/**
	 * Flujo a procesar
	 */
	private InputStream is = null;

	/**
	 * Properties para sustituir en la salida
	 */
	private Properties propiedades;

	/** Sufijo de las pantallas XML */
	public static final String SUFIJO_PANTALLA = ".xml";

	/** Ruta relativa donde buscar las fuentes de la aplicaci&oacute;n */
	public static final String PATH_FUENTES = "/src/";

	/**
	 * Ruta relativa desde "PATH_FUENTES" donde buscar las pantallas de la
	 * aplicaci&oacute;n
	 */
	public static final String PATH_PANTALLAS = "recursos/pantallas/";

	/**
	 * Constructor
	 * 
	 * @param pantallaXML
	 *            El nombre del fichero xml que contiene la pantalla
	 * @param ficheroDocumentacion
	 *            El fichero html con la documentaci&oacute;n de la pantalla
	 */
	public DocumentacionPantalla(String pantallaXML, String ficheroDocumentacion) {
		pantalla = pantallaXML;
		salidaDocumentacion = ficheroDocumentacion;
	}

	/**
	 * Constructor
	 * 
	 * @param pantallaXML
	 *            El fichero xml que contiene la pantalla
	 */
	public DocumentacionPantalla(String pantallaXML) {
		pantalla = pantallaXML;
	}

	/**
	 * Constructor
	 * 
	 * @param pIs
	 *            Flujo donde se encuentra la pantalla
	 */
	public DocumentacionPantalla(InputStream pIs) {
		is = pIs;
	}

	/**
	 * Constructor
	 * 
	 * @param pantallaXML
	 *            El recurso que contiene la pantalla
	 * @param tipoParametro
	 *            Tipo del argumento <code>pantallaXML</code>
	 */
	public DocumentacionPantalla(String pantallaXML, int tipoParametro) {
		tipo = tipoParametro;
		pantalla = pantallaXML;
	}

	/**
	 * Constructor
	 * 
	 * @param pantallaXML
	 *            El fichero xml que contiene la pantalla
	 * @param imagen
	 *            Fichero con la imagen de la pantalla
	 */
	public DocumentacionPantalla(String pantallaXML, File imagen) {
		pantalla = pantallaXML;
		imagenPantalla = imagen.getName();
	}

	/**
	 * Constructor
	 * 
	 * @param pantallaXML
	 *            El fichero xml que contiene la pantalla
	 * @param pEsGeneracionAyudaExterna
	 *            Indicador de generaci&oacute;n de ayuda externa
	 */
	public DocumentacionPantalla(String pantallaXML,
			Boolean pEsGeneracionAyudaExterna) {
		pantalla = pantallaXML;
		esGeneracionAyudaExterna = pEsGeneracionAyudaExterna;
	}

	/**
	 * A&ntilde;ade un tag a considerar para construir la documentacio que se le
	 * pasa por parametro
	 * 
	 * @param etiqueta
	 *            Nombre de la etiqueta a considerar
	 */
	public void addEtiquetaDocumentacion(String etiqueta) {
		etiquetasDocumentacion.add(etiqueta);
	}

	/**
	 * Writes the generated documentation to the file named by salidaDocumentacion. With the
	 * one-argument constructors that name stays empty, so opening the writer fails and the failure
	 * is only logged at debug level. The writer is not closed when generation throws.
	 */
	public void generarDocumentacion() {
		try {

			BufferedWriter ficheroDocumentacion = new BufferedWriter(
					new FileWriter(salidaDocumentacion));
			// The overload below logs and swallows its own failures, so this close also runs after
			// a parse error. The file may then be left empty or partly written.
			generarDocumentacion(ficheroDocumentacion);
			ficheroDocumentacion.close();
		} catch (Exception e) {
			log
					.debug("Excepci" + (char) 243 + "n en generaci" + (char) 243
							+ "n de documentaci" + (char) 243 + "n: "
							+ e.getMessage());
		}
	}

	/**
	 * Parses the screen XML with the chosen handler and writes the HTML to the writer it is given.
	 * It does not close the writer. Any failure is logged at debug level and nothing is rethrown.
	 */
	public void generarDocumentacion(BufferedWriter ficheroDocumentacion) {
		// En el StringBuffer "documentacion" se genera la salida
		StringBuffer documentacion = new StringBuffer("");

		// Se crea el manejador de eventos
		DefaultHandler manejador = null;
		// This auto-unboxes a Boolean. If the constructor was given a null flag, this throws a
		// NullPointerException before the try block, so it escapes the method.
		if (esGeneracionAyudaExterna) {
			manejador = new ManejadorAyudaExterna(documentacion);
		} else { // Ayuda asociada al producto
			manejador = new ManejadorDocumentacionPantalla(documentacion,
					imagenPantalla, etiquetasDocumentacion);
		}
		try {
			// Se coge la factoria de manejadores SAX
			SAXParserFactory factoriaSAX = SAXParserFactory.newInstance();
			// Se crea un analizador SAX
			SAXParser analizador = factoriaSAX.newSAXParser();

			// An input stream takes priority over the file name and the resource type. The stream
			// is read to the end but never closed here.
			if (this.is != null) {
				analizador.parse(this.is, manejador);
			} else if (tipo == TIPO_FICHERO) {
				// Se crea el fichero con la pantalla xml
				File ficheroPantalla = new File(pantalla);

				// Only the screen handler resolves Include references against the file's
				// directory. The external-help handler has no such hook, so the exact class is
				// checked.
				if (manejador.getClass().equals(
						ManejadorDocumentacionPantalla.class)) {
					((ManejadorDocumentacionPantalla) manejador)
							.setFicheroPantalla(ficheroPantalla);
				}

				// Se pasa el analizador al fichero con la pantalla
				analizador.parse(ficheroPantalla, manejador);
			} else {
				// In resource mode the stream is looked up under the resource directory, first the
				// locale subfolder and then the base folder. A missing resource gives a null
				// stream and the parse fails.
				try (InputStream is = Recursos.getInstancia()
						.getRecursoLocalAsStream(pantalla)) {
					analizador.parse(is, manejador);
				}
			}
			
			// Substitution runs on the finished HTML. That means ${...} placeholders that come
			// from included screens or translated texts are also replaced.
			if (propiedades != null) {
				procesarPropiedades(documentacion);
			}

			// Se escribe la documentaci&oacute;n
			ficheroDocumentacion.write(documentacion.toString());

		} catch (Exception e) {
			log
					.debug("Excepci"
							+ (char) 243
							+ "n al generar documentaci"
							+ (char) 243
							+ "n: " + e.getMessage());
		}
	}

	/**
	 * Replaces each ${key} in the buffer with its property value, in place. For example, with
	 * app=Aries, "Hola ${app}" becomes "Hola Aries". Keys with no value are left as they are, and
	 * the search resumes after the closing brace, or after the value put in its place.
	 */
	private void procesarPropiedades(StringBuffer doc) {
		// Posicion desde la que se buscan expresiones, para saltar las que no
		// tienen propiedad asociada
		int desde = 0;
		while (true) {
			// Buscar expresiones ${...}
			int inicio = doc.indexOf("${", desde);
			if (inicio < 0) {
				break;
			}
			
			// Sin llave de cierre no quedan más expresiones.
			int fin = doc.indexOf("}", inicio);
			if (fin < 0) {
				break;
			}
			
			String prop = doc.substring(inicio + 2, fin);
			String valor = propiedades.getProperty(prop);
			if (valor != null) {
				// The search resumes after the value, so a value that itself contains ${...} is
				// not expanded again, and one that refers back to its own key does not loop.
				doc.replace(inicio, fin + 1, valor);
				desde = inicio + valor.length();
			} else {
				desde = fin + 1;
			}
		}
	}

	/**
	 * @return the propiedades
	 */
	public Properties getPropiedades() {
		return propiedades;
	}

	/**
	 * @param propiedades the propiedades to set
	 */
	public void setPropiedades(Properties propiedades) {
		this.propiedades = propiedades;
	}
}
