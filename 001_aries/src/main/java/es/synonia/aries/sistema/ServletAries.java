package es.synonia.aries.sistema;

import es.synonia.aries.persistencia.PersistenciaUtil;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.webcontainer.WebContainerServlet;

/**
 * Servlet Echo2 de las aplicaciones Aries: crea en cada sesión una instancia de
 * la clase de aplicación que indica el parámetro {@link #APLICACION} del
 * servlet en el web.xml. Al terminar cada petición cierra el EntityManager del
 * hilo.
 */
public class ServletAries extends WebContainerServlet {

	/** Versión de serialización */
	private static final long serialVersionUID = 1L;

	/** Parámetro con la clase de la aplicación */
	public static final String APLICACION = "aplicacion";

	/*
	 * (non-Javadoc)
	 * 
	 * @see nextapp.echo2.webcontainer.WebContainerServlet#newApplicationInstance()
	 */
	@Override
	public ApplicationInstance newApplicationInstance() {
		// The parameter must name an ApplicationInstance class with a no-argument constructor. Any
		// failure, including a missing parameter, is rethrown as IllegalStateException.
		String clase = getInitParameter(APLICACION);
		try {
			return (ApplicationInstance) Class.forName(clase).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("No se puede crear la aplicación " + clase, e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.http.HttpServlet#service(javax.servlet.http.HttpServletRequest,
	 * javax.servlet.http.HttpServletResponse)
	 */
	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// The finally closes the thread's EntityManager even when the request throws. Otherwise it
		// would carry over to the next request served on the same container thread.
		try {
			super.service(request, response);
		} finally {
			PersistenciaUtil.cerrar();
		}
	}
}
