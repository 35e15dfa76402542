package es.synonia.ariesext.servicios;

import java.io.IOException;

import javax.servlet.ServletException;

import nextapp.echo2.webrender.Connection;
import nextapp.echo2.webrender.Service;

/**
 * Servicio Echo2 "GraficoIndicador": sirve los datos Open Flash Chart de un indicador de la base de datos, como
 * ServletOfcIndicador pero en el servlet de la aplicación (?serviceId=GraficoIndicador), con sus mismos
 * parámetros: colorGrafico, filtro y parametro (el identificador del indicador).
 */
public class ServicioGraficoIndicador implements Service {

	/** Servlet que genera los datos. */
	private ServletOfcIndicador servlet = new ServletOfcIndicador();

	/**
	 * This id is the serviceId value that selects this service in the URL.
	 */
	public String getId() {
		return "GraficoIndicador";
	}

	public int getVersion() {
		return 1;
	}

	/**
	 * Service.service only declares IOException, so a ServletException is wrapped with it as the
	 * cause.
	 */
	public void service(Connection conn) throws IOException {
		try {
			servlet.doGet(conn.getRequest(), conn.getResponse());
		} catch (ServletException e) {
			throw new IOException(e);
		}
	}
}
