package es.synonia.ariesext.componentes.elementos;

import echopointng.ImageIcon;

import es.synonia.aries.sistema.Configuracion;
import es.synonia.aries.util.ComponenteComplejo;
import es.synonia.aries.util.Recursos;
import es.synonia.ariesext.componentes.GraficoJfc;
import es.synonia.ariesext.componentes.GraficoJfcBase;
import es.synonia.ariesext.datos.Indicador;
import es.synonia.ariesext.indicadores.ConsultorIndicadores;
import es.synonia.ariesext.indicadores.UtilIndicadores;
import es.synonia.ariesext.util.Utilidades;

import java.awt.image.BufferedImage;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.AwtImageReference;
import nextapp.echo2.app.Composite;
import nextapp.echo2.app.Label;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jfree.chart.JFreeChart;

/**
 * Componente para la presentación de valores de un indicador.
 * <p>
 * Dado un filtro (como puede ser 'anual:12') y un indicador, se mostrarán el
 * resto de valores. El formato del filtro depende del tipo de indicador.
 * <p>
 * Este componente permite visualizar los valores en forma de gráfico. Se
 * puede elegir el tipo de gráfico.
 */
public class VisorValoresIndicadorJfc extends Composite implements
		ComponenteComplejo {
	private static final long serialVersionUID = -5275520488252455148L;

	private static Log log = LogFactory.getLog(VisorValoresIndicadorJfc.class);
	/**
	 * Holds all chart settings; most properties of this component only delegate to it.
	 */
	private GraficoJfc grafico = new GraficoJfcBase();

	/**
	 * Code, filter and indicator live in this delegate, which loads the indicator when the code is
	 * set.
	 */
	private VisorValoresIndicador visorValoresIndicador;

	/** Tipo de gráfico */
	private String tipoGrafico;

	/**
	 * Colors come from indicadores.color.fondo and indicadores.color.grafico when those are set
	 * and not empty. Otherwise the "r,g,b" defaults of VisorValoresIndicador apply.
	 */
	public VisorValoresIndicadorJfc() {
		// intentar coger el color de fondo de los indicadores del
		// fichero de configuración
		String colorFondo = Configuracion.getInstancia().getPropiedad(
				"indicadores.color.fondo");
		if (colorFondo != null && !colorFondo.equals("")) {
			grafico.setColorFondo(colorFondo);
		} else {
			grafico.setColorFondo(VisorValoresIndicador.COLOR_FONDO);
		}
		// intentar coger el color del gráfico de los indicadores del
		// fichero de configuración
		String colorGrafico = Configuracion.getInstancia().getPropiedad(
				"indicadores.color.grafico");
		if (colorGrafico != null && !colorGrafico.equals("")) {
			grafico.setColorGrafico(colorGrafico);
		} else {
			grafico.setColorGrafico(VisorValoresIndicador.COLOR_GRAFICO);
		}

		visorValoresIndicador = new VisorValoresIndicadorBase();
	}

	/**
	 * @return el indicador del que se muestran los datos
	 */
	public Indicador getIndicador() {
		return visorValoresIndicador.getIndicador();
	}

	/**
	 * @return código del indicador del que se muestran los datos
	 */
	public String getCodIndicador() {
		return visorValoresIndicador.getCodIndicador();
	}

	/**
	 * @param codIndicador
	 *            código del indicador del que se muestran los datos
	 */
	public void setCodIndicador(String codIndicador) {
		visorValoresIndicador.setCodIndicador(codIndicador);
	}

	/**
	 * @return el filtro de los valores a mostrar del indicador. El formato
	 *         depende del tipo de indicador
	 */
	public String getFiltro() {
		return visorValoresIndicador.getFiltro();
	}

	/**
	 * @param filtro
	 *            filtro de los valores a mostrar del indicador. El formato
	 *            depende del tipo de indicador
	 */
	public void setFiltro(String filtro) {
		visorValoresIndicador.setFiltro(filtro);
	}

	/**
	 * @return el ancho del gráfico
	 */
	public int getWidth() {
		return grafico.getWidth();
	}

	/**
	 * Fija el ancho del gráfico
	 * 
	 * @param width
	 *            ancho del gráfico
	 */
	public void setWidth(int width) {
		grafico.setWidth(width);
	}

	/**
	 * @return el alto del gráfico
	 */
	public int getHeight() {
		return grafico.getHeight();
	}

	/**
	 * Fija el alto del gráfico
	 * 
	 * @param height
	 *            alto del gráfico
	 */
	public void setHeight(int height) {
		grafico.setHeight(height);
	}

	/**
	 * @return el título del gráfico
	 */
	public String getTitulo() {
		return grafico.getTitulo();
	}

	/**
	 * Fija el título del gráfico
	 * 
	 * @param titulo
	 *            título del gráfico
	 */
	public void setTitulo(String titulo) {
		grafico.setTitulo(titulo);
	}

	/**
	 * @return el color de fondo del gráfico
	 */
	public String getColorFondo() {
		return grafico.getColorFondo();
	}

	/**
	 * Fija el color de fondo del gráfico
	 * 
	 * @param colorFondo
	 *            color de fondo del gráfico RGB <r>,<g>,<b>
	 */
	public void setColorFondo(String colorFondo) {
		grafico.setColorFondo(colorFondo);
	}

	/**
	 * @return el color de ls barras o líneas del gráfico (RGB <r>,<g>,<b>)
	 */
	public String getColorGrafico() {
		return grafico.getColorGrafico();
	}

	/**
	 * Fija el color de ls barras o líneas del gráfico (RGB <r>,<g>,<b>)
	 * 
	 * @param colorGrafico
	 *            color de las barras o líneas del gráfico
	 */
	public void setColorGrafico(String colorGrafico) {
		grafico.setColorGrafico(colorGrafico);
	}

	/**
	 * @return ¿se va a evitar mostrar las líneas de rejilla? 1 en caso
	 *         afirmativo
	 */
	public Integer getSinRejilla() {
		return grafico.getSinRejilla();
	}

	/**
	 * Indicar si se va a evitar mostrar las líneas de rejilla.
	 * 
	 * @param sinRejilla
	 *            1 se evitará mostrar la rejilla del gráfico
	 */
	public void setSinRejilla(Integer sinRejilla) {
		grafico.setSinRejilla(sinRejilla);
	}

	/**
	 * @return el grosor de la línea del gráfico. Valores posibles (1, 2, 3,...)
	 */
	public String getGrosorLinea() {
		return grafico.getGrosorLinea();
	}

	/**
	 * Fija el grosor de la línea (gráficos lineales YX). Valores posibles (1,
	 * 2, 3,...).
	 * 
	 * @param grosorLinea
	 *            grosor de la línea del gráfico
	 */
	public void setGrosorLinea(String grosorLinea) {
		grafico.setGrosorLinea(grosorLinea);
	}

	public void setAlineacion(String alineacion) {
		grafico.setAlineacion(alineacion);
	}

	public String getAlineacion() {
		return grafico.getAlineacion();
	}

	/**
	 * @param sinValores
	 *            texto a mostrar cuando no se ha encontrado ningún valor
	 *            asociado al indicador
	 */
	public void setSinValores(String sinValores) {
		grafico.setSinValores(sinValores);
	}

	/**
	 * @return el texto a mostrar cuando no se ha encontrado ningún valor
	 *         asociado al indicador
	 */
	public String getSinValores() {
		return grafico.getSinValores();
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

	public String getFormatoValores() {
		return grafico.getFormatoValores();
	}

	public void setFormatoValores(String formatoValores) {
		grafico.setFormatoValores(formatoValores);
	}

	public String getFuenteTitulo() {
		return grafico.getFuenteTitulo();
	}

	public void setFuenteTitulo(String fuenteTitulo) {
		grafico.setFuenteTitulo(fuenteTitulo);
	}

	/**
	 * @param tipoGrafico
	 *            tipo de gráfico. Valores posibles:
	 *            <ul>
	 *            <li>X</li>
	 *            <li>L Líneas verticales</li>
	 *            <li>H Barras horizontales (Hbar)</li>
	 *            <li>V Barras verticales (Vbar)</li>
	 *            <li>S</li>
	 *            </ul>
	 */
	public void setTipoGrafico(String tipoGrafico) {
		this.tipoGrafico = tipoGrafico;

		// tipoGrafico must not be null. Unknown codes leave the chart type unchanged. X and S set
		// no orientation, so whatever orientation was set before is kept.
		if (tipoGrafico.equals("X")) {
			grafico.setTipo(GraficoJfc.TIPO_VELOCIMETRO);
		}
		if (tipoGrafico.equals("L")) {
			grafico.setTipo(GraficoJfc.TIPO_LINEAS);
			grafico.setOrientacion(GraficoJfc.ORIENTACION_VERTICAL);
		}
		if (tipoGrafico.equals("H")) {
			grafico.setTipo(GraficoJfc.TIPO_BARRAS);
			grafico.setOrientacion(GraficoJfc.ORIENTACION_HORIZONTAL);
		}
		if (tipoGrafico.equals("V")) {
			grafico.setTipo(GraficoJfc.TIPO_BARRAS);
			grafico.setOrientacion(GraficoJfc.ORIENTACION_VERTICAL);
		}
		if (tipoGrafico.equals("S")) {
			grafico.setTipo(GraficoJfc.TIPO_SECTORES);
		}

	}

	/**
	 * @return tipo de gráfico: X, L, H, etc.
	 */
	public String getTipoGrafico() {
		return tipoGrafico;
	}

	@Override
	public void finCarga() {
		log.debug("finCarga");
		try {
			// Clearing the children and resetting the chart first lets finCarga run again without
			// stacking images or labels.
			removeAll();
			grafico.inicializar();
			// Without an indicator the component stays empty and no message is shown.
			if (getIndicador() != null) {
				// cargar los valores
				List<String> categorias = new ArrayList<String>();
				List<List<BigDecimal>> valores = new ArrayList<List<BigDecimal>>();
				// Fills categorias and valores in place; each inner list of valores is one series.
				ConsultorIndicadores.getDatosGrafico(getCodIndicador(),
						getFiltro(), categorias, valores);

				// For S each category gets its own color. The first uses the chart color, and each
				// later one a modification of the previous RGB.
				if ("S".equals(tipoGrafico)) {
					// modificamos el color de cada categoría
					String stColor = getColorGrafico();
					for (int iCategorias = 0; iCategorias < categorias.size(); iCategorias++) {
						grafico.addCategoria(categorias.get(iCategorias),
								stColor);
						// generar un nuevo color, para el siguiente
						stColor = Utilidades.verModificacionDeRgb(stColor);
					}
				} else {
					// añadir las categorias
					for (int iCategorias = 0; iCategorias < categorias.size(); iCategorias++) {
						grafico.addCategoria(categorias.get(iCategorias));
					}
				}

				// cargar los colores de los datos de cada leyenda
				List<String> colores = UtilIndicadores.getColoresGrafico(valores
						.size(), getColorGrafico());
				// cargar los textos de las "leyendas" de cada color, para presentar en la leyenda
				List<String> series = UtilIndicadores.getTextosGrafico(valores
						.size());

				// añadir las series en el gráfico
				for (int iSeries = 0; iSeries < valores.size(); iSeries++) {
					log.debug("Aniado serie con color "
							+ colores.get(iSeries));
					// colores and series were both built for valores.size() entries, so iSeries is
					// valid for all three lists.
					grafico.addSerie(series.get(iSeries), colores.get(iSeries));
					List<BigDecimal> valoresSerie = valores.get(iSeries);
					// añadir los valores en el gráfico
					for (int iValores = 0; iValores < valoresSerie.size(); iValores++) {
						// Values are added in list order, tagged with their series index.
						grafico.setValor(valoresSerie.get(iValores), iSeries);
						log.debug("  aniado valor "
								+ valoresSerie.get(iValores));
					}
				}
				// A null chart is reported with a fixed message. The image is rendered once at the
				// current width and height, so size changes made afterwards only show after
				// another finCarga.
				JFreeChart chart = grafico.getGrafico();
				if (chart != null) {
					ImageIcon imagen = new ImageIcon();
					add(imagen);
					BufferedImage resultado = chart.createBufferedImage(
							getWidth(), getHeight());
					imagen.setIcon(new AwtImageReference(resultado));
				} else {
					// mostrar un texto avisando de que no se encuentran datos
					Label lbl = new Label();
					lbl.setText(Recursos.getInstancia().get(
							"error.grafico.no.valores"));
					add(lbl);
				}
			}

		} catch (Exception e) {
			// Any failure is logged and shown as a generic load error; components added before the
			// failure stay in place.
			log.error("Excepción", e);
			Utilidades.mostrarError(Recursos.getInstancia().get(
					"error.panel.carga"));
		}

	}

	/**
	 * @param color1Ini
	 *            : valor inicial de la franja que se mostrará con el color 1
	 */
	public void setColor1Ini(Double color1Ini) {
		grafico.setColor1Ini(color1Ini);
	}

	/**
	 * @param color1Fin
	 *            : valor final de la franja que se mostrará con el color 1
	 */
	public void setColor1Fin(Double color1Fin) {
		grafico.setColor1Fin(color1Fin);
	}

	/**
	 * @param color2Ini
	 *            : valor inicial de la franja que se mostrará con el color 2
	 */
	public void setColor2Ini(Double color2Ini) {
		grafico.setColor2Ini(color2Ini);
	}

	/**
	 * @param color2Fin
	 *            : valor final de la franja que se mostrará con el color 2
	 */
	public void setColor2Fin(Double color2Fin) {
		grafico.setColor2Fin(color2Fin);
	}

	/**
	 * @param color3Ini
	 *            : valor inicial de la franja que se mostrará con el color 3
	 */
	public void setColor3Ini(Double color3Ini) {
		grafico.setColor3Ini(color3Ini);
	}

	/**
	 * @param color3Fin
	 *            : valor final de la franja que se mostrará con el color 3
	 */
	public void setColor3Fin(Double color3Fin) {
		grafico.setColor3Fin(color3Fin);
	}

	/**
	 * @param color1
	 *            : código del color en formato rgb r,g, b donde r = 0-255, g =
	 *            0-255, b=0-255 Con este color se mostrarán los valores entre
	 *            las propiedades Color1Ini y Color1Fin
	 */
	public void setColor1(String color1) {
		grafico.setColor1(color1);
	}

	/**
	 * @param color2
	 *            : código del color en formato rgb r,g, b donde r = 0-255, g =
	 *            0-255, b=0-255 Con este color se mostrarán los valores entre
	 *            las propiedades Color2Ini y Color2Fin
	 */
	public void setColor2(String color2) {
		grafico.setColor2(color2);
	}

	/**
	 * @param color3
	 *            : código del color en formato rgb r,g, b donde r = 0-255, g =
	 *            0-255, b=0-255 Con este color se mostrarán los valores entre
	 *            las propiedades Color3Ini y Color3Fin
	 */
	public void setColor3(String color3) {
		grafico.setColor3(color3);
	}
}
