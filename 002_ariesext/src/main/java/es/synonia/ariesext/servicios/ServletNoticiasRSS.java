/*
 * Serves an RSS 2.0 feed of recent news items for the category given in the "categ" request
 * parameter. doGet clears the thread's persistence context, fetches the items through
 * getUltimasNoticias, converts each item's content with prepararContenido, adds it to an Informa
 * channel, and exports that channel as UTF-8 to the response.
 */
package es.synonia.ariesext.servicios;

import de.nava.informa.core.ChannelExporterIF;
import de.nava.informa.core.ChannelIF;
import de.nava.informa.core.ItemIF;
import de.nava.informa.exporters.RSS_2_0_Exporter;
import de.nava.informa.impl.basic.ChannelBuilder;

import es.synonia.aries.persistencia.BusquedaDAO;
import es.synonia.aries.persistencia.Criteria;
import es.synonia.aries.persistencia.CriterioGenericoImpl;
import es.synonia.aries.persistencia.FactoriaDAO;
import es.synonia.aries.persistencia.PersistenciaUtil;
import es.synonia.ariesext.datos.Noticia;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ServletNoticiasRSS extends HttpServlet {
	private static Log log = LogFactory.getLog(ServletNoticiasRSS.class);
	/**
	 * The row cap for the query, 10 by default; the query reads it through getMaximo.
	 */
	private int MAXIMO = 10;
	
	public ServletNoticiasRSS() {
		super();
	}

	public int getMaximo() {
		return MAXIMO;
	}

	/**
	 * Builds a query from an example Noticia with publica 1 and the given category, plus date
	 * conditions on fechaInicio and an OR group on fechaFin, both checked against the current
	 * time. Rows come sorted by importance and then newest creation first, and at most getMaximo()
	 * rows are returned, starting from offset 0.
	 */
	private List<Noticia> getUltimasNoticias(String categ, int maximo) {
		Noticia ejemplo = new Noticia();
		CriterioGenericoImpl criterio = new CriterioGenericoImpl();
		Criteria criteria = criterio.createCriteria();
		ejemplo.setPublica(1);
		ejemplo.setCategoria(categ);
		criteria.andPorEjemplo(ejemplo);
		criteria.andCampoLessThanOrEqualTo("noticia.fechaInicio", new Date());
		Criteria orCriteria = criteria.createOrCriteria();
		orCriteria.andCampoIsNull("noticia.fechaFin");
		orCriteria.andCampoGreaterThanOrEqualTo("noticia.fechaFin", new Date());
		criterio.setOrderByClause("noticia.importancia desc, noticia.FCreacion desc");
		BusquedaDAO<Noticia> dao = (BusquedaDAO) FactoriaDAO.getInstancia().get(Noticia.class);
		List<Noticia> lista = dao.buscar(criterio, 0, getMaximo());
		return lista;
	}

	/**
	 * A null content becomes an empty string. Each '[' becomes '<' and each ']' becomes '>', so
	 * "[b]hola[/b]" turns into "<b>hola</b>".
	 */
	private String prepararContenido(String contenido) {
	  if (contenido == null) return "";
	  contenido = contenido.replace('[', '<'); 
	  contenido = contenido.replace(']', '>');
	  return contenido;
	}

	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// el contexto de persistencia del hilo puede guardar noticias ya cambiadas
		PersistenciaUtil.clear();
		ChannelBuilder builder = new ChannelBuilder();
		ChannelIF canal = builder.createChannel("Noticias");

		List<Noticia> lista = getUltimasNoticias(req.getParameter("categ"), getMaximo());
		for(Noticia noticia : lista) {
			String contenido = prepararContenido(noticia.getContenido());
			ItemIF item = builder.createItem(canal, noticia.getTitulo(), contenido, null);
			// The item's date is the news creation date, not its start date.
			item.setDate(noticia.getFCreacion());
		}

		// el exportador declara siempre UTF-8 en el XML
		resp.setContentType("application/rss+xml; charset=UTF-8");
		// The content type and charset are set before getWriter, because the writer's encoding is
		// fixed once getWriter is called.
		PrintWriter pw = resp.getWriter();
		ChannelExporterIF exportador = new RSS_2_0_Exporter(pw, "UTF-8");
		exportador.write(canal);
	}
}
