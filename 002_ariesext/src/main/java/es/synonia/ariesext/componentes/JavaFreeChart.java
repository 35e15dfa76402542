/*
 * Shows a chart as a static image inside an Echo2 Composite. Settings are passed straight to a
 * GraficoJfcBase. Data arrives either as two semicolon-separated strings through setCategorias and
 * setValores, or point by point through addSerie, addCategoria and setValor. finCarga is the last
 * call: it empties the component, loads the parsed category and value pairs into the chart if
 * there are any, asks it for a JFreeChart and renders that to a BufferedImage at the configured
 * width and height. Errors during rendering are logged and shown to the user, not thrown.
 */
package es.synonia.ariesext.componentes;

import echopointng.ImageIcon;

import es.synonia.aries.util.ComponenteComplejo;
import es.synonia.aries.util.Recursos;
import es.synonia.ariesext.util.Utilidades;

import java.awt.image.BufferedImage;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.AwtImageReference;
import nextapp.echo2.app.Composite;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jfree.chart.JFreeChart;

public class JavaFreeChart extends Composite implements ComponenteComplejo {
	private static final long serialVersionUID = 1L;
	private static Log log = LogFactory.getLog(JavaFreeChart.class);
	/**
	 * Delegate holding every chart setting and the dataset; the accessors below only forward to
	 * it.
	 */
	private GraficoJfc graficoJfc;
	/**
	 * Parallel lists filled by setCategorias and setValores; entry i of one pairs with entry i of
	 * the other when finCarga loads them.
	 */
	private List<String> listaCategorias;
	private List<BigDecimal> listaValores;
	
	public JavaFreeChart() {
		listaCategorias = new ArrayList<String>();
		listaValores = new ArrayList<BigDecimal>();
		graficoJfc = new GraficoJfcBase();
	}
	public void setTitulo(String titulo) {
		graficoJfc.setTitulo(titulo);
	}
	public String getTitulo() {
		return graficoJfc.getTitulo();
	}
	public String getColorFondo() {
		return graficoJfc.getColorFondo();
	}
	public void setColorFondo(String colorFondo) {
		graficoJfc.setColorFondo(colorFondo);
	}
	public String getColorGrafico() {
		return graficoJfc.getColorGrafico();
	}
	public void setColorGrafico(String colorGrafico) {
		graficoJfc.setColorGrafico(colorGrafico);
	}
	public int getSinRejilla() {
		return graficoJfc.getSinRejilla();
	}
	public void setSinRejilla(int sinRejilla) {
		graficoJfc.setSinRejilla(sinRejilla);
	}
	public String getGrosorLinea() {
		return graficoJfc.getGrosorLinea();
	}
	public void setGrosorLinea(String grosorLinea) {
		graficoJfc.setGrosorLinea(grosorLinea);
	}
	public String getMinY() {
		return graficoJfc.getMinY();
	}
	public void setMinY(String minY) {
		graficoJfc.setMinY(minY);
	}
	public String getMaxY() {
		return graficoJfc.getMaxY();
	}
	public void setMaxY(String maxY) {
		graficoJfc.setMaxY(maxY);
	}
	public String getStepY() {
		return graficoJfc.getStepY();
	}
	public void setStepY(String stepY) {
		graficoJfc.setStepY(stepY);
	}
	public String getAlineacion() {
		return graficoJfc.getAlineacion();
	}
	public void setAlineacion(String alineacion) {
		graficoJfc.setAlineacion(alineacion);
	}
	public String getSinValores() {
		return graficoJfc.getSinValores();
	}
	public void setSinValores(String sinValores) {
		graficoJfc.setSinValores(sinValores);
	}
	public String getOrientacion() {
		return graficoJfc.getOrientacion();
	}
	public void setOrientacion(String orientacion) {
		graficoJfc.setOrientacion(orientacion);
	}
	public int getWidth() {
		return graficoJfc.getWidth();
	}
	public void setWidth(int width) {
		graficoJfc.setWidth(width);
	}
	public int getHeight() {
		return graficoJfc.getHeight();
	}
	public void setHeight(int height) {
		graficoJfc.setHeight(height);
	}
	public String getTipo() {
		return graficoJfc.getTipo();
	}
	public void setTipo(String tipo) {
		graficoJfc.setTipo(tipo);
	}
	public String getFormatoValores() {
		return graficoJfc.getFormatoValores();
	}
	public void setFormatoValores(String formatoValores) {
		graficoJfc.setFormatoValores(formatoValores);
	}
	public String getFuenteTitulo() {
		return graficoJfc.getFuenteTitulo();
	}
	public void setFuenteTitulo(String fuenteTitulo) {
		graficoJfc.setFuenteTitulo(fuenteTitulo);
	}

	public void finCarga() {
		log.debug("finCarga");
		try {
			// Removing the children first means a second call to finCarga replaces the old image
			// instead of adding another one.
			this.removeAll();
			// The chart is reset and loaded from the lists only when categories were given;
			// otherwise data already placed with setValor or addCategoria is kept as is. There
			// must be at least as many values as categories, or get(i) throws and the catch below
			// shows the error.
			if(listaCategorias.size() > 0){
				graficoJfc.inicializar();
				for (int i = 0; i < listaCategorias.size(); i++) {
					graficoJfc.setValor(listaCategorias.get(i), listaValores.get(i));
				}
			}
			JFreeChart chart = graficoJfc.getGrafico(); 
			// A null chart leaves the component empty.
			if (chart != null) {
				ImageIcon imagen = new ImageIcon(); 
				this.add(imagen);
				BufferedImage resultado = chart.createBufferedImage(
						this.getWidth(), this.getHeight());
				imagen.setIcon(new AwtImageReference(resultado));
			}
		} catch (Exception e) {
			log.error("Excepción", e);
			Utilidades.mostrarError(Recursos.getInstancia()
					.get("error.grafico.presentar"));
		}		
	}

	public void setCategorias(String categorias) {
		// Pieces keep their order; split drops trailing empty pieces, so "Ene;Feb;" gives two
		// categories, while an empty string gives one empty category.
		String[] arr = categorias.split(";");
		listaCategorias.clear();
		for(int i = 0; i < arr.length; i++){
			listaCategorias.add(arr[i]);
		}
	}
	public void setValores(String valores) {
		String[] arr = valores.split(";");
		listaValores.clear();
		for(int i = 0; i < arr.length; i++){
			// Each piece must be a plain decimal such as "20.5"; anything else, an empty string
			// included, throws NumberFormatException to the caller and leaves the list partly
			// filled.
			BigDecimal valor = new BigDecimal(arr[i]);
			listaValores.add(valor);
		}
	}
	public void addSerie(String texto) {
		graficoJfc.addSerie(texto);
	}
	public void addSerie(String texto, String colorRgb) {
		graficoJfc.addSerie(texto, colorRgb);
	}
	public void addCategoria(String texto) {
		graficoJfc.addCategoria(texto);
	}
	public void addCategoria(String texto, String colorRgb) {
		graficoJfc.addCategoria(texto, colorRgb);
	}
	public void setValor(Number valor) {
		// Without a series index the value goes to series 0.
		setValor(valor, 0);
	}
	public void setValor(String categoria, Number valor) {
		graficoJfc.setValor(categoria, valor);
	}
	public void setValor(Number valor, int iSerie) {
		graficoJfc.setValor(valor, iSerie);
	}
	public void inicializar() {
		// Clearing the parsed lists too means a later finCarga will not reload old categories.
		listaCategorias.clear();
		listaValores.clear();
		graficoJfc.inicializar();
	}
}
