package es.synonia.ariesext.init;

import es.synonia.aries.aplicacion.CabeceraAplicacion;

/**
 * Clase que define la cabecera de la aplicación
 */
public class Cabecera extends CabeceraAplicacion {

	/**
	 * Nombre del fichero con la imagen de la cabecera
	 */
	private static final String NOMBRE_IMAGEN_CABECERA = "/recursos/img/cabecera.png";

	/**
	 * Constructor por defecto
	 */
	public Cabecera() {
		// Imagen de la cabecera
		setImagen(NOMBRE_IMAGEN_CABECERA);
		// Hides the tools and print-screen options in the header.
		setVisible("herramientas", false);				
		setVisible("imprimirPantalla", false);		
	}
}
