package es.synonia.aries.plugin;

/**
 * Clase que recoge las constantes utilizadas en distintos puntos de la
 * aplicación de generación de código.
 */
public class Constantes {

	/**
	 * Valor de cadena vacía.
	 */
	public final static String VALOR_VACIO = "";

	/**
	 * Separador de nivel en rutas de recursos dentro de proyectos.
	 */
	public final static String SEPARADOR_PATH = "/";

	/**
	 * Separador de niveles en rutas de paquetes Java.
	 */
	public final static String SEPARADOR_PAQUETE = ".";

	/**
	 * Directorio de los recursos dentro del plugin.
	 */
	public final static String PATH_RECURSOS = "recursos" + SEPARADOR_PATH;

	/**
	 * Subdirectorio para ficheros Ant.
	 */
	public final static String PATH_SCRIPTS = "scripts" + SEPARADOR_PATH;

	/**
	 * Directorio base de ficheros de imagen del plugin.
	 */
	public final static String PATH_IMAGENES = PATH_RECURSOS + "img"
			+ SEPARADOR_PATH;

	/**
	 * Nombre del fichero de imagen de la aplicación.
	 */
	public final static String IMAGEN_APLICACION = "aries.png";

	/**
	 * Nombre del fichero de imagen para el icono de la aplicación.
	 */
	public final static String ICONO_APLICACION = "aries_ico.png";

	/**
	 * Path relativo (subcarpetas) del directorio "recursos" de un proyecto.
	 */
	public final static String PATH_RELATIVO_RECURSOS = "src/recursos";

	/**
	 * Path relativo (subcarpetas) del directorio de pantallas dentro del
	 * directorio "recursos" de un proyecto.
	 */
	public final static String PATH_RELATIVO_PANTALLAS = "src/recursos/pantallas";

	/**
	 * Path relativo (subcarpetas) del directorio de menús dentro del directorio
	 * "recursos" de un proyecto.
	 */
	public final static String PATH_RELATIVO_MENUS = "src/recursos/menus";

	/**
	 * Propiedad extensión del fichero de generación para cada plantilla.
	 */
	public final static String PROPIEDAD_EXTENSION_FICHERO = "Extension";

	/**
	 * Propiedad nombre de la plantilla utilizada para generar función.
	 */
	public final static String PROPIEDAD_NOMBRE_PLANTILLA = "Plantilla";

	/**
	 * Propiedad nombre de la entidad seleccionada.
	 */
	public final static String PROPIEDAD_ENTIDAD = "Entidad";

	/**
	 * Propiedad nombre (descripción) de la entidad seleccionada.
	 */
	public final static String PROPIEDAD_NOMBRE_ENTIDAD = "NombreEntidad";

	/**
	 * Propiedad nombre interno extendido de la entidad seleccionada.
	 */
	public final static String PROPIEDAD_ENTIDAD_EXTENDIDA = "EntidadExtendida";

	/**
	 * Propiedad nombre interno formateado de la entidad seleccionada.
	 */
	public final static String PROPIEDAD_ENTIDAD_FORMATEADA = "ENTIDAD";

	/**
	 * Indicador para tag de comienzo en rutinas de gestión de ficheros XML.
	 */
	public static final boolean COMIENZO_ETIQUETA = true;

	/**
	 * Indicador para tag de fin en rutinas de gestión de ficheros XML.
	 */
	public static final boolean FIN_ETIQUETA = false;

	/**
	 * Sufijo para ficheros fuente java.
	 */
	public final static String SUFIJO_FUENTE = ".java";

	/**
	 * ID del editor para fuentes Java.
	 */
	public final static String EDITOR_JAVA = "org.eclipse.jdt.ui.CompilationUnitEditor";

	/**
	 * ID del editor para ficheros XML.
	 */
	public final static String EDITOR_XML = "org.eclipse.wst.xml.ui.internal.tabletree.XMLMultiPageEditorPart";

}
