package es.synonia.aries.plugin.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 *  Cargador de clases (ClassLoader) propio para evitar conflictos de versiones que se pueden
 *  producir al trabajar con clases ya cargadas por la plataforma, p. ej. el JasperExportManager.
 *  Ejemplo de uso si las urls son las de los recursos del proyecto:
 *  
 *  ClassLoader cargador = new AriesPluginClassLoader(urls, pathAries, pathProyecto);
 *  Class claseFabricaCompilador = cargador.loadClass("es.synonia.aries.compilador.FabricaCompiladorPantallas");
 */
public class AriesPluginClassLoader extends URLClassLoader {
	
	/**
	 * The comparison is made in lower case, so ".JAR" also counts.
	 */
	private static final String EXTENSION_JAR = ".jar";	

	private String pathAries = "";
	private String pathProyecto = "";

	
	/**
	 * Constructor del ClassLoader. Los recursos se buscan primero en las urls, después en
	 * pathAries y por último en pathProyecto.
	 * 
	 */
	public AriesPluginClassLoader(URL[] urls, String pathAries, String pathProyecto) {
		super(urls);
		this.pathAries = pathAries;
		this.pathProyecto = pathProyecto;
	}
	
	
	/**
	 * Order: the URLs of the URLClassLoader, then pathAries, then pathProyecto. Only resources
	 * (read as streams, or by URL through findResource) go down this extra path; classes are loaded
	 * only from the URLs.
	 */
	@Override
	public InputStream getResourceAsStream(String name) {
		
		// Buscar primero localmente por el método original.
		InputStream stream = super.getResourceAsStream(name);
		
		if (stream == null) {
			// Buscar en Aries y después en el proyecto.
			stream = getStreamRecurso(name, pathAries);
			if (stream == null)
				stream = getStreamRecurso(name, pathProyecto); 
		}
		return stream;
	}
	
	
	/**
	 * Busca también en los directorios pathAries y pathProyecto, como getResourceAsStream: así
	 * ResourceBundle, que pide los recursos por URL, encuentra los ficheros de propiedades del proyecto.
	 */
	@Override
	public URL findResource(String name) {
		URL url = super.findResource(name);
		for (String path : new String[] {pathAries, pathProyecto}) {
			File fichero = new File(path, name);
			if (url == null && fichero.isFile()) {
				try {
					url = fichero.toURI().toURL();
				} catch (MalformedURLException e) {}
			}
		}
		return url;
	}


	/**
	 * Obtiene el stream del recurso contenido en un JAR o en un directorio.	 
	 */
	private InputStream getStreamRecurso(String recurso, String path) {
		// Returns null if the resource is not in the jar or directory, or if opening it fails.
		InputStream stream = null;
		String pathRecurso = path;
		
		// Cargar en el JAR. Sólo se busca por el path del JAR tal cual está.
		if (pathRecurso.toLowerCase().endsWith(EXTENSION_JAR)) {
			try {
				// La entrada se lee entera, así el JarFile se cierra en cada búsqueda.
				JarFile jar = new JarFile(pathRecurso);
				try {
					JarEntry entry = jar.getJarEntry(recurso);
					if (entry != null)
						stream = new ByteArrayInputStream(jar.getInputStream(entry).readAllBytes());
				} finally {
					jar.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Cargar en el directorio.
		else {
			
			// Obtener el fichero.
			if (!pathRecurso.endsWith("\\") && !pathRecurso.endsWith("/") && !recurso.startsWith("\\") && !recurso.startsWith("/"))
				pathRecurso = pathRecurso + "/";
			pathRecurso = pathRecurso + recurso;
			File fichero = new File(pathRecurso);
			if (fichero.exists()) {
				try {
					stream = new FileInputStream(fichero);
				} catch (FileNotFoundException e) {}
			}
		}
				
		return stream;
	}
}
