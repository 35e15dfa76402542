package es.synonia.aries.util;

import java.util.HashMap;
import java.util.Map;

import nextapp.echo2.app.ImageReference;
import nextapp.echo2.app.ResourceImageReference;

/**
 * Carga las imágenes del classpath para los componentes, una sola vez cada una.
 */
public class CargadorImagenes {

	/** Instancia única */
	private static CargadorImagenes instancia = new CargadorImagenes();

	/** Imágenes cargadas */
	private Map<String, ImageReference> imagenes = new HashMap<String, ImageReference>();

	/**
	 * @return la instancia única
	 */
	public static CargadorImagenes getInstancia() {
		return instancia;
	}

	/**
	 * Devuelve una imagen.
	 * 
	 * @param ruta ruta de la imagen en el classpath, por ejemplo "/recursos/img/cabecera.png"
	 * @return la imagen
	 */
	public synchronized ImageReference getImagen(String ruta) {
		// Synchronized because the single instance is shared by all callers. The cache is keyed by
		// the path as passed, so "/a.png" and "a.png" are two entries for the same resource.
		ImageReference imagen = imagenes.get(ruta);
		if (imagen == null) {
			// el cargador de clases no admite la barra inicial
			imagen = new ResourceImageReference(ruta.startsWith("/") ? ruta.substring(1) : ruta);
			imagenes.put(ruta, imagen);
		}
		return imagen;
	}
}
