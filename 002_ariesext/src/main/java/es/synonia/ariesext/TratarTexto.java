package es.synonia.ariesext;

import es.synonia.aries.util.Recursos;

import freemarker.core.InvalidReferenceException;
import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Métodos de utilidad para el tratamiento de plantillas con datos (Freemarker).
 * 
 */
public final class TratarTexto {

	/**
	 * Created on first use and shared by every template processed afterwards.
	 */
	private static Configuration configuracion = null;

	private static Log log = LogFactory.getLog(Mensajero.class);

	private TratarTexto() {
	}

	
	/**
	 * Builds the configuration lazily, the first time a template is processed.
	 */
	private static Configuration getConfiguration() {
		if (configuracion == null) {
			configuracion = new Configuration();
			configuracion.setObjectWrapper(new DefaultObjectWrapper());
		}
		return configuracion;
	}

	/**
	 * Procesa un recurso (archivo) aplicando un mapa con los datos para reemplazar los marcadores de la plantilla
	 * 
	 * @param nombreRecurso El nombre del recurso con la plantilla
	 * @param modeloDatos Map con los datos a sustituir en la plantilla
	 * @return Una cadena con el texto sustituido o <code>null</code> si no pudo leerse el recurso
	 */
	public static String tratarPlantillaRecurso(String nombreRecurso,
			Map<String, ? extends Object> modeloDatos ) {
		InputStream is = Recursos.getInstancia().getRecursoLocalAsStream(nombreRecurso);
		// A resource that cannot be found returns null before anything is read.
		if (is == null) return null;
		
		try {
			BufferedReader bf = new BufferedReader(new InputStreamReader(is));
			StringBuffer contenido = new StringBuffer();

			String linea = bf.readLine();
			while (linea != null) {						
				// readLine strips line terminators, so each line gets its line break back.
				contenido.append(linea).append('\n');
				linea = bf.readLine();
			}
			bf.close();
			String result = contenido.toString(); 
			return tratarPlantilla(result, modeloDatos);
			
		}catch (Exception e) {
			log.error("Excepción",e);
			return null;
		}
		
	}
	
	/**
	 * Procesa un texto como plantilla Freemarker sustituyendo los marcadores con los datos del mapa.
	 * 
	 * @param texto El texto de la plantilla
	 * @param modeloDatos Map con los datos a sustituir en la plantilla
	 * @return El texto generado, o el mensaje de error si la plantilla referencia un dato inexistente
	 */
	public static String tratarPlantilla(String texto, Map<String, ? extends Object> modeloDatos) {
		String textoCreado = "";
		try {
			String templateStr = texto;
			Template plantilla = new Template("plantilla", new StringReader(templateStr), getConfiguration());

			Writer salida = new StringWriter();
			plantilla.process(modeloDatos, salida);

			StringBuffer textobuff = ((StringWriter)salida).getBuffer();
			textoCreado = textobuff.toString();

			salida.close();
			return textoCreado;
		} catch( InvalidReferenceException e) {
			log.error("Excepción",e);
			// The exception text is returned in place of the rendered output, so the caller
			// receives it as if it were the result.
			return e.getMessage();
		} catch (IOException io) {
			log.error("Error en tratarPlantilla", io);
			throw new RuntimeException(io);
		} catch (TemplateException t) {
			log.error("Error en tratarPlantilla", t);
			throw new RuntimeException(t);
		}

	}
	

}
