package es.synonia.aries.sistema;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.webcontainer.WebContainerServlet;

/**
 * Servlet Echo2 de las aplicaciones Aries: crea en cada sesión una instancia de
 * la clase de aplicación que indica el parámetro {@link #APLICACION} del
 * servlet en el web.xml.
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
		String clase = getInitParameter(APLICACION);
		try {
			return (ApplicationInstance) Class.forName(clase).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("No se puede crear la aplicación " + clase, e);
		}
	}
}
