package es.synonia.ariesext.servicios;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Generador de los datos de un gráfico Open Flash Chart: escribe en la respuesta los datos de las categorías y los
 * valores con la plantilla que indica la petición.
 */
public interface GeneradorDatosOfc {

	/**
	 * Asigna las categorías del gráfico.
	 * @param categorias textos de las categorías, en orden
	 */
	void setCategorias(List<String> categorias);

	/**
	 * Asigna la serie de valores del gráfico, uno por categoría.
	 * @param valores valores de la serie
	 * @param colorGrafico color de la serie, en hexadecimal (rrggbb, o una lista separada por ';'); null para el
	 * color por defecto
	 * @param texto texto de la serie en la leyenda; null para no mostrarlo
	 */
	void setValores(List<BigDecimal> valores, String colorGrafico, String texto);

	/**
	 * Escribe los datos del gráfico en la respuesta, con la plantilla del parámetro <code>plantilla</code> y los
	 * demás parámetros de la petición (titulo, minY, maxY, stepY, alineacion, sinValores, colorFondo, color2..color9,
	 * gridVisible, grosorLinea).
	 * @param request petición
	 * @param response respuesta
	 * @throws IOException si no se puede escribir la respuesta
	 */
	void generarGrafico(HttpServletRequest request, HttpServletResponse response) throws IOException;
}
