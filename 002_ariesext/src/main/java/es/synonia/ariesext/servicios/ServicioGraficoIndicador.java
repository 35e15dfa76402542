package es.synonia.ariesext.servicios;

import es.synonia.aries.persistencia.PersistenciaUtil;
import es.synonia.ariesext.datos.IndValor;
import es.synonia.ariesext.indicadores.ConsultorIndicadores;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import nextapp.echo2.webrender.Connection;
import nextapp.echo2.webrender.Service;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Servicio Echo2 "GraficoIndicador": sirve los datos Open Flash Chart de un indicador de la base de datos, como
 * ServletOfcIndicador pero en el servlet de la aplicación (?serviceId=GraficoIndicador).
 * Esta preparado para trabajar sin una unidad de trabajo, por lo que limpia la unidad de trabajo existente
 * antes de trabajar.
 * Los parametros especificos son: colorGrafico, filtro y parametro.
 * En el filtro, la secuencia ~^~ se sustituye por %.
 * El parametro contiene el identificador del indicador.
 */
public class ServicioGraficoIndicador implements Service {
	private static Log log = LogFactory.getLog(ServicioGraficoIndicador.class);

	public String getId() {
		return "GraficoIndicador";
	}

	public int getVersion() {
		return 1;
	}

	public void service(Connection conn) throws IOException {
		log.debug("service");
		HttpServletRequest request = conn.getRequest();

		String indicador = request.getParameter("parametro");
		String filtro = request.getParameter("filtro");
		if (filtro != null) {
			filtro = filtro.replace("~^~", "%");
		}

		PersistenciaUtil.clear();

		List<IndValor> listIndValor = ConsultorIndicadores.getValores(indicador, filtro);

		List<String> categorias = new ArrayList<String>();
		List<BigDecimal> valores = new ArrayList<BigDecimal>();
		if (listIndValor != null) {
			for (IndValor valor : listIndValor) {
				categorias.add(valor.getValorCadena());
				valores.add(valor.getValor());
			}
		}
		GeneradorDatosOfc generadorDatosOfc = new GeneradorDatosOfcBase();
		generadorDatosOfc.setCategorias(categorias);
		generadorDatosOfc.setValores(valores, request.getParameter("colorGrafico"), null);
		generadorDatosOfc.generarGrafico(request, conn.getResponse());
	}
}
