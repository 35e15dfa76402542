package es.synonia.aries.plugin.popup;

import org.eclipse.osgi.util.NLS;

public class Mensajes extends NLS {
	/**
	 * The base name of the properties file whose keys must match the public static field names
	 * below.
	 */
	private static final String BUNDLE_NAME = "es.synonia.aries.plugin.popup.mensajes";

	/** Acción open Texto */
	public static String AccionTexto_Titulo;
	/** Acción cuando no se rellenan los requisitos */
	public static String AccionTexto_NoCompletarOperacion;
	/** Acción si la selección es obligatoria */
	public static String AccionTexto_SeleccionObligatoria;
	/** Acción si la selección no es correcta */
	public static String AccionTexto_SeleccionIncorrecta;
	/** Acción cuando no hay propiedades */
	public static String AccionTexto_NoComponentes;
	/** Acción cuando existe un atributo igual */
	public static String AccionTexto_CampoYaExiste;
	/** Acción cuando existe un metodo igual */
	public static String AccionTexto_MetodoYaExiste;
	/** Acción seleccionar todos */
	public static String AccionTexto_SeleccionarTodos;
	/** Acción deseleccionar todos */
	public static String AccionTexto_DeseleccionarTodos;
	/** Acción generar literal titulo */
	public static String AccionTexto_GenerarLiteralTitulo;
	/** Acción generar literal texto */
	public static String AccionTexto_GenerarLiteralTexto;
	/** Acción generar validar titulo */
	public static String AccionTexto_GenerarValidarTitulo;
	/** Acción generar validar texto */
	public static String AccionTexto_GenerarValidarTexto;
	/** Acción generar ejecutar titulo */
	public static String AccionTexto_GenerarEjecutarTitulo;
	/** Acción generar ejecutar texto */
	public static String AccionTexto_GenerarEjecutarTexto;
	/** Acción generar instancia componente titulo */
	public static String AccionTexto_GenerarInstanciaComponenteTitulo;
	/** Acción generar instancia componente texto */
	public static String AccionTexto_GenerarInstanciaComponenteTexto;
	/** Acción Seleccionados */
	public static String AccionTexto_Seleccionados;

	static {
		// NLS fills each public static String field from the bundle on class load; a field with no
		// matching key does not get a text of its own.
		NLS.initializeMessages(BUNDLE_NAME, Mensajes.class);
	}

	/**
	 * Private, because the class only exposes static messages.
	 */
	private Mensajes() {
	}
}
