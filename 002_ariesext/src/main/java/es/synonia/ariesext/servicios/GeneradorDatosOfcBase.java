package es.synonia.ariesext.servicios;

import es.synonia.ariesext.TratarTexto;
import es.synonia.ariesext.componentes.Grafico;
import es.synonia.ariesext.util.Utilidades;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Generador de datos Open Flash Chart a partir de las plantillas de texto <code>plantillas/*.txt</code> (Freemarker).
 * El modelo de la plantilla tiene los parámetros de la petición y además: categorias (textos), valores (números en
 * formato de programa), minimo y maximo de los valores (con el cero), colorGrafico, colores (el color del gráfico y
 * los de color2..color9, para los sectores) y texto.
 */
public class GeneradorDatosOfcBase implements GeneradorDatosOfc {

	private static Log log = LogFactory.getLog(GeneradorDatosOfcBase.class);

	/** Plantilla cuando la petición no indica otra. */
	public static final String PLANTILLA_DEFECTO = "plantillas/barras.txt";

	private List<String> categorias = new ArrayList<String>();
	private List<BigDecimal> valores = new ArrayList<BigDecimal>();
	private String colorGrafico;
	private String texto;

	public void setCategorias(List<String> categorias) {
		this.categorias = categorias;
	}

	public void setValores(List<BigDecimal> valores, String colorGrafico, String texto) {
		this.valores = valores;
		this.colorGrafico = colorGrafico;
		this.texto = texto;
	}

	public void generarGrafico(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Request parameters go in first, so the keys put later (categorias, valores, minimo,
		// maximo, colorGrafico, colores, texto) replace a parameter of the same name.
		Map<String, Object> modelo = new HashMap<String, Object>();
		Enumeration<?> nombres = request.getParameterNames();
		while (nombres.hasMoreElements()) {
			String nombre = (String) nombres.nextElement();
			modelo.put(nombre, request.getParameter(nombre));
		}
		String plantilla = request.getParameter("plantilla");
		if (plantilla == null) {
			plantilla = PLANTILLA_DEFECTO;
		}

		List<String> textosValores = new ArrayList<String>();
		// Minimum and maximum start at zero, so the range always includes zero. Values 3 and 7
		// give minimo 0 and maximo 7, and an empty list gives 0 and 0.
		BigDecimal minimo = BigDecimal.ZERO;
		BigDecimal maximo = BigDecimal.ZERO;
		for (BigDecimal valor : valores) {
			// A null value is written and counted as zero.
			if (valor == null) {
				valor = BigDecimal.ZERO;
			}
			// 2.50 is written as "2.5" and 1E+2 as "100", never in exponent notation.
			textosValores.add(valor.stripTrailingZeros().toPlainString());
			minimo = minimo.min(valor);
			maximo = maximo.max(valor);
		}
		String color = colorGrafico;
		if (color == null || color.equals("")) {
			color = Utilidades.verHexDeRgb(Grafico.RGB_COLOR_DEFECTO);
		}
		// The first colour of the list is the series colour. The color2..color9 parameters follow
		// it in that order, and absent ones are skipped.
		List<String> colores = new ArrayList<String>(Arrays.asList(color.split(";")));
		for (int i = 2; i <= 9; i++) {
			if (request.getParameter("color" + i) != null) {
				colores.add(request.getParameter("color" + i));
			}
		}
		modelo.put("categorias", categorias);
		modelo.put("valores", textosValores);
		modelo.put("minimo", minimo.stripTrailingZeros().toPlainString());
		modelo.put("maximo", maximo.stripTrailingZeros().toPlainString());
		modelo.put("colorGrafico", colores.get(0));
		modelo.put("colores", colores);
		if (texto != null) {
			modelo.put("texto", texto);
		}

		String datos = TratarTexto.tratarPlantillaRecurso(plantilla, modelo);
		// Null means the template could not be processed. The answer is then a 404 carrying the
		// template name, and no data is written.
		if (datos == null) {
			log.error("No se puede tratar la plantilla " + plantilla);
			response.sendError(HttpServletResponse.SC_NOT_FOUND, plantilla);
			return;
		}
		response.setContentType("text/plain; charset=UTF-8");
		response.setHeader("Cache-Control", "no-cache");
		response.getWriter().write(datos);
		response.getWriter().flush();
	}
}
