package es.synonia.aries.sistema;

import es.synonia.aries.util.CargadorPantalla;
import es.synonia.aries.util.DescriptorPantalla;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Crea las pantallas por su nombre. La pantalla "x.Y" es la clase
 * &lt;paquete&gt;.pantallas.x.Y, y su XML /recursos/pantallas/x/Y.xml. El
 * paquete es el parámetro de contexto {@link #PAQUETE} del web.xml (o, fuera
 * del contenedor, la propiedad de configuración del mismo nombre).
 */
public class FactoriaPantalla {

	/** Parámetro con el paquete de la aplicación */
	public static final String PAQUETE = "es.synonia.aries.sistema.factoria.FactoriaModulo.PAQUETE";

	/** Subpaquete de las pantallas */
	private static final String SUBPAQUETE_PANTALLAS = ".pantallas.";

	/** Directorio de los XML de las pantallas */
	private static final String DIR_PANTALLAS = "/recursos/pantallas/";

	/** Log */
	private static Log log = LogFactory.getLog(FactoriaPantalla.class);

	/**
	 * Crea una pantalla para el área de trabajo del escritorio.
	 * 
	 * @param nombre nombre de la pantalla, relativo al paquete de pantallas
	 * @return la pantalla construida e inicializada, o null si no se puede crear
	 */
	public Pantalla crearPantalla(String nombre) {
		return crear(nombre, false);
	}

	/**
	 * Crea una pantalla dentro de una ventana flotante.
	 * 
	 * @param nombre nombre de la pantalla, relativo al paquete de pantallas
	 * @return la pantalla construida e inicializada, o null si no se puede crear
	 */
	public Pantalla crearVentana(String nombre) {
		return crear(nombre, true);
	}

	/**
	 * Devuelve el nombre de pantalla de una clase de pantalla.
	 * 
	 * @param clase clase de la pantalla
	 * @return su nombre, relativo al paquete de pantallas
	 */
	public static String getNombrePantalla(Class<?> clase) {
		// Example: with package "com.app", class com.app.pantallas.auxiliares.Bienvenida gives
		// "auxiliares.Bienvenida". A class outside that package keeps its full name.
		String prefijo = getPaquete() + SUBPAQUETE_PANTALLAS;
		String nombre = clase.getName();
		return nombre.startsWith(prefijo) ? nombre.substring(prefijo.length()) : nombre;
	}

	/**
	 * Devuelve el paquete de la aplicación.
	 * 
	 * @return el paquete
	 */
	public static String getPaquete() {
		String paquete = EscuchadorWebAries.getParametroContexto(PAQUETE);
		// The web.xml parameter wins; the configuration is consulted only when there is no
		// container or the parameter is missing.
		return paquete != null ? paquete : Configuracion.getInstancia().getPropiedad(PAQUETE);
	}

	/**
	 * Crea la pantalla, carga su XML y la construye.
	 * 
	 * @param nombre nombre de la pantalla
	 * @param enVentana si va en una ventana flotante
	 * @return la pantalla, o null si no se puede crear
	 */
	private Pantalla crear(String nombre, boolean enVentana) {
		try {
			// Example: package "com.app" and name "auxiliares.Bienvenida" load
			// com.app.pantallas.auxiliares.Bienvenida. Screen classes need a no-argument
			// constructor.
			Class<?> clase = Class.forName(getPaquete() + SUBPAQUETE_PANTALLAS + nombre);
			Pantalla pantalla = (Pantalla) clase.getDeclaredConstructor().newInstance();
			DescriptorPantalla descriptor = CargadorPantalla.getInstancia().cargarPantalla(
					DIR_PANTALLAS + nombre.replace('.', '/') + ".xml");
			pantalla.construir(nombre, descriptor, enVentana);
			return pantalla;
		} catch (Exception e) {
			// Any failure (class not found, no constructor, wrong type, XML or construir error) is
			// logged and becomes null, so callers must check for null.
			log.error("No se puede crear la pantalla " + nombre, e);
			return null;
		}
	}
}
