package es.synonia.aries.util;

/**
 * Clase que tiene las constantes y m&eacute;todos
 * utilizados por los manejadores para la documentaci&oacute;n de la pantalla
 */
public final class ManejadoresDocumentacionUtil {

	/**
	 * Etiqueta ra&iacute;z del fichero
	 */
	public static final String ETIQUETA_RAIZ = "Pantalla";

	/** Atributo de la etiqueta <code>ETIQUETA_RAIZ</code> */
	public static final String ATRIBUTO_TITULO = "titulo";

	/** Atributo de la etiqueta que ir&aacute; en el markup de html */
	public static final String ATRIBUTO_ETIQUETA = "etiqueta";

	/** Atributo headerValue de la etiqueta que ir&aacute; en el markup de html */
	public static final String ATRIBUTO_CABECERA = "headerValue";

	/** Atributo text de la etiqueta que ir&aacute; en el markup de html */
	public static final String ATRIBUTO_TEXT = "text";

	/**
	 * Valor para indicar que una etiqueta cuyo contenido es un texto
	 * internacionalizado
	 */
	private static final char PREFIJO_TEXTO_INTERNACIONALIZADO = '$';

	/**
	 * Constructor privado ya que la clase s&oacute;lo contiene m&eacute;todos
	 * est&aacute;ticos
	 */
	private ManejadoresDocumentacionUtil() {

	}

	/**
	 * Comprueba si la cadena que se le pasa contiene una expresi&oacute;n de
	 * espa&ntilde;olizaci&oacute;n y en tal caso devuelve la internacionalizaci&oacute;n correspondiente.
	 * 
	 * @param texto
	 *            Texto que se tiene que internacionalizar
	 * @return El texto internacionalizado
	 */
	public static String internacionalizarTexto(String texto) {
		// Se inicializa el texto internacionalizado con el texto por defecto
		String textoInternacionalizado = texto;

		if ((textoInternacionalizado.length() > 0)
				&& (textoInternacionalizado.charAt(0) == PREFIJO_TEXTO_INTERNACIONALIZADO)) {
			// Texto se tiene que internacionalizar
			textoInternacionalizado = Recursos.getInstancia().get(
					textoInternacionalizado.substring(1));

			if (textoInternacionalizado == null) {
				// Si no se puede internacionalizar se muestra el mismo texto
				textoInternacionalizado = texto;
			}
		}

		return textoInternacionalizado;
	}

}
