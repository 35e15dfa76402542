/*
 * Feeds chart data requests to the ofcIndicador servlet and to the Echo2 services in the web
 * service registry. Instead of a container it uses proxy-built request, response, session and
 * config objects. The indicator OFC_ZONAS and its three values are saved once for the class. Every
 * fake session in a test stores its attributes in the map sesion, so what the OpenFlashChart
 * component stores while rendering is visible to the later request. pedir fails unless the request
 * ends with status OK, and returns the written body for string checks.
 */
package es.synonia.ariesext.servicios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import es.synonia.aries.sistema.EscuchadorWebAries;
import es.synonia.aries.sistema.ServletAries;
import es.synonia.aries.sistema.componente.HtmlViewer;
import es.synonia.aries.sistema.menu.OpcionMenu;
import es.synonia.ariesext.SesionPrueba;
import es.synonia.ariesext.componentes.OpenFlashChart;
import es.synonia.ariesext.datos.IndValor;
import es.synonia.ariesext.datos.IndValorId;
import es.synonia.ariesext.datos.Indicador;
import es.synonia.ariesext.pantallas.auxiliares.CargadorOfc;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import nextapp.echo2.app.SelectField;
import nextapp.echo2.app.TextField;
import nextapp.echo2.webcontainer.ContainerContext;
import nextapp.echo2.webrender.Connection;
import nextapp.echo2.webrender.WebRenderServlet;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Datos Open Flash Chart de un indicador calculado: el servlet ofcIndicador y los servicios Echo2 GraficoIndicador y
 * ServicioOfcOtro responden a la URL que pone en la página el componente OpenFlashChart.
 */
public class DatosOfcTest {

	/**
	 * Attribute store behind every fake HttpSession in a test, including the one the
	 * ContainerContext hands to the component; JUnit creates a new instance per test, so the map
	 * starts empty each time.
	 */
	private final Map<String, Object> sesion = new HashMap<String, Object>();
	/**
	 * Response status: set to SC_OK before each request and overwritten by any sendError call.
	 */
	private int estado;

	@BeforeClass
	public static void datos() throws Exception {
		SesionPrueba.baseDatos();
		// One fixed date shared by the indicator and its three values, Norte 10, Sur 20.5 and Este
		// 30.
		Date fecha = new Date(1700000000000L);
		Indicador ind = new Indicador("OFC_ZONAS", "Ventas por zona", "select 1 from dual");
		ind.setFechaCalculo(fecha);
		ind.setTipoResultado("1;1");
		SesionPrueba.grabar(ind);
		String[] zonas = { "Norte", "Sur", "Este" };
		String[] valores = { "10", "20.5", "30" };
		for (int i = 0; i < 3; i++) {
			IndValor v = new IndValor(new IndValorId("OFC_ZONAS", fecha, i + 1), ind);
			v.setValorCadena(zonas[i]);
			v.setValor(new BigDecimal(valores[i]));
			SesionPrueba.grabar(v);
		}
		// registra los servicios Echo2
		EscuchadorWebAries.getSpringApplicationContext();
	}

	@After
	public void parar() {
		SesionPrueba.parar();
	}

	@SuppressWarnings("unchecked")
	private static <T> T falso(Class<T> tipo, Map<String, ?> respuestas) {
		return (T) Proxy.newProxyInstance(tipo.getClassLoader(), new Class<?>[] { tipo }, (p, m, a) -> {
			Object r = respuestas.get(m.getName());
			if (r instanceof java.util.function.Function) {
				return ((java.util.function.Function<Object[], Object>) r).apply(a);
			}
			if (r == null && m.getReturnType() == boolean.class) {
				return false;
			}
			return r == null && m.getReturnType().isPrimitive() ? -1 : r;
		});
	}

	/** Pide una URL relativa a la aplicación ("ofcIndicador?..." o "?serviceId=...") y devuelve la respuesta. */
	private String pedir(String url) throws Exception {
		Map<String, String> parametros = new HashMap<String, String>();
		// Splits the text after the first '?' at '&', then each pair at its first '=';
		// ?serviceId=GraficoIndicador&parametro=OFC_ZONAS gives serviceId → GraficoIndicador.
		// Values are not URL-decoded, and every pair needs an '='.
		for (String par : url.substring(url.indexOf('?') + 1).split("&")) {
			parametros.put(par.substring(0, par.indexOf('=')), par.substring(par.indexOf('=') + 1));
		}
		Map<String, Object> s = new HashMap<String, Object>();
		// Session attribute calls read and write the shared sesion map.
		s.put("getAttribute", (java.util.function.Function<Object[], Object>) a -> sesion.get(a[0]));
		s.put("setAttribute", (java.util.function.Function<Object[], Object>) a -> sesion.put((String) a[0], a[1]));
		s.put("removeAttribute", (java.util.function.Function<Object[], Object>) a -> sesion.remove(a[0]));
		HttpSession session = falso(HttpSession.class, s);
		Map<String, Object> q = new HashMap<String, Object>();
		q.put("getMethod", "GET");
		q.put("getParameter", (java.util.function.Function<Object[], Object>) a -> parametros.get(a[0]));
		q.put("getParameterNames", (java.util.function.Function<Object[], Object>) a -> Collections.enumeration(parametros.keySet()));
		q.put("getSession", (java.util.function.Function<Object[], Object>) a -> session);
		StringWriter salida = new StringWriter();
		Map<String, Object> r = new HashMap<String, Object>();
		r.put("getWriter", new PrintWriter(salida));
		// sendError records its status code, which the check below compares with SC_OK.
		r.put("sendError", (java.util.function.Function<Object[], Object>) a -> estado = (Integer) a[0]);
		estado = HttpServletResponse.SC_OK;
		HttpServletRequest request = falso(HttpServletRequest.class, q);
		HttpServletResponse response = falso(HttpServletResponse.class, r);
		// ofcIndicador URLs go straight to the servlet; any other URL names an Echo2 service
		// through serviceId.
		if (url.startsWith("ofcIndicador?")) {
			new ServletOfcIndicador().service(request, response);
		} else {
			// el servicio registrado, con la conexión que le da el servlet Echo2 a una sesión de la aplicación
			ServletAries servlet = new ServletAries();
			// The servlet is initialised with a fake config named aplicacion and then handed to an
			// Echo2 Connection, whose constructor is fetched reflectively and made accessible.
			servlet.init(falso(ServletConfig.class, Collections.singletonMap("getServletName", "aplicacion")));
			Constructor<Connection> c = Connection.class.getDeclaredConstructor(WebRenderServlet.class,
					HttpServletRequest.class, HttpServletResponse.class);
			c.setAccessible(true);
			WebRenderServlet.getServiceRegistry().get(parametros.get("serviceId")).service(
					c.newInstance(servlet, request, response));
		}
		assertEquals(url, HttpServletResponse.SC_OK, estado);
		return salida.toString();
	}

	@Test
	public void cadaOrigenDaLosDatosDeCadaPlantillaDesdeLaUrlDelGrafico() throws Exception {
		SesionPrueba prueba = new SesionPrueba();
		Map<String, Object> c = new HashMap<String, Object>();
		// The fake ContainerContext gives the component a session that writes into sesion, so
		// pedir later finds what the chart stored.
		c.put("getSession", falso(HttpSession.class, Collections.singletonMap("setAttribute",
				(java.util.function.Function<Object[], Object>) a -> sesion.put((String) a[0], a[1]))));
		prueba.aplicacion.setContextProperty(ContainerContext.CONTEXT_PROPERTY_NAME, falso(ContainerContext.class, c));
		CargadorOfc cargador = (CargadorOfc) prueba.pulsar("auxiliares.CargadorOfc");
		OpenFlashChart ofc = (OpenFlashChart) cargador.getComponent("ofc");
		// Every response must show the colour 255,0,0 as #ff0000, and maxY 50 as max 50 in the
		// first two templates.
		ofc.setColorGrafico("255,0,0");
		ofc.setMaxY("50");
		((TextField) cargador.getComponent("parametro")).setText("OFC_ZONAS");
		String[] tipos = { "bar", "line", "pie" };
		// All 3 × 3 = 9 combinations of data service and template; tipos[plantilla] is the chart
		// type expected for each template index.
		for (int servicio = 0; servicio < 3; servicio++) {
			for (int plantilla = 0; plantilla < 3; plantilla++) {
				((SelectField) cargador.getComponent("servicio")).setSelectedIndex(servicio);
				((SelectField) cargador.getComponent("plantilla")).setSelectedIndex(plantilla);
				((OpcionMenu) cargador.getComponent("aceptar")).doAction();
				Matcher m = Pattern.compile("flashvars=\"data-file=([^\"]*)\"").matcher(
						((HtmlViewer) ofc.getComponent(0)).getHtml());
				assertTrue(m.find());
				// The data-file URL in the page has its ampersands encoded as %26; they are
				// restored before pedir splits the query.
				String datos = pedir(m.group(1).replace("%26", "&"));
				String caso = servicio + "/" + plantilla + ": " + datos;
				assertTrue(caso, datos.contains("\"type\": \"" + tipos[plantilla] + "\""));
				assertTrue(caso, datos.contains("\"text\": \"Indicador\""));
				assertTrue(caso, datos.contains("\"#ff0000\""));
				// The first two templates list labels and values separately, while the third pairs
				// each value with its label.
				if (plantilla < 2) {
					assertTrue(caso, datos.contains("\"labels\": [\"Norte\",\"Sur\",\"Este\"]"));
					assertTrue(caso, datos.contains("\"values\": [10,20.5,30]"));
					assertTrue(caso, datos.contains("\"min\": 0,\n\"max\": 50"));
				} else {
					assertTrue(caso, datos.contains("{\"value\": 20.5, \"label\": \"Sur\"}"));
				}
			}
		}
	}

	@Test
	public void filtroEIndicadorDesconocido() throws Exception {
		// The filter leaves only Sur, so the maximum is 20.5; minY -5 and stepY 5 come from the
		// request, and colorFondo appears as the grid colour.
		String datos = pedir("?serviceId=GraficoIndicador&parametro=OFC_ZONAS&filtro=S~^~&plantilla=plantillas/lineas.txt"
				+ "&minY=-5&stepY=5&colorFondo=eeeeee&gridVisible=false");
		assertTrue(datos, datos.contains("\"labels\": [\"Sur\"]"));
		assertTrue(datos, datos.contains("\"values\": [20.5]"));
		assertTrue(datos, datos.contains("\"min\": -5,\n\"max\": 20.5\n,\"steps\": 5"));
		assertTrue(datos, datos.contains("\"grid-colour\": \"#eeeeee\""));

		// An unknown indicator still answers with status OK and empty label and value lists.
		datos = pedir("ofcIndicador?parametro=NOEXISTE&plantilla=plantillas/barras.txt");
		assertTrue(datos, datos.contains("\"values\": []"));
		assertTrue(datos, datos.contains("\"labels\": []"));
	}
}
