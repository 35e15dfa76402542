package es.synonia.aries.util;

import es.synonia.aries.aplicacion.AplicacionAries;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/** Implementación el acceso de las recursos de la aplicación */
public final class Recursos {

	/**
	 * Log
	 */
	private static Log log = LogFactory.getLog(Recursos.class);

	/**
	 * Recursos cargados por locale
	 */
	private static HashMap<Locale, Recursos> recursos = new HashMap<Locale, Recursos>();

	/**
	 * Ficheros de propiedades asociadas al locale
	 */
	private Vector<ResourceBundle> bundles = new Vector<ResourceBundle>();

	/** Directorio de recursos */
	public static final String DIR_RECURSOS = "/recursos";

	/**
	 * Fichero xml de propiedades de recursos de la aplicación
	 */
	private static final String FICHERO_RECURSOS_XML = DIR_RECURSOS
			+ "/recursos.xml";

	/**
	 * Fichero xml de propiedades de recursos propios del producto ARIES
	 */
	private static final String FICHERO_RECURSOS_ARIES_XML = DIR_RECURSOS
			+ "/recursos_aries.xml";

	/**
	 * Locale usado en la última instanciación
	 */
	private Locale locale;

	/**
	 * Locale global usado para la edición.
	 */
	private static Locale localeEdicionGlobal;
	
	/**
	 * Indica si ya se ha inicializado el locale de edición
	 */
	private static boolean vistoLocaleEdicionGlobal = false;
	
	/**
	 * Método que obtiene el manejador de recursos según el locale del servidor.
	 * 
	 * @return Instancia de recursos obtenida
	 */
	public static Recursos getInstanciaServidor() {
		// Se obtiene el locale por defecto
		Locale locale = Locale.getDefault();

		// The cache is a plain HashMap with check-then-put and no synchronization. Concurrent
		// first calls can each build a separate instance, and the last one stored wins.
		if (recursos.containsKey(locale)) {
			return recursos.get(locale);
		}

		Recursos r = new Recursos(locale);
		recursos.put(locale, r);
		return r;
	}

	/**
	 * Obtiene el manejador de recursos según el locale de la aplicación,
	 * cargándolo si aún no se ha cargado
	 * 
	 * @return Instancia de recursos obtenida
	 */
	public static Recursos getInstancia() {
		// The locale comes from the application when one exists, otherwise from the JVM default,
		// so instances are cached per application locale.
		Locale locale = getLocale();
		// Se comprueba si se ha cargado el locale
		if (recursos.containsKey(locale)) {
			return recursos.get(locale);
		}

		Recursos r = new Recursos(locale);
		recursos.put(locale, r);
		return r;
	}

	/**
	 * Obtiene un recurso local como InputStream validando el locale
	 * 
	 * @param nombre
	 *            Nombre del recurso
	 * @return El InputStream del recurso
	 */
	public InputStream getRecursoLocalAsStream(String nombre) {
		Class cargador = getClass();
		String nombreTentativo;

		// getLocale() never returns null, so the locale-specific path, for example
		// /recursos/es_ES/name, is always tried first.
		Locale l = getLocale();
		if (l != null) {
			//	Intenta con el nombre más completo
			nombreTentativo = DIR_RECURSOS + '/' + l.toString() + '/' + nombre;
			log.debug("Buscando recurso " + nombreTentativo);
			InputStream is = cargador.getResourceAsStream(nombreTentativo);
			if (is != null) {
				return is;
			}
		}

		//	Intenta con el nombre base
		nombreTentativo = DIR_RECURSOS + '/' + nombre;
		InputStream is = cargador.getResourceAsStream(nombreTentativo);
		if (is != null) {
			return is;
		}
		
		// This logs only the base path that was tried. Callers receive null and must handle it.
		log.debug("No se ha encontrado el recurso " + nombreTentativo);
		return null;
	}

	/** 
	 * Carga un conjunto de recursos del fichero de recursos 
	 *
	 * @param nombreArchivo nombre del fichero a cargar por defecto 
	 * @param pLocale Locala para el loader del fichero de recursos 
	 * @throws IOException
	 * @throws JDOMException 
	 */
	@SuppressWarnings("unchecked")
	private void cargarRecursos(String nombreArchivo, Locale pLocale) throws IOException, JDOMException { 
		// A missing index file gives a null stream, and build then throws. The constructor catches
		// that, and the instance is left with whatever bundles had already loaded.
		InputStream is = getClass().getResourceAsStream(nombreArchivo);
		SAXBuilder builder = new SAXBuilder(false);
		Document doc = builder.build(is);

		Element nodo = doc.getRootElement();
		List hijos = nodo.getChildren();
		Iterator i = hijos.iterator();
		while (i.hasNext()) {
			Element e = (Element) i.next();

			String ficheroRecursos = e.getText();
			try {
				ResourceBundle rb = ResourceBundle.getBundle(ficheroRecursos, pLocale);
				bundles.add(rb);
			}
			catch (MissingResourceException ex) {
				// Only the generated-labels bundle may be missing. Any other missing bundle aborts
				// loading of the remaining entries in this file.
				if (!ficheroRecursos.equals("recursos.etiquetas_generadas")) {
					throw ex;
				}
			}
		}
	}
	
	/** 
	 * Constructor
	 *
	 * @param pLocale Locala para el loader del fichero de recursos 
	 */
	private Recursos(Locale pLocale) {
		locale = pLocale;

		try {
			// The application index is loaded before the framework index, so get() finds
			// application keys first and they override the framework ones.
			cargarRecursos(FICHERO_RECURSOS_XML, locale);
			cargarRecursos(FICHERO_RECURSOS_ARIES_XML, locale);
		} 		
		catch (Exception e) {
			log.error("Error cargando fichero de recursos : " + e.toString());
		}
	}

	/**
	 * Obtener valor de un recurso a partir de su clave.
	 * 
	 * @param clave
	 *            clave del elemento a obtener
	 * @return valor de la clave solicitada
	 */
	public String get(String clave) {
		// Bundles are searched in load order, and the first bundle that has the key wins. A
		// missing key gives null, not an exception.
		Iterator<ResourceBundle> i = bundles.iterator();
		while (i.hasNext()) {
			ResourceBundle rb = i.next();
			try {
				String literal = rb.getString(clave);
				if (literal == null)
					continue;

				return literal;
			} catch (MissingResourceException e) {
			}
		}
		log.debug("Recurso no encontrado: " + clave);
		return null;
	}

	/**
	 * Obtener valor de un recurso a partir de su clave.
	 * 
	 * @param clave
	 *            clave del elemento a obtener
	 * @param args
	 *            Argumentos a sustituir en la cadena obtenida
	 * @return Valor del elemento
	 */
	public String get(String clave, Object... args) {
		String mensaje = get(clave);
		if (mensaje == null) {
			return null;
		}

		// The template is formatted with the instance's locale, so numbers and dates in the
		// arguments follow that locale.
		MessageFormat f = new MessageFormat(mensaje, locale);
		return f.format(args);
	}

	/**
	 * Obtiene el locale que se usa para leer los recursos 
	 *
	 * @return el locale que se usa
	 */
	public static Locale getLocale() {
		AplicacionAries ap = AplicacionAries.getAplicacionAries();
		Locale locale = null;

		if (ap != null) {
			locale = ap.getLocale();
		}

		if(locale == null){
			// Se coge el locale por defecto
			locale = Locale.getDefault();
		}
		return locale;
	}
	
	/**
	 * Obtiene el locale para edicion. 
	 *
	 * @return el locale que se usa
	 */
	public static Locale getLocaleParaEdicion() {
		// The first call sets the editing locale to es_ES. Since it is never cleared, the fallback
		// to getLocale() is never reached.
		if (!vistoLocaleEdicionGlobal) {
			vistoLocaleEdicionGlobal = true;
			
			localeEdicionGlobal = new Locale("es", "ES");
		}
		if (localeEdicionGlobal != null) {
			return localeEdicionGlobal;
		}
		else {
			return getLocale();
		}
	}	

}
