package es.synonia.aries.plugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Clase de activación del plugin: controla su ciclo de vida.
 */
public class Activator extends AbstractUIPlugin {

	/** Identificador del plugin. */
	public static final String PLUGIN_ID = "es.synonia.aries";

	/** Imagen de las propuestas de la asistencia al contenido. */
	public static final String IMAGEN_ARIES_ICO = Constantes.PATH_IMAGENES + Constantes.ICONO_APLICACION;

	/** Instancia compartida. */
	private static Activator plugin;

	/**
	 * Arranque del plugin.
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Set only after super.start succeeds, so getDefault returns null until the bundle has
		// started.
		plugin = this;
		getLog().log(new Status(IStatus.INFO, PLUGIN_ID, Messages.Activator_0));
	}

	/**
	 * Parada del plugin.
	 */
	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop, so getDefault returns null while the bundle is stopping.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Devuelve la instancia compartida.
	 * 
	 * @return la instancia compartida.
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Devuelve el descriptor de la imagen del plugin en la ruta indicada.
	 * 
	 * @param path ruta relativa al plugin.
	 * @return el descriptor de la imagen.
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	/**
	 * Registra las imágenes compartidas: el registro crea cada una una sola vez y las libera al
	 * cerrar la pantalla.
	 */
	protected void initializeImageRegistry(ImageRegistry registro) {
		// The image path doubles as the registry key, so lookups use IMAGEN_ARIES_ICO.
		registro.put(IMAGEN_ARIES_ICO, getImageDescriptor(IMAGEN_ARIES_ICO));
	}
}
