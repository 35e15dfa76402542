/*
 * Embeds a Flash chart in an Echo2 Composite by filling an HTML template and showing it in an
 * HtmlViewer. The SWF file is registered as a static service when the class loads. Chart settings
 * are kept in a GraficoOfcBase and read back in finCarga. finCarga builds the data text the player
 * loads, either the given data or a service id with its parameter, and appends every display
 * setting to it. It then fills the template with that text, the size and a new id.
 */
package es.synonia.ariesext.componentes;

import es.synonia.aries.sistema.componente.HtmlViewer;
import es.synonia.aries.util.ComponenteComplejo;
import es.synonia.aries.util.Recursos;
import es.synonia.ariesext.TratarTexto;
import es.synonia.ariesext.util.Utilidades;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import nextapp.echo2.app.Composite;
import nextapp.echo2.webrender.Service;
import nextapp.echo2.webrender.WebRenderServlet;
import nextapp.echo2.webrender.service.StaticBinaryService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OpenFlashChart extends Composite implements ComponenteComplejo {
	private static final long serialVersionUID = 1L;

	private static Log log = LogFactory.getLog(OpenFlashChart.class);
	
	static {
		// A RuntimeException while registering only prints its stack trace, so loading the class
		// does not fail here.
		try {
			Service openFlashChartService = StaticBinaryService
					.forResource(
							"open-flash-chart.swf",
							"application/x-shockwave-flash",
							"/es/synonia/ariesext/componentes/open-flash-chart.swf");
			WebRenderServlet.getServiceRegistry().add(openFlashChartService);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/** Número de gráficos presentados, para que cada uno tenga su propio id */
	private static final AtomicLong contadorGraficos = new AtomicLong();

	/**
	 * Stores all settings; the accessors below only forward to it, so getWidth reports 500 when no
	 * width was set.
	 */
	private GraficoOfc graficoOfc;
	/**
	 * Created on the first finCarga that has data or a service, then reused so later calls replace
	 * its HTML.
	 */
	private HtmlViewer htmlViewer;

	public OpenFlashChart() {
		graficoOfc = new GraficoOfcBase();
	}

	public String getDatos() {
		return graficoOfc.getDatos();
	}

	public void setDatos(String datos) {
		graficoOfc.setDatos(datos);
	}

	public String getServicio() {
		return graficoOfc.getServicio();
	}

	public void setServicio(String servicio) {
		graficoOfc.setServicio(servicio);
	}

	public String getParametro() {
		return graficoOfc.getParametro();
	}

	public void setParametro(String parametro) {
		graficoOfc.setParametro(parametro);
	}

	public String getPlantilla() {
		return graficoOfc.getPlantilla();
	}

	public void setPlantilla(String plantilla) {
		graficoOfc.setPlantilla(plantilla);
	}

	public void setWidth(int width) {
		graficoOfc.setWidth(width);
	}

	public int getWidth() {
		return graficoOfc.getWidth();
	}

	public void setHeight(int height) {
		graficoOfc.setHeight(height);
	}

	public int getHeight() {
		return graficoOfc.getHeight();
	}

	public void setTitulo(String titulo) {
		graficoOfc.setTitulo(titulo);
	}

	public String getTitulo() {
		return graficoOfc.getTitulo();
	}

	public String getColorFondo() {
		return graficoOfc.getColorFondo();
	}

	public String getColorGrafico() {
		return graficoOfc.getColorGrafico();
	}

	public void setColorFondo(String colorFondo) {
		graficoOfc.setColorFondo(colorFondo);
	}

	public void setColorGrafico(String colorGrafico) {
		graficoOfc.setColorGrafico(colorGrafico);
	}

	public int getSinRejilla() {
		return graficoOfc.getSinRejilla();
	}

	public void setSinRejilla(int sinRejilla) {
		graficoOfc.setSinRejilla(sinRejilla);
	}

	public String getGrosorLinea() {
		return graficoOfc.getGrosorLinea();
	}

	public void setGrosorLinea(String grosorLinea) {
		graficoOfc.setGrosorLinea(grosorLinea);
	}

	public String getMinY() {
		return graficoOfc.getMinY();
	}

	public void setMinY(String minY) {
		graficoOfc.setMinY(minY);
	}

	public String getMaxY() {
		return graficoOfc.getMaxY();
	}

	public void setMaxY(String maxY) {
		graficoOfc.setMaxY(maxY);
	}

	public String getStepY() {
		return graficoOfc.getStepY();
	}

	public void setStepY(String stepY) {
		graficoOfc.setStepY(stepY);
	}

	public String getAlineacion() {
		return graficoOfc.getAlineacion();
	}

	public void setAlineacion(String alineacion) {
		graficoOfc.setAlineacion(alineacion);
	}

	public String getSinValores() {
		return graficoOfc.getSinValores();
	}

	public void setSinValores(String sinValores) {
		graficoOfc.setSinValores(sinValores);
	}

	/**
	 * Turns null into an empty string so a parameter value can go into the Hashtable and the query
	 * text.
	 */
	public String notNull(Object obj) {
		if (obj != null) {
			return obj.toString();
		} else {
			return "";
		}
	}

	public void finCarga() {
		log.debug("finCarga");
		try {
			// Without data or a service there is nothing to load, so no viewer is created.
			if (getDatos() == null && getServicio() == null) {
				log.debug("No hay dato ni servicio -> retorno");
				return;
			}
			
			if (htmlViewer == null) {

				htmlViewer = new HtmlViewer();
				this.add(htmlViewer);
			}
			String pDatos = "";
			// Hashtable rejects null values, so each value put below must be non-null; otherwise
			// the put throws and the catch shows the error.
			Map<String, String> parametros = new Hashtable<String, String>();
			// Given data wins over the service. The service and its parameter are used only when
			// no data is set; for example, service "ventas" starts the text as
			// "?serviceId=ventas".
			if (getDatos() != null)
			{
				pDatos = getDatos();
			}
			else
			{
				pDatos = "?serviceId=" + notNull(getServicio());
				parametros.put("parametro", notNull(getParametro()));
			}
			// The template name becomes a path; for example, "lineas" becomes
			// "plantillas/lineas.txt".
			parametros.put("plantilla", "plantillas/" + getPlantilla() + ".txt");	
			
			parametros.put("titulo", notNull(getTitulo()));
			parametros.put("minY", notNull(getMinY()));
			parametros.put("maxY", notNull(getMaxY()));
			parametros.put("stepY", notNull(getStepY()));
			// Label angle in degrees: vertical gives 90, diagonal 45, and any other alignment 360.
			String alineacion = "360";			
			if (getAlineacion().equals(Grafico.ALINEACION_VERTICAL)) alineacion = "90";
			if (getAlineacion().equals(Grafico.ALINEACION_DIAGONAL)) alineacion = "45";
			parametros.put("alineacion", alineacion);
			parametros.put("sinValores", getSinValores());
			parametros.put("colorFondo", Utilidades
					.verHexDeRgb(getColorFondo()));
			parametros.put("colorGrafico", Utilidades
					.verHexsDeRgbs(getColorGrafico()));
			// Colours color2 to color9 form a chain: each is verModificacionDeRgb applied to the
			// one before, starting from the chart colour, and is stored as hex.
			String color = getColorGrafico();
			for (int i = 2; i <= 9; i++) {
				color = Utilidades.verModificacionDeRgb(color);
				parametros.put("color" + String.valueOf(i), Utilidades
						.verHexDeRgb(color));
			}
			// The grid is hidden only when sinRejilla is exactly 1.
			if (getSinRejilla() == 1)
				parametros.put("gridVisible", "false");
			else
				parametros.put("gridVisible", "true");
			parametros.put("grosorLinea", String.valueOf(getGrosorLinea()));

			// Parameters are joined with "%26", the URL-encoded "&", so they stay inside the
			// single datos value of the template. Hashtable gives no fixed order; with data
			// "?serviceId=v" the text becomes "?serviceId=v%26titulo=...%26minY=..." with the
			// pairs in any order.
			for (Map.Entry<String, String> parametro : parametros.entrySet()) {

				if (!pDatos.isEmpty()) {
					pDatos += "%26";
				}
				
				pDatos += parametro.getKey() + "=" + parametro.getValue();
			}

			log.debug("pDatos = " + pDatos);

			// Values the HTML template fills in: the data text, the size in pixels and the element
			// id.
			Hashtable<String, String> modelo = new Hashtable<String, String>();
			modelo.put("datos", pDatos);
			modelo.put("width", Integer.toString(getWidth()));
			modelo.put("height", Integer.toString(getHeight()));

			Calendar c = Calendar.getInstance();
			c.setTime(new Date());
			// The id comes from the current time in milliseconds and the count of charts built, so
			// two charts built in the same millisecond get different ids.
			String idGrafico = "graf"
					+ String.valueOf(c.getTimeInMillis()) + "_" + contadorGraficos.incrementAndGet();

			modelo.put("idGrafico", idGrafico);
			String result = TratarTexto.tratarPlantillaRecurso(
					"plantillas/OpenFlashChart.html", modelo);
			// A null result means the template could not be processed; the user sees a message
			// naming it.
			if (result == null) {
				String textoError = Recursos.getInstancia().get(
						"error.tratar.plantilla",
						new Object[] { "plantillas/OpenFlashChart.html" });
				Utilidades.mostrarError(textoError);
			}
			htmlViewer.setHtml(result);
		} catch (Exception e) {
			log.error("Excepción", e);
			Utilidades.mostrarError(Recursos.getInstancia().get(
					"error.grafico.presentar"));
		}
	}
}
