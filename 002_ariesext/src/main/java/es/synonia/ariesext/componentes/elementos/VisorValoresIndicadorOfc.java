/*
 * Wraps an OpenFlashChart in an Echo2 composite and feeds it an indicator's values. The indicator
 * code and filter are held by a VisorValoresIndicadorBase. Every chart property (size, title,
 * colours, grid, line width, Y range and step, alignment, template, data) is read and written
 * straight on the chart. The constructor presets both chart colours from configuration. Callers
 * set the properties first and then call finCarga. finCarga builds the data query from the
 * service, indicator code and filter, completes the chart and only then adds it as this
 * composite's child.
 */
package es.synonia.ariesext.componentes.elementos;

import es.synonia.aries.sistema.Configuracion;
import es.synonia.aries.util.ComponenteComplejo;
import es.synonia.aries.util.Recursos;
import es.synonia.ariesext.componentes.OpenFlashChart;
import es.synonia.ariesext.datos.Indicador;
import es.synonia.ariesext.util.Utilidades;

import nextapp.echo2.app.Composite;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class VisorValoresIndicadorOfc extends Composite implements
		ComponenteComplejo {

	private static final long serialVersionUID = -5275520488252455148L;
	private static Log log = LogFactory.getLog(VisorValoresIndicadorOfc.class);

	/**
	 * The chart that is drawn; most getters and setters act on it directly.
	 */
	private OpenFlashChart componenteGraficoOfc;
	/**
	 * Keeps the indicator code and filter that finCarga writes into the chart's data query.
	 */
	private VisorValoresIndicador visorValoresIndicador;

	/**
	 * Service id written into the data query; while null, finCarga uses GraficoIndicador.
	 */
	private String servicio;

	public VisorValoresIndicadorOfc() {
		log.debug("VisorValoresIndicadorOfc()");
		componenteGraficoOfc = new OpenFlashChart();
		// A configured colour is used only if it is non-null and non-empty; otherwise the
		// VisorValoresIndicador default applies. A later setColorFondo or setColorGrafico call
		// still overrides either value.
		String colorFondo = Configuracion.getInstancia().getPropiedad(
				"indicadores.color.fondo");
		if (colorFondo != null && !colorFondo.equals("")) {
			componenteGraficoOfc.setColorFondo(colorFondo);
		} else {
			componenteGraficoOfc.setColorFondo(VisorValoresIndicador.COLOR_FONDO);
		}
		String colorGrafico = Configuracion.getInstancia().getPropiedad(
				"indicadores.color.grafico");
		if (colorGrafico != null && !colorGrafico.equals("")) {
			componenteGraficoOfc.setColorGrafico(colorGrafico);
		} else {
			componenteGraficoOfc.setColorGrafico(VisorValoresIndicador.COLOR_GRAFICO);
		}
		visorValoresIndicador = new VisorValoresIndicadorBase();
	}

	public String getServicio() {
		return servicio;
	}

	public void setServicio(String servicio) {
		log.debug("setServicio " + servicio);
		this.servicio = servicio;
	}

	public Indicador getIndicador() {
		return visorValoresIndicador.getIndicador();
	}

	public String getCodIndicador() {
		return visorValoresIndicador.getCodIndicador();
	}

	public void setCodIndicador(String codIndicador) {
		visorValoresIndicador.setCodIndicador(codIndicador);
	}

	public String getFiltro() {
		return visorValoresIndicador.getFiltro();
	}

	public void setFiltro(String filtro) {
		visorValoresIndicador.setFiltro(filtro);
	}

	public int getWidth() {
		return componenteGraficoOfc.getWidth();
	}

	public void setWidth(int width) {
		componenteGraficoOfc.setWidth(width);
	}

	public int getHeight() {
		return componenteGraficoOfc.getHeight();
	}

	public void setHeight(int height) {
		componenteGraficoOfc.setHeight(height);
	}

	public String getTitulo() {
		return componenteGraficoOfc.getTitulo();
	}

	public void setTitulo(String titulo) {
		componenteGraficoOfc.setTitulo(titulo);
	}

	public String getColorFondo() {
		return componenteGraficoOfc.getColorFondo();
	}

	public void setColorFondo(String colorFondo) {
		componenteGraficoOfc.setColorFondo(colorFondo);
	}

	public String getColorGrafico() {
		return componenteGraficoOfc.getColorGrafico();
	}

	public void setColorGrafico(String colorGrafico) {
		componenteGraficoOfc.setColorGrafico(colorGrafico);
	}

	public Integer getSinRejilla() {
		return componenteGraficoOfc.getSinRejilla();
	}

	public void setSinRejilla(Integer sinRejilla) {
		componenteGraficoOfc.setSinRejilla(sinRejilla);
	}

	public String getGrosorLinea() {
		return componenteGraficoOfc.getGrosorLinea();
	}

	public void setGrosorLinea(String grosorLinea) {
		componenteGraficoOfc.setGrosorLinea(grosorLinea);
	}

	public String getMinY() {
		return componenteGraficoOfc.getMinY();
	}

	public void setMinY(String minY) {
		componenteGraficoOfc.setMinY(minY);
	}

	public String getMaxY() {
		return componenteGraficoOfc.getMaxY();
	}

	public void setMaxY(String maxY) {
		componenteGraficoOfc.setMaxY(maxY);
	}

	public String getStepY() {
		return componenteGraficoOfc.getStepY();
	}

	public void setStepY(String stepY) {
		componenteGraficoOfc.setStepY(stepY);
	}

	public void setAlineacion(String alineacion) {
		componenteGraficoOfc.setAlineacion(alineacion);
	}

	public String getAlineacion() {
		return componenteGraficoOfc.getAlineacion();
	}

	public void setSinValores(String sinValores) {
		componenteGraficoOfc.setSinValores(sinValores);
	}

	public String getSinValores() {
		return componenteGraficoOfc.getSinValores();
	}

	public String getDatos() {
		return componenteGraficoOfc.getDatos();
	}

	public void setDatos(String datos) {
		componenteGraficoOfc.setDatos(datos);
	}

	public String getPlantilla() {
		return componenteGraficoOfc.getPlantilla();
	}

	public void setPlantilla(String plantilla) {
		componenteGraficoOfc.setPlantilla(plantilla);
	}

	/**
	 * Must run after the indicator code, filter and service are set, because it reads them here.
	 * Any value given earlier through setDatos is replaced.
	 */
	public void finCarga() {
		try {
			// Parameters are joined with %26, the percent-encoded '&'. Example: servicio null,
			// codIndicador IND1 and filtro a%b give
			// ?serviceId=GraficoIndicador%26parametro=IND1%26filtro=a~^~b.
			String datos = "?";
			if (servicio != null) {
				datos += "serviceId=" + servicio;
			} else {
				datos += "serviceId=GraficoIndicador";
			}
			datos += "%26parametro=" + getCodIndicador();
			// With no filter the filtro parameter is left out entirely.
			if (getFiltro() != null) {
				String filtro = getFiltro();
				// Every % in the filter is rewritten as ~^~ before it is appended.
				filtro = filtro.replace("%", "~^~");
				datos += "%26filtro=" + filtro;
			}
			componenteGraficoOfc.setDatos(datos);
			componenteGraficoOfc.finCarga();
			// The chart joins the component tree only once its data is set and its own finCarga
			// has returned.
			add(componenteGraficoOfc);
		} catch (Exception e) {
			log.error("Excepci\u00f3n", e);
			Utilidades.mostrarError(Recursos.getInstancia().get(
					"error.panel.carga"));
		}
	}

}
