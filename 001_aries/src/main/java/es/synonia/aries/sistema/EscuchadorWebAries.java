package es.synonia.aries.sistema;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Escuchador de la aplicación web: al arrancar crea el contexto Spring con los
 * beans de la aplicación (fichero {@link #CONTEXTO_SPRING} del classpath) y
 * guarda los parámetros de contexto del web.xml; al parar cierra el contexto.
 */
public class EscuchadorWebAries implements ServletContextListener {

	/** Fichero de definición de beans en el classpath */
	public static final String CONTEXTO_SPRING = "contexto-spring.xml";

	/** Contexto Spring */
	private static ConfigurableApplicationContext contexto;

	/** Contexto de la aplicación web */
	private static ServletContext contextoServlet;

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.ServletContextListener#contextInitialized(javax.servlet.ServletContextEvent)
	 */
	public void contextInitialized(ServletContextEvent evento) {
		// The servlet context is stored before Spring starts, so context parameters can already be
		// read while the beans are created.
		contextoServlet = evento.getServletContext();
		getSpringApplicationContext();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.ServletContextListener#contextDestroyed(javax.servlet.ServletContextEvent)
	 */
	public void contextDestroyed(ServletContextEvent evento) {
		// Uses the same class lock as getSpringApplicationContext, so closing cannot interleave
		// with a lazy creation. With the field reset to null, a later call builds a new context.
		synchronized (EscuchadorWebAries.class) {
			if (contexto != null) {
				contexto.close();
				contexto = null;
			}
		}
	}

	/**
	 * Devuelve el contexto Spring, creándolo si aún no existe (por ejemplo fuera
	 * del contenedor web).
	 * 
	 * @return el contexto Spring
	 */
	public static synchronized ApplicationContext getSpringApplicationContext() {
		// Lazy creation lets code outside a web container, where contextInitialized never ran,
		// still get the beans.
		if (contexto == null) {
			contexto = new ClassPathXmlApplicationContext(CONTEXTO_SPRING);
		}
		return contexto;
	}

	/**
	 * Devuelve un parámetro de contexto del web.xml.
	 * 
	 * @param nombre nombre del parámetro
	 * @return su valor, o null si no existe o no hay contenedor web
	 */
	public static String getParametroContexto(String nombre) {
		// contextoServlet is only set in contextInitialized, so outside the container this is
		// always null.
		return contextoServlet == null ? null : contextoServlet.getInitParameter(nombre);
	}
}
