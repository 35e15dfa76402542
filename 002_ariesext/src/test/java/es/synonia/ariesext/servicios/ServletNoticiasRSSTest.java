/*
 * Runs ServletNoticiasRSS.doGet against reflective proxies of the servlet request and response,
 * then parses the captured bytes as XML. crearNoticias stores fifteen news items once for the
 * class. get builds the proxies, which pass the content type to getWriter through the static tipo.
 * The test checks the feed for "portada" and for an unknown category.
 */
package es.synonia.ariesext.servicios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import es.synonia.aries.persistencia.FactoriaDAO;
import es.synonia.aries.persistencia.GestionDAO;
import es.synonia.ariesext.datos.Noticia;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * El canal RSS de las noticias, con una petición y una respuesta mínimas.
 */
public class ServletNoticiasRSSTest {

	/**
	 * Milliseconds in a day: 24 × 3600 × 1000 = 86,400,000.
	 */
	private static final long DIA = 24L * 3600 * 1000;

	/**
	 * Static because the response proxy's lambda writes it and the test reads it after get
	 * returns.
	 */
	private static String tipo;

	@BeforeClass
	@SuppressWarnings("unchecked")
	public static void crearNoticias() throws Exception {
		// Points persistencia.fichero at a new temporary directory before the first FactoriaDAO
		// call.
		System.setProperty("persistencia.fichero", Files.createTempDirectory("ariesext").resolve("bd").toString());
		GestionDAO<Noticia> dao = (GestionDAO<Noticia>) FactoriaDAO.getInstancia().get(Noticia.class);
		long ahora = System.currentTimeMillis();
		// Eleven visible items ordered 1 to 11. With "Lluvia en Cádiz" at 20, the test expects ten
		// items: Lluvia, then n11 down to n3, so n2 and n1 fall past the limit.
		for (int i = 1; i <= 11; i++) {
			dao.grabar(new Noticia("n" + i, "texto [b]" + i + "[/b]", new Date(ahora - DIA), null, i, "portada", 1,
					null, null, null, null));
		}
		dao.grabar(new Noticia("Lluvia en Cádiz", null, new Date(ahora - DIA), new Date(ahora), 20, "portada", 1,
				null, null, null, null));
		// The test expects this one, the one that ended yesterday and the one that starts tomorrow
		// to be left out of the feed, even with the highest order of 30.
		dao.grabar(new Noticia("privada", "x", new Date(ahora - DIA), null, 30, "portada", 0, null, null, null, null));
		dao.grabar(new Noticia("caducada", "x", new Date(ahora - 3 * DIA), new Date(ahora - DIA), 30, "portada", 1,
				null, null, null, null));
		dao.grabar(new Noticia("futura", "x", new Date(ahora + DIA), null, 30, "portada", 1, null, null, null, null));
	}

	/** Pide /rss?categ=categ y devuelve el documento XML recibido. */
	private static Document get(final String categ) throws Exception {
		final ByteArrayOutputStream salida = new ByteArrayOutputStream();
		// Answers getParameter("categ") with the requested category. Every other call returns
		// null.
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(ServletNoticiasRSSTest.class.getClassLoader(),
				new Class[] { HttpServletRequest.class },
				(p, m, a) -> m.getName().equals("getParameter") && a[0].equals("categ") ? categ : null);
		// Stores the type given to setContentType and builds the writer from it, as a container
		// does. For example, "application/rss+xml; charset=UTF-8" leaves "UTF-8" after the
		// replaceAll.
		HttpServletResponse resp = (HttpServletResponse) Proxy.newProxyInstance(ServletNoticiasRSSTest.class.getClassLoader(),
				new Class[] { HttpServletResponse.class }, (p, m, a) -> {
					if (m.getName().equals("setContentType")) {
						tipo = (String) a[0];
					} else if (m.getName().equals("getWriter")) {
						// como el contenedor: el juego de caracteres del tipo de contenido, o ISO-8859-1
						String juego = tipo != null && tipo.contains("charset=") ? tipo.replaceAll(".*charset=", "")
								: "ISO-8859-1";
						// OutputStreamWriter buffers, so the servlet must flush or close this
						// writer or salida stays short and the parse fails.
						return new PrintWriter(new OutputStreamWriter(salida, juego));
					}
					return null;
				});
		// Cleared because get runs twice and the second call must not reuse the first call's
		// charset.
		tipo = null;
		new ServletNoticiasRSS().doGet(req, resp);
		// The parser reads the encoding from the XML declaration, so "Cádiz" only comes back
		// intact if that declaration matches the writer's charset.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(salida.toByteArray()));
	}

	@Test
	public void noticiasDeLaCategoria() throws Exception {
		Document doc = get("portada");
		// Passing tipo as the message shows the actual type when the check fails.
		assertTrue(tipo, tipo.startsWith("application/rss+xml"));
		assertEquals("2.0", doc.getDocumentElement().getAttribute("version"));
		NodeList titulos = doc.getElementsByTagName("item");
		assertEquals(10, titulos.getLength());
		titulos = doc.getElementsByTagName("title");
		assertEquals("Noticias", titulos.item(0).getTextContent());
		assertEquals("Lluvia en Cádiz", titulos.item(1).getTextContent());
		assertEquals("n11", titulos.item(2).getTextContent());
		assertEquals("n3", titulos.item(10).getTextContent());
		// Index 2 holds n11 only if the channel and the text-less Lluvia item each add a
		// description element. The check also shows [b]…[/b] arriving as <b>…</b>.
		assertEquals("texto <b>11</b>", doc.getElementsByTagName("description").item(2).getTextContent());

		// An unknown category still gives a channel, just with no items.
		doc = get("desconocida");
		assertEquals(1, doc.getElementsByTagName("channel").getLength());
		assertEquals(0, doc.getElementsByTagName("item").getLength());
	}
}
