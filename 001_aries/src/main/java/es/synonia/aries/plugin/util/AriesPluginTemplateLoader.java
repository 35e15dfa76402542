package es.synonia.aries.plugin.util;

import es.synonia.aries.plugin.Activator;
import es.synonia.aries.plugin.Constantes;

import freemarker.cache.TemplateLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.osgi.framework.Bundle;

/**
 * Devuelve los ficheros de las plantillas utilizadas en las opciones de
 * creación desde el plugin así como otra serie de necesidades
 * (p. ej. la plantilla del build.xml o la documentación de la pantalla).
 * 
 * Las plantillas se encuentran como recursos del plugin.
 */
class AriesPluginTemplateLoader implements TemplateLoader {
	
	public AriesPluginTemplateLoader() {
	}
	
	/**
	 * Devuelve el objeto del origen de la plantilla, que en este caso es un File.
	 * 
	 * Se busca relativamente desde el bundle raiz, en el directorio recursos, para que
	 * como origen de la plantilla se pueda obtener el last modified. No se utiliza el classloader
	 * porque la ruta de búsqueda depende de si el plugin se ejecuta desde el directorio de
	 * desarrollo o desde el jar exportado.
	 * 
	 */
	public Object findTemplateSource(String name) throws IOException {
		
		// Camino relativo al bundle.
		Bundle bundle = Activator.getDefault().getBundle();				
		// The search is made under the bundle's recursos directory, both in development and in the
		// exported jar.
		String pathRelativoPlantilla = Constantes.PATH_RECURSOS + name;		
				
		// Pasar al path absoluto.
		URL url = FileLocator.find(bundle, new Path(pathRelativoPlantilla), null);
		if (url == null) // Si no encuentra devuelve null.
			return null;
		// toFileURL may extract the entry to a cache when the bundle is a jar, which yields a real
		// file with a date.
		String pathAbsolutoPlantilla = FileLocator.toFileURL(url).getPath();
		File ficheroPlantilla= new File(pathAbsolutoPlantilla);
		
		// Returning null tells FreeMarker that the template does not exist.
		if (!ficheroPlantilla.exists()) // Si no encuentra devuelve null.
			return null;
		
		return ficheroPlantilla; // Un File da información accesible para el last modified.
	}
	
	/**
	 * Devuelve la última modificación del objeto de origen de la plantilla.
	 * La implementación es posible porque el origen de la plantilla es un fichero y
	 * es posible determinar su última modificación.
	 */
	public long getLastModified(Object templateSource) {
		// The templateSource is always the File returned by findTemplateSource.
		return ((File)templateSource).lastModified();
	}
	
	/**
	 * Devuelve un reader a partir de un origen de plantilla que en la implementación
	 * es un fichero.
	 */
	public Reader getReader(Object templateSource, String encoding) throws IOException {
		// The caller, FreeMarker, is responsible for closing the Reader, which closes the stream.
		return new InputStreamReader(new FileInputStream((File)templateSource), encoding);
	}
	
	/**
	 * Cierra el origen de la plantilla. Como es un fichero, no hay ninguna acción a ejecutar.
	 */
	public void closeTemplateSource(Object templateSource) throws IOException {
	}
}
