package es.synonia.ariesext.servicios;

import es.synonia.aries.persistencia.PersistenciaUtil;
import es.synonia.ariesext.datos.IndValor;
import es.synonia.ariesext.indicadores.ConsultorIndicadores;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Esta clase se utiliza para servir generar un gráfico a partir de un indicador en la base de datos.
 * Esta preparado para trabajar sin una unidad de trabajo, por lo que limpia la unidad de trabajo existente
 * antes de trabajar.
 * Su papel es pintar el contenido de un info indicando la url del servlet en el atributo src.
 * Los parametros especificos son: colorGrafico, filtro y parametro.
 * En el filtro, la secuencia ~^~ se sustituye por %.
 * El parametro contiene el identificador del indicador.
 */
public class ServletOfcIndicador extends HttpServlet {
  private static final long serialVersionUID = 1L;
	private static Log log = LogFactory.getLog(ServletOfcIndicador.class);

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		log.debug("doGet");

		String indicador = request.getParameter("parametro");
		String filtro = request.getParameter("filtro");
		if(filtro != null) {
			// After the replacement the filter can contain %. A missing filter stays null and is
			// passed on as null.
			filtro = filtro.replace("~^~", "%");
		}

		// Cleared before querying so stale entities from earlier work on this thread are not
		// reused.
		PersistenciaUtil.clear();
				
		List<IndValor> listIndValor = ConsultorIndicadores.getValores(indicador, filtro);
		
		// Categories and values are parallel lists matched by index. A null result leaves both
		// empty.
		List<String> categorias = new ArrayList<String>();
		List<BigDecimal> valores = new ArrayList<BigDecimal>();
		if(listIndValor != null) {
			for(IndValor valor : listIndValor) {
				categorias.add(valor.getValorCadena());
				valores.add(valor.getValor());
			}
		}
		GeneradorDatosOfc generadorDatosOfc = new GeneradorDatosOfcBase();
		generadorDatosOfc.setCategorias(categorias);
		String colorGrafico = request.getParameter("colorGrafico");
		generadorDatosOfc.setValores(valores, colorGrafico, null);
		generadorDatosOfc.generarGrafico(request, response);
	}
}
