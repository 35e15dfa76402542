/*
 * Builds a JFreeChart bar, line, pie or dial chart from settings and data gathered through
 * setters. Callers add series and categories, then push values with setValor. getGrafico then
 * turns the stored lists into a dataset for the chosen tipo and applies the title, background,
 * legend and, for category plots, axis and label styling. Size, title, colours and several flags
 * are kept in a GraficoBase instance and reached through the delegating accessors at the end of
 * the class. inicializar empties the data lists so the same object can be refilled without
 * touching its settings.
 */
package es.synonia.ariesext.componentes;

import es.synonia.ariesext.componentes.extjfreechart.ExtStandardDialRange;
import es.synonia.ariesext.componentes.extjfreechart.ExtStandardDialScale;
import es.synonia.ariesext.util.Utilidades;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.labels.PieSectionLabelGenerator;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.dial.DialPlot;
import org.jfree.chart.plot.dial.DialPointer;
import org.jfree.chart.plot.dial.DialValueIndicator;
import org.jfree.chart.plot.dial.StandardDialFrame;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.CategoryToPieDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultValueDataset;
import org.jfree.data.general.PieDataset;
import org.jfree.data.general.ValueDataset;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.TextAnchor;
import org.jfree.util.TableOrder;

public class GraficoJfcBase implements GraficoJfc {
	private static final long serialVersionUID = 1L;
	
	private static Log log = LogFactory.getLog(GraficoJfc.class);
	
	/**
	 * Holds the settings the accessors at the end of the class pass through: size, title, colours,
	 * grid, line width, Y bounds, alignment and the sinValores flag.
	 */
	private Grafico grafico;
	
	// tipo (S=sectores, B=barras, L=lineas, V=velocimetro)
	private String tipo = TIPO_BARRAS;			
	// orientacion (V/H)
	private String orientacion  = ORIENTACION_VERTICAL;
	// leyenda categorias horizontal
	private String leyendaCategorias;
	// leyenda valores vertical
	private String leyendaValores;
	// muestra la leyenda. Por defecto dependiendo del numero de series.
	private Boolean mostrarLeyendaGrafico;
	// posicion de la leyenda (B/L/R/T)
	private String posicionLeyendaGrafico = "B";
	// mostrar los tooltips
	private Boolean mostrarTooltips = false;
	// mostrar las url	
	private Boolean mostrarUrls  = false;
	// formato de los valores mostrados en el grafico
	private String formatoValores;
	// fuente para los titulos
	private String fuenteTitulo;
	// fuente para los valores
	private String fuente;
	
	/**
	 * Only "1" hides the X axis line, tick labels and tick marks in ajustarPlot; any other value
	 * leaves the axis visible. sinEjeY works the same way for the Y axis.
	 */
	private String sinEjeX = "0";
	
	private String sinEjeY = "0";	

	
	/**
	 * One data row. texto becomes the row key in the category dataset, and color is applied to the
	 * row by its index in series.
	 */
	private static final class Serie {
		private String texto;
		private String color = Grafico.RGB_COLOR_DEFECTO;
		private ArrayList<BigDecimal> valores = new ArrayList<BigDecimal>();
	}
	
	
	/**
	 * The position in this list is the series index used by setValor and by the renderer colour
	 * loop.
	 */
	private ArrayList<Serie> series = new ArrayList<Serie>();
	
	/**
	 * Values in each series are matched to categories by position, so a series must not hold more
	 * values than there are categories, or getCategoryDataset fails on categorias.get.
	 */
	private ArrayList<String> categorias = new ArrayList<String>();
	
	/**
	 * Read only by the single pie chart, which pairs the i-th colour with the i-th entry of
	 * categorias, so colours line up only when the categories before them were also added with a
	 * colour.
	 */
	private ArrayList<String> coloresCategorias = new ArrayList<String>();

	/**
	 * Three dial bands, each a start and an end on the dial scale with a colour code read by
	 * getColor. The defaults split 0 to 100 into red, yellow and green thirds.
	 */
	private Double color1Ini = 0.0;
	private Double color1Fin = 33.33;	
	private Double color2Ini = 33.34;
	private Double color2Fin = 66.66;
	private Double color3Ini = 66.67;
	private Double color3Fin = 100.0;
	private String color1 = "R";
	private String color2 = "A";
	private String color3 = "V";
	
	/**
	 * Parses "r,g,b", for example "255,0,0" gives red. Input without exactly three comma-separated
	 * parts gives black, a part that is not an integer throws NumberFormatException, and a part
	 * outside 0 to 255 makes the Color constructor throw.
	 */
	public static Color verColorDeRgb(String colorRgb) {
		String[] componentes = colorRgb.split(",");
		if (componentes.length == 3) {
			Integer r = Integer.valueOf(componentes[0]);
			Integer g = Integer.valueOf(componentes[1]);
			Integer b = Integer.valueOf(componentes[2]);
			return new Color(r, g, b);
		}
		else {
			return new Color(0, 0, 0);
		}
	}
	
	public GraficoJfcBase() {
		grafico = new GraficoBase();
	}
	
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getTipo() {
		return this.tipo;
	}

	public void setOrientacion(String orientacion) {
		this.orientacion = orientacion;
	}

	public String getOrientacion() {
		return orientacion;
	}

	public void setLeyendaCategorias(String leyendaCategorias) {
		this.leyendaCategorias = leyendaCategorias;
	}
	
	public String getLeyendaCategorias() {
		return leyendaCategorias;
	}

	public void setLeyendaValores(String leyendaValores) {
		this.leyendaValores = leyendaValores;
	}
	
	public String getLeyendaValores() {
		return leyendaValores;
	}

	public void setMostrarLeyendaGrafico(Boolean mostrarLeyendaGrafico) {
		this.mostrarLeyendaGrafico = mostrarLeyendaGrafico;
	}

	/**
	 * An explicit setting wins. When unset, the legend is shown only with more than one series, so
	 * a single-series chart has none by default.
	 */
	public Boolean isMostrarLeyendaGrafico() {
		if (this.mostrarLeyendaGrafico != null) {
			return mostrarLeyendaGrafico;
		}
		else {
			if (series.size() > 1) {
				return true;
			}
			else {
				return false;
			}
		}
	}

	public void setFormatoValores(String formato) {
		this.formatoValores = formato;
	}
	
	public String getFormatoValores() {
		return formatoValores;
	}	

	public String getFuenteTitulo() {
		return fuenteTitulo;
	}

	public void setFuenteTitulo(String fuenteTitulo) {
		this.fuenteTitulo = fuenteTitulo;
	}
	
	public String getFuente() {
		return fuente;
	}

	public void setFuente(String fuente) {
		this.fuente = fuente;
	}

	public void setColor1(String color1) {
		this.color1 = color1;
	}

	public void setColor1Ini(Double color1Ini) {
		this.color1Ini = color1Ini;
	}

	public void setColor1Fin(Double color1Fin) {
		this.color1Fin = color1Fin;
	}

	public void setColor2(String color2) {
		this.color2 = color2;
	}

	public void setColor2Ini(Double color2Ini) {
		this.color2Ini = color2Ini;
	}

	public void setColor2Fin(Double color2Fin) {
		this.color2Fin = color2Fin;
	}

	public void setColor3(String color3) {
		this.color3 = color3;
	}

	public void setColor3Ini(Double color3Ini) {
		this.color3Ini = color3Ini;
	}

	public void setColor3Fin(Double color3Fin) {
		this.color3Fin = color3Fin;
	}

	public void addSerie(String texto) {
		addSerie(texto, Grafico.RGB_COLOR_DEFECTO);
	}
	public void addSerie(String texto, String colorRgb) {
		Serie serie = new Serie();
		serie.texto = texto;
		serie.color = colorRgb;
		series.add(serie);
	}

	public void addCategoria(String texto) {
		categorias.add(texto);
	}
	
	public void addCategoria(String texto, String colorRgb) {
		categorias.add(texto);
		coloresCategorias.add(colorRgb);		
	}

	/**
	 * Always appends to series 0, creating it on the first call.
	 */
	public void setValor(Number valor) {
		setValor(valor, 0);
	}

	/**
	 * Adds the category on its first use and then appends the value to series 0, so repeating a
	 * category adds a second value instead of replacing the first.
	 */
	public void setValor(String categoria, Number valor) {
		if (!categorias.contains(categoria)) {
			addCategoria(categoria);
		}
		setValor(valor);
	}

	/**
	 * A series is created only when iSerie equals the current count, so series must be filled in
	 * order: with two series, iSerie 2 creates a third named "2", while iSerie 3 throws from
	 * series.get.
	 */
	public void setValor(Number valor, int iSerie) {
		if (series.size() == iSerie) {
			Serie seriei = new Serie();
			seriei.texto = String.valueOf(iSerie);
			series.add(seriei);
		}
		// Going through toString keeps the decimal digits as written, for example a Double 2.5
		// becomes a BigDecimal of scale 1, which getNumeroDecimales later reads.
		String strNumber = valor.toString();
		BigDecimal bd = new BigDecimal(strNumber);		
		Serie serie = series.get(iSerie);
		serie.valores.add(bd);
	}

	public void inicializar() {
		log.debug("inicializar");
		categorias.clear();
		coloresCategorias.clear();
		series.clear(); 
	}	

	public JFreeChart getGrafico() {
		// With no series there is nothing to draw, and null is returned. A tipo that matches none
		// of the four types below also ends with a null chart.
		if (series.size() == 0) {
			return null;
		}
		
		JFreeChart chart = null;
		if (tipo.equals(TIPO_SECTORES)) {
			chart = getGraficoSectores();
		}
		if (tipo.equals(TIPO_BARRAS)) {
			chart = getGraficoBarras();
		}
		if (tipo.equals(TIPO_LINEAS)) {
			chart = getGraficoLineas();
		}
		if (tipo.equals(TIPO_VELOCIMETRO)) {
			chart = getGraficoVelocimetro();
		}
		
		// Every chart's title is created empty, so the real title is set here, in bold Verdana 20
		// when no title font can be resolved.
		if (chart != null) {
			if (getTitulo() != null) {			
				Font font = Utilidades.verFont(this.getFuenteTitulo());
				if (font == null) {
					font = new Font("Verdana", Font.BOLD, 20);				
				}
				TextTitle textTitle = new TextTitle(getTitulo(), font);
				chart.setTitle(textTitle);
			}
			
			Plot plot = chart.getPlot();
			plot.setBackgroundPaint(verColorDeRgb(getColorFondo()));
			// Only bar and line charts get a CategoryPlot. The single pie and dial use their own
			// plot types and skip the axis styling.
			if (plot instanceof CategoryPlot) {
				ajustarPlot((CategoryPlot) plot);
			}			
			LegendTitle legend = chart.getLegend();
			if (legend != null) {
				legend.setItemFont(verFuenteGrafico());
				// "B" and any value other than T, L or R keep the position JFreeChart gives by
				// default.
				if (posicionLeyendaGrafico.equals("T")) {
					legend.setPosition(RectangleEdge.TOP);						
				}
				if (posicionLeyendaGrafico.equals("L")) {
					legend.setPosition(RectangleEdge.LEFT);						
				}
				if (posicionLeyendaGrafico.equals("R")) {
					legend.setPosition(RectangleEdge.RIGHT);						
				}
			}
		}
		return chart;
	}
	
	/**
	 * Rows are series and columns are categories. A series with fewer values than categories
	 * simply leaves the later cells empty.
	 */
	private CategoryDataset getCategoryDataset() {
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		for (int iSerie = 0; iSerie < series.size(); iSerie++) {
			Serie serie = series.get(iSerie);
			for (int iCategoria = 0; iCategoria < serie.valores.size(); iCategoria++) {
				String categoria = categorias.get(iCategoria);
				dataset.addValue(serie.valores.get(iCategoria), serie.texto, categoria);	
			}
		}
		return dataset;
	}
	
	private PlotOrientation getPlotOrientation() {
		if (orientacion.equals(ORIENTACION_VERTICAL)) {
			return PlotOrientation.VERTICAL;
		}
		else {
			return PlotOrientation.HORIZONTAL;
		}
	}

	/**
	 * Shows only the first value of the first series. The scale runs from the smallest band start
	 * to the largest band end, 0 to 100 with the defaults.
	 */
	private JFreeChart getGraficoVelocimetro() {
		log.debug("crearGraficoVelocimetro");
		BigDecimal valorNum = series.get(0).valores.get(0);
		ValueDataset dataset = new DefaultValueDataset(valorNum);
		
		Double min = verMinimo();
		Double max = verMaximo();
		
		DialPlot dialplot = new DialPlot();
		dialplot.setDataset(dataset);
		
		// Only "0" draws the numeric readout, using formatoValores as a DecimalFormat pattern when
		// it is set.
		if (getSinValores().equals("0")) {//Si muestro los valores pinto el label
			DialValueIndicator valor = new DialValueIndicator(0);
			if (formatoValores != null) {
				valor.setNumberFormat(new DecimalFormat(formatoValores));
			}
			valor.setFont(new Font("Verdana", Font.BOLD, 16));
			valor.setBackgroundPaint(verColorDeRgb(getColorFondo()));
			valor.setOutlinePaint(verColorDeRgb(getColorFondo()));
			valor.setPaint(verColorDeRgb(getColorGrafico()));
			valor.setRadius(0.5D);
			dialplot.addLayer(valor);
		}

		
		StandardDialFrame frame = new StandardDialFrame(); 
		// The frame is hidden, so only the coloured bands, the readout and the pointer are drawn.
		frame.setVisible(false); 
		dialplot.setDialFrame(frame); 
		
		ExtStandardDialScale escalaNula = new ExtStandardDialScale(min, max, -180D, -180D, 0D, 0);
		dialplot.addScale(0, escalaNula);
		
		// The three bands share the same inner and outer radius, so they form one ring divided by
		// their start and end values.
		ExtStandardDialRange rango1 = new ExtStandardDialRange(color1Ini, color1Fin, getColor(color1));
		rango1.setInnerRadius(0.4D);
		rango1.setOuterRadius(0.8D);
		dialplot.addLayer(rango1);
		ExtStandardDialRange rango2 = new ExtStandardDialRange(color2Ini, color2Fin, getColor(color2));
		rango2.setInnerRadius(0.4D);
		rango2.setOuterRadius(0.8D);
		dialplot.addLayer(rango2);
		ExtStandardDialRange rango3 = new ExtStandardDialRange(color3Ini, color3Fin, getColor(color3));
		rango3.setInnerRadius(0.4D);
		rango3.setOuterRadius(0.8D);
		dialplot.addLayer(rango3);
		
		// No queremos que ponga un puntero si estamos fuera de lo que nos está devolviendo
		if ((valorNum.doubleValue() >= min) && (valorNum.doubleValue() <= max)) {
			// Reached only when the value lies within the scale: with the defaults, 120 gets no
			// pointer, while 50 gets one that points into the yellow band.
			DialPointer.Pointer pointer = new DialPointer.Pointer(0);
			pointer.setWidthRadius(0.01D);
			pointer.setRadius(0.9D);
			dialplot.addPointer(pointer);
		}
	
		JFreeChart chart = new JFreeChart(dialplot);
		chart.setBackgroundPaint(verColorDeRgb(getColorFondo()));
		return chart;
	}

	private JFreeChart getGraficoSectores() {
		log.debug("getGraficoSectores");
		CategoryDataset dataset = getCategoryDataset();
		JFreeChart chart;
		// One series gives a single pie whose slices are that series' values per category. More
		// series give one pie per series, because TableOrder.BY_ROW takes each row as a pie.
		if (series.size() == 1) {
			PieDataset pieDataset = new CategoryToPieDataset(dataset, TableOrder.BY_ROW,0);
			chart = ChartFactory.createPieChart(
					"", pieDataset, 
					isMostrarLeyendaGrafico(),
					mostrarTooltips, mostrarUrls);		
			PiePlot plot = (PiePlot) chart.getPlot();
			plot.setInteriorGap(0.0D);			
			if (getSinValores().equals("0")) {//Si muestro los valores pinto el label
				PieSectionLabelGenerator lg;
				if (formatoValores == null) {
					// Label fields are the category key, the value and its percentage. With a
					// formatoValores pattern the value uses it and the percentage uses "###%", so
					// 0.25 shows as 25%.
					lg = new StandardPieSectionLabelGenerator("{0} {1} ({2})");
				}
				else {
					lg = new StandardPieSectionLabelGenerator("{0} {1} ({2})", 
							new DecimalFormat(formatoValores), new DecimalFormat("###%"));
				}
				plot.setLabelGenerator(lg);
				plot.setLabelBackgroundPaint(Color.white);
				plot.setLabelLinksVisible(false);
				plot.setLabelFont(verFuenteGrafico());
			}
			else {
				// A null generator removes the slice labels when sinValores is not "0".
				plot.setLabelGenerator(null);
			}
			plot.setStartAngle(0D);
			
			if (coloresCategorias.size() > 0) {
				for (int i = 0; i < coloresCategorias.size(); i++) {
					plot.setSectionPaint(categorias.get(i), verColorDeRgb(coloresCategorias.get(i)));
				}
			}
		}
		else {
			chart = ChartFactory.createMultiplePieChart(
					"", dataset, TableOrder.BY_ROW,  
					isMostrarLeyendaGrafico(),
					mostrarTooltips, mostrarUrls);
		}
		return chart;
	}

	private JFreeChart getGraficoBarras() {
		log.debug("getGraficoBarras");
		CategoryDataset dataset = getCategoryDataset();
		return ChartFactory.createBarChart(
				"", // charttitle
				leyendaCategorias, // categorias del eje x 
				leyendaValores, // título del eje y 
				dataset, // dataset 
				getPlotOrientation(), // plotorientation 
				isMostrarLeyendaGrafico(), // show legend
				mostrarTooltips,
	            mostrarUrls);
	}

	private JFreeChart getGraficoLineas() {
		log.debug("getGraficoLineas");
		CategoryDataset dataset = getCategoryDataset();
		return ChartFactory.createLineChart(
				"", // charttitle
				leyendaCategorias, // categorias del eje x 
				leyendaValores, // título del eje y 
				dataset, // dataset 
				getPlotOrientation(), // plotorientation 
				isMostrarLeyendaGrafico(), // show legend
				mostrarTooltips,
	            mostrarUrls);
	}
	
	/**
	 * Shared by the legend, axes and item labels: it uses the configured fuente when it resolves,
	 * otherwise plain Verdana 12.
	 */
	private Font verFuenteGrafico() {
		Font font = Utilidades.verFont(this.getFuente());
		if (font == null) {
			font = new Font("Verdana", Font.PLAIN, 12);
		}
		return font;
	}
	
	/**
	 * Applies the axis, grid, number-format and per-series styling to bar and line charts. It runs
	 * after the plot exists, since it changes the axes and renderer that ChartFactory created.
	 */
	private void ajustarPlot(CategoryPlot categoryPlot) {
		if (sinEjeX.equals("1")) {
			CategoryAxis ejeX = categoryPlot.getDomainAxis();
			ejeX.setAxisLineVisible(false);
			// Quitar los labels
			ejeX.setTickLabelsVisible(false);
			// Quitar las marquitas
			ejeX.setTickMarksVisible(false);
		}
		if (sinEjeY.equals("1")) {
			ValueAxis ejeY = categoryPlot.getRangeAxis();
			ejeY.setAxisLineVisible(false);
			// Quitar los labels
			ejeY.setTickLabelsVisible(false);
			// Quitar las marquitas
			ejeY.setTickMarksVisible(false);
		}
		// 0 shows black range and domain gridlines, and any other value hides both.
		if (getSinRejilla() == 0) {
			categoryPlot.setRangeGridlinesVisible(true);
			categoryPlot.setDomainGridlinesVisible(true);
			categoryPlot.setRangeGridlinePaint(Color.black);
			categoryPlot.setDomainGridlinePaint(Color.black);
		}
		else {
			categoryPlot.setRangeGridlinesVisible(false);
			categoryPlot.setDomainGridlinesVisible(false);
		}
		
		
		categoryPlot.getRenderer().setBaseItemLabelFont(verFuenteGrafico());
		
		// The cast relies on ChartFactory bar and line charts using a NumberAxis for values.
		NumberAxis rangeAxis = (NumberAxis)categoryPlot.getRangeAxis();
		if (formatoValores == null) {
			// Without a pattern, tick units follow the data: if any value has a decimal digit, for
			// example 4.25, fractional steps are allowed. If all values are whole numbers, only
			// integer steps are used.
			int decimales = getNumeroDecimales();
			log.debug("decimales: " + decimales);
			if (decimales > 0) {
				rangeAxis.setStandardTickUnits(NumberAxis.createStandardTickUnits());
			}
			else {
				rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());	
			}
		}
		else {
			rangeAxis.setNumberFormatOverride(new DecimalFormat(formatoValores));
		}
		// minY, maxY and stepY are strings and must parse as doubles, otherwise Double.valueOf
		// throws NumberFormatException.
		if (getMinY() != null) {
			rangeAxis.setLowerBound(Double.valueOf(getMinY()));			
		}
		if (getMaxY() != null) {
			rangeAxis.setUpperBound(Double.valueOf(getMaxY()));			
		}
		if (getStepY() != null) {
			rangeAxis.setTickUnit(new NumberTickUnit(Double.valueOf(getStepY())));			
		}
		rangeAxis.setAutoRangeIncludesZero(true); // siempre mostrar en el eje la línea del cero
		// Leaves 20% of the range empty above and below the data, which gives the value labels
		// room.
		rangeAxis.setUpperMargin(0.2D);
		rangeAxis.setLowerMargin(0.2D);
		rangeAxis.setLabelFont(verFuenteGrafico());
		rangeAxis.setTickLabelFont(verFuenteGrafico());
        
		CategoryItemRenderer renderer = categoryPlot.getRenderer();
		if (tipo.equals(TIPO_BARRAS)) {
			BarRenderer barRenderer = (BarRenderer) categoryPlot.getRenderer();
			// A zero item margin draws the bars of one category touching each other.
			barRenderer.setItemMargin(0.0D);
		}		
		
		CategoryAxis domainAxis = categoryPlot.getDomainAxis();
		if (getAlineacion().equals(ALINEACION_VERTICAL)) {
			domainAxis.setCategoryLabelPositions(CategoryLabelPositions.DOWN_90);			
		}
		if (getAlineacion().equals(ALINEACION_DIAGONAL)) {
			domainAxis.setCategoryLabelPositions(CategoryLabelPositions.DOWN_45);			
		}
		domainAxis.setLabelFont(verFuenteGrafico());
		domainAxis.setTickLabelFont(verFuenteGrafico());

        // Colours go by series index. For line charts each series also gets a rounded stroke whose
        // width comes from grosorLinea, which must parse as a float.
        for (int i = 0; i < series.size(); i++) {
	        String color = series.get(i).color;
			renderer.setSeriesPaint(i, verColorDeRgb(color));
			if (categoryPlot.getRenderer() instanceof LineAndShapeRenderer) {
				LineAndShapeRenderer lRenderer = (LineAndShapeRenderer) categoryPlot.getRenderer();
				Float grosor = Float.valueOf(getGrosorLinea());
				lRenderer.setSeriesStroke(i , new BasicStroke(grosor, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			}
			
			// Si tiene valores los reflejo, sino no hago nada
			if (getSinValores().equals("0")) {				
				NumberFormat format;
				if (formatoValores == null) {
					// The default label format keeps at most two fraction digits in the default
					// locale, so 3.14159 shows as 3.14.
					format = NumberFormat.getNumberInstance();
					format.setMaximumFractionDigits(2);
				}
				else {
					format = new DecimalFormat(formatoValores);
				}
				StandardCategoryItemLabelGenerator generator =
					new StandardCategoryItemLabelGenerator(
								"{2}",
								format, 
								format);
				renderer.setSeriesItemLabelGenerator(i, generator);
				renderer.setSeriesItemLabelsVisible(i, true);
				if (tipo.equals(TIPO_BARRAS) && orientacion.equals(ORIENTACION_HORIZONTAL)) {
					// Horizontal bars would otherwise place positive labels at the renderer's
					// default position. The anchor moves them outside the bar end.
					ItemLabelPosition ilp = new ItemLabelPosition(ItemLabelAnchor.OUTSIDE2, TextAnchor.BOTTOM_CENTER);
					renderer.setBasePositiveItemLabelPosition(ilp);
				}
			}			
        }
	}

	/**
	 * Accepts either an "r,g,b" string or a one-letter code: R red, A yellow, V green, Z blue. Any
	 * other code gives black.
	 */
	private Color getColor(String valor) {
		if (valor.contains(",")) {
			return verColorDeRgb(valor);
		}
		if ("R".equals(valor)) {
			return Color.RED;
		}
		if ("A".equals(valor)) {
			return Color.YELLOW;
		}
		if ("V".equals(valor)) {
			return Color.GREEN;
		}
		if ("Z".equals(valor)) {
			return Color.BLUE;
		}
		return Color.BLACK;
	}

	/**
	 * The dial minimum is the lowest of the three band starts, whatever order the bands are in.
	 */
	private Double verMinimo() {
		log.debug("verMinimo");
		Double ret = color1Ini;
		if (color2Ini < ret) {
			ret = color2Ini;
		}
		if (color3Ini < ret) {
			ret = color3Ini;
		}
		log.debug("Devuelvo " + ret);
		return ret;
	}	
	
	/**
	 * The dial maximum is the highest of the three band ends.
	 */
	private Double verMaximo() {
		log.debug("verMaximo");
		Double ret = color1Fin;
		if (color2Fin > ret) {
			ret = color2Fin;
		}
		if (color3Fin > ret) {
			ret = color3Fin;
		}
		log.debug("Devuelvo " + ret);
		return ret;
	}	
	
	/**
	 * Returns the largest BigDecimal scale among all values, for example 3 and 4.25 give 2. Whole
	 * numbers, and an empty chart, give 0.
	 */
	private int getNumeroDecimales() {
		int numDecimales = 0;
		for (int iSeries = 0; iSeries < series.size(); iSeries++) {
			Serie serie = series.get(iSeries);
			for (int iValores = 0; iValores < serie.valores.size(); iValores++) {
				BigDecimal valor = serie.valores.get(iValores);
				log.debug("valor " + valor.toString() + " escala = " + valor.scale());
				if (valor.scale() > numDecimales) {
					numDecimales = valor.scale();
				}
			}
		}
		return numDecimales;
	}
	

	public int getWidth() {
		// A width of 0 means none was set: the dial then defaults to 300 and every other type to
		// 500.
		if (grafico.getWidth() == 0) {
			if (tipo.equals(TIPO_VELOCIMETRO)) {
				return 300;
			}
			else {
				return 500;
			}
		}
		else {
			return grafico.getWidth();			
		}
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

	public String getPosicionLeyendaGrafico() {
		return posicionLeyendaGrafico;
	}

	public void setPosicionLeyendaGrafico(String posicionLeyendaGrafico) {
		this.posicionLeyendaGrafico = posicionLeyendaGrafico;
	}

	public String getSinEjeX() {
		return sinEjeX;
	}

	public void setSinEjeX(String sinEjeX) {
		this.sinEjeX = sinEjeX;
	}

	public String getSinEjeY() {
		return sinEjeY;
	}

	public void setSinEjeY(String sinEjeY) {
		this.sinEjeY = sinEjeY;
	}	

}
