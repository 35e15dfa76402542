package es.synonia.aries.sistema;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Configuración de la aplicación: propiedades del fichero /configuracion.properties del classpath. Cada
 * propiedad puede sustituirse con una propiedad del sistema del mismo nombre, y el fichero entero con la
 * propiedad del sistema "aries.configuracion" (ruta de un fichero).
 */
public class Configuracion {

	/** Fichero de configuración en el classpath. */
	public static final String FICHERO = "/configuracion.properties";

	/** Instancia única. */
	private static Configuracion instancia;

	/** Propiedades leídas. */
	private Properties propiedades = new Properties();

	/**
	 * Lee el fichero de configuración.
	 */
	private Configuracion() {
		String ruta = System.getProperty("aries.configuracion");
		// When aries.configuracion is set, the classpath file is not read at all.
		try (InputStream in = ruta != null ? new FileInputStream(ruta)
				: Configuracion.class.getResourceAsStream(FICHERO)) {
			// A missing classpath file leaves the properties empty instead of failing.
			if (in != null) {
				propiedades.load(in);
			}
		} catch (IOException e) {
			// A path that cannot be opened also ends here, since FileNotFoundException is an
			// IOException.
			throw new IllegalStateException("No se puede leer la configuración", e);
		}
	}

	/**
	 * Devuelve la instancia única.
	 * 
	 * @return configuración.
	 */
	public static synchronized Configuracion getInstancia() {
		if (instancia == null) {
			instancia = new Configuracion();
		}
		return instancia;
	}

	/**
	 * Devuelve el valor de una propiedad.
	 * 
	 * @param clave clave de la propiedad.
	 * @return valor, o null si no existe.
	 */
	public String getPropiedad(String clave) {
		// A system property of the same name wins over the file; null only when neither defines
		// the key.
		return System.getProperty(clave, propiedades.getProperty(clave));
	}
}
