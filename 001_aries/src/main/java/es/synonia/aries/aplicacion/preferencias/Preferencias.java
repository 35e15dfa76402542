package es.synonia.aries.aplicacion.preferencias;

import es.synonia.aries.sistema.Configuracion;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Preferencias de presentación de un usuario, guardadas en el fichero
 * &lt;usuario&gt;.properties de la carpeta que indica la propiedad de
 * configuración {@link #DIRECTORIO}, de modo que se conservan entre sesiones.
 */
public class Preferencias implements Serializable {

	/** Propiedad de configuración con la carpeta de las preferencias */
	public static final String DIRECTORIO = "preferencias.directorio";

	/** Versión de serialización */
	private static final long serialVersionUID = 1L;

	/** Log */
	private static Log log = LogFactory.getLog(Preferencias.class);

	/** Fichero del usuario */
	private File fichero;

	/** Valores */
	private Map<String, Object> valores = new HashMap<String, Object>();

	/**
	 * Lee las preferencias de un usuario.
	 * 
	 * @param usuario usuario
	 */
	public Preferencias(String usuario) {
		String dir = Configuracion.getInstancia().getPropiedad(DIRECTORIO);
		// Without the configuration property, the folder under the user's home is used.
		dir = dir == null ? "~/.ariesext/preferencias" : dir;
		// Only a leading "~" is replaced by the home directory.
		fichero = new File(dir.replaceFirst("^~", System.getProperty("user.home")), usuario + ".properties");
		// Without a file the preferences start empty.
		if (fichero.exists()) {
			Properties p = new Properties();
			try (InputStream in = new FileInputStream(fichero)) {
				p.load(in);
			} catch (IOException e) {
				// A read error is only logged, so whatever was loaded is still used.
				log.error("No se pueden leer las preferencias " + fichero, e);
			}
			for (String clave : p.stringPropertyNames()) {
				String v = p.getProperty(clave);
				// "true" and "false" come back as Boolean. Every other value, numbers included,
				// stays a String.
				valores.put(clave, "true".equals(v) || "false".equals(v) ? (Object) Boolean.valueOf(v) : v);
			}
		}
	}

	/**
	 * @param clave clave
	 * @return el valor (Boolean para los valores lógicos), o null
	 */
	public Object get(String clave) {
		return valores.get(clave);
	}

	/**
	 * @param clave clave
	 * @param valor valor
	 */
	public void set(String clave, Object valor) {
		valores.put(clave, valor);
	}

	/**
	 * Guarda las preferencias en el fichero del usuario.
	 */
	public void guardar() {
		Properties p = new Properties();
		for (Map.Entry<String, Object> e : valores.entrySet()) {
			// String.valueOf writes a null value as "null", which reads back as that text.
			p.setProperty(e.getKey(), String.valueOf(e.getValue()));
		}
		// Creates the folder on the first save.
		fichero.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(fichero)) {
			p.store(out, null);
		} catch (IOException e) {
			// Errors are only logged, so the caller cannot tell that the save failed.
			log.error("No se pueden guardar las preferencias " + fichero, e);
		}
	}
}
