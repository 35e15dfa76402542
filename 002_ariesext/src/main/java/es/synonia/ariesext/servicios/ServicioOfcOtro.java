package es.synonia.ariesext.servicios;

import es.synonia.aries.persistencia.PersistenciaUtil;
import es.synonia.ariesext.datos.IndValor;
import es.synonia.ariesext.indicadores.ConsultorIndicadores;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;

import nextapp.echo2.webrender.Connection;
import nextapp.echo2.webrender.Service;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Esta clase se utiliza para servir una variable de grafico que se ha calculado en otro punto de la
 * aplicacion.
 * Esta preparado para trabajar sin una unidad de trabajo, por lo que limpia la unidad de trabajo existente
 * antes de trabajar.
 * Su papel es pintar graficos sin indicadores asociados generados desde otras clases.
 * Los parametros especificos son: colorGrafico y parametro.
 * NO se puede usar colorFondo.
 * El parametro contiene el identificador de la variable en sesion.
 */
public class ServicioOfcOtro implements Service {
	private static Log log = LogFactory.getLog(ServicioOfcOtro.class);

  public String getId() {
  	return "ServicioOfcOtro"; 
  }
  public int getVersion() {
  	return 1; 
  }
  
  public void service(Connection conn) throws IOException {
		log.debug("service");

		String nombreVariable = conn.getRequest().getParameter("parametro");
		HttpSession sesion = conn.getRequest().getSession();
		String valorVariable = (String) sesion.getAttribute(nombreVariable);
		// The session attribute is removed as soon as it is read, so each stored value can be
		// drawn only once. A repeated request with the same parameter finds null.
		sesion.removeAttribute(nombreVariable);

		// Clearing comes after the session read and before the query, so the query cannot reuse
		// entities cached by earlier work on this thread.
		PersistenciaUtil.clear();
				
		// An empty filter is passed here; this service has no filter parameter.
		List<IndValor> listIndValor = ConsultorIndicadores.getValores(valorVariable, "");
		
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
		String colorGrafico = conn.getRequest().getParameter("colorGrafico");
		generadorDatosOfc.setValores(valores, colorGrafico, null);
		generadorDatosOfc.generarGrafico(conn.getRequest(), conn.getResponse());
  }
}
