/*
 * Holds the settings of a chart drawn from a template. The data, service, parameter and template
 * name are kept in its own fields. Size, title, colours, grid, line width, Y axis range and step,
 * alignment and value display are passed through to a GraficoBase created in the constructor.
 * Callers read and write everything through these methods, because the delegate has no getter.
 */
package es.synonia.ariesext.componentes;

public class GraficoOfcBase implements GraficoOfc {
	/**
	 * Delegate that stores every common chart property; it is created once and no method replaces
	 * it.
	 */
	private Grafico grafico;
	private String servicio;
	private String parametro;
	private String datos;
	private String plantilla;
	
	public GraficoOfcBase() {
		// A new chart starts with the TIPO_BARRAS template and a fresh GraficoBase, so
		// getPlantilla returns a value until a caller sets another one.
		plantilla = TIPO_BARRAS;
		grafico = new GraficoBase();
	}
	
	public String getDatos() {
		return datos;
	}

	public void setDatos(String datos) {
		this.datos = datos;
	}
	
	public String getServicio() {
		return servicio;
	}

	public void setServicio(String servicio) {
		this.servicio = servicio;
	}
	
	public String getParametro() {
		return parametro;
	}

	public void setParametro(String parametro) {
		this.parametro = parametro;
	}
	
	public String getPlantilla() {
		return plantilla;
	}
	
	public void setPlantilla(String plantilla) {
		this.plantilla = plantilla;
	}
	
	public int getWidth() {
		// Zero means no width was set, so 500 is reported instead; for example setWidth(0)
		// followed by getWidth() returns 500. Height has no such default and can return zero.
		if (grafico.getWidth() == 0) return 500;
		return grafico.getWidth();
	}
	public void setWidth(int width) {
		grafico.setWidth(width);
	}
	public int getHeight() {
		return grafico.getHeight();
	}
	public void setHeight(int height) {
		grafico.setHeight(height);
	}
	public String getTitulo() {
		return grafico.getTitulo();
	}
	public void setTitulo(String titulo) {
		grafico.setTitulo(titulo);
	}
	public String getColorFondo() {
		return grafico.getColorFondo();
	}
	public void setColorFondo(String colorFondo) {
		grafico.setColorFondo(colorFondo);
	}
	public String getColorGrafico() {
		return grafico.getColorGrafico();
	}
	public void setColorGrafico(String colorGrafico) {
		grafico.setColorGrafico(colorGrafico);
	}
	public int getSinRejilla() {
		return grafico.getSinRejilla();
	}
	public void setSinRejilla(int sinRejilla) {
		grafico.setSinRejilla(sinRejilla);
	}
	public String getGrosorLinea() {
		return grafico.getGrosorLinea();
	}

	public void setGrosorLinea(String grosorLinea) {
		grafico.setGrosorLinea(grosorLinea);
	}
	public String getMinY() {
		return grafico.getMinY();
	}
	public void setMinY(String minY) {
		grafico.setMinY(minY);
	}
	public String getMaxY() {
		return grafico.getMaxY();
	}
	public void setMaxY(String maxY) {
		grafico.setMaxY(maxY);
	}
	public String getStepY() {
		return grafico.getStepY();
	}
	public void setStepY(String stepY) {
		grafico.setStepY(stepY);
	}
	public String getAlineacion() {
		return grafico.getAlineacion();
	}
	public void setAlineacion(String alineacion) {
		grafico.setAlineacion(alineacion);
	}
	public String getSinValores() {
		return grafico.getSinValores();
	}
	public void setSinValores(String sinValores) {
		grafico.setSinValores(sinValores);
	}
}
