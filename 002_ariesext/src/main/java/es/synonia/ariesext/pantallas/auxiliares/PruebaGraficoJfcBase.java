/*
 * Builds a chart-testing screen: text fields hold every chart setting, ejecutar copies the
 * non-empty ones into a GraficoJfcBase, renders the resulting JFreeChart into an image icon and
 * can also save it as GIF, JPG and BMP files. inicializar must run first, because it looks up each
 * component by its constant name, stores it in a field and fills in a set of sample values that
 * ejecutar then reads. doLimpiar removes the image and writes the same sample values back. Empty
 * fields are skipped, so their setters on the chart are never called.
 */
package es.synonia.ariesext.pantallas.auxiliares;

import echopointng.ImageIcon;

import es.synonia.aries.aplicacion.Lanzador;
import es.synonia.aries.aplicacion.componente.persiana.OrdenableListModel;
import es.synonia.aries.aplicacion.estructura.ClaveValor;
import es.synonia.ariesext.componentes.GraficoJfcBase;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import nextapp.echo2.app.AwtImageReference;
import nextapp.echo2.app.SelectField;
import nextapp.echo2.app.TextField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.ui.RectangleInsets;

public class PruebaGraficoJfcBase extends Lanzador<Object> {

	private static Log log = LogFactory.getLog(PruebaGraficoJfcBase.class);

	/**
	 * Component names passed to getComponent in inicializar. Each field lookup there depends on
	 * its name matching a component of the screen.
	 */
	static final class Constantes {
		public static final String NOMBREFICHERO = "nombreFichero";
		public static final String ANCHO = "ancho";
		public static final String ALTO  = "alto";
		public static final String TIPO  = "tipo"; 
		public static final String ORIENTACION  = "orientacion"; 
		public static final String TITULO   = "titulo";
		public static final String FUENTETITULO   = "fuenteTitulo";
		public static final String COLORFONDO = "colorFondo";
		public static final String COLORGRAFICO = "colorGrafico";
		public static final String FUENTE   = "fuente";
		public static final String SERIE1   = "serie1";
		public static final String COLOR1 = "color1";
		public static final String SERIE2   = "serie2";
		public static final String COLOR2 = "color2";
		public static final String SERIE3   = "serie3";
		public static final String COLOR3 = "color3";
		public static final String CATEGORIAS = "categorias";
		public static final String ALINEACION = "alineacion";
		public static final String VALORES1 = "valores1";
		public static final String VALORES2 = "valores2";
		public static final String VALORES3 = "valores3";
		public static final String FORMATOVALORES = "formatoValores";
		public static final String GROSORLINEA = "grosorLinea";
		public static final String LEYENDACATEGORIAS = "leyendaCategorias";
		public static final String LEYENDAVALORES = "leyendaValores";
		public static final String MOSTRARLEYENDAGRAFICO = "mostrarLeyendaGrafico";
		public static final String MINY  = "minY";
		public static final String MAXY  = "maxY";
		public static final String STEPY = "stepY";
		public static final String SINREJILLA = "sinRejilla";
		public static final String SINVALORES = "sinValores";
		public static final String IMAGEN = "imagen";

		/**
		 * Private so the holder of names cannot be instantiated.
		 */
		private Constantes() {
		}
	}
	
	/**
	 * Shows the last rendered chart; ejecutar sets it and doLimpiar clears it.
	 */
	private ImageIcon iiImagen; 
	/**
	 * Chart type selector; its items are ClaveValor pairs whose key is the code passed to setTipo.
	 */
	private SelectField sfTipo;

	private TextField tfTitulo;
	private TextField tfColorFondo;
	private TextField tfColorGrafico;
	private TextField tfSerie1;
	private TextField tfColor1;
	private TextField tfSerie2;
	private TextField tfColor2;
	private TextField tfCategorias;
	private TextField tfValores1;
	private TextField tfValores2;
	private TextField tfAlineacion;
	private TextField tfFormatoValores;
	private TextField tfGrosorLinea;
	private TextField tfLeyendaCategorias;
	private TextField tfLeyendaValores;
	private TextField tfMostrarLeyendaGrafico;
	private TextField tfMinY;
	private TextField tfMaxY;
	private TextField tfStepY;
	private TextField tfSinRejilla;
	private TextField tfSinValores;
	private TextField tfOrientacion;
	private TextField tfFuente; 
	
	/**
	 * Size in pixels, parsed with Integer.valueOf in ejecutar; non-numeric text throws
	 * NumberFormatException there.
	 */
	private TextField tfAncho;
	private TextField tfAlto;
	
	private TextField tfSerie3;
	private TextField tfColor3;
	private TextField tfValores3;

	/**
	 * Base file path without extension; ejecutar appends ".gif", ".jpg" and ".bmp" to it.
	 */
	private TextField tfNombreFichero;
	private TextField tfFuenteTitulo;
	

	/**
	 * Resolves every component once and caches it in a field; ejecutar and doLimpiar use these
	 * references directly.
	 */
	public void inicializar() {
		log.debug("inicializar");
		iiImagen = (ImageIcon) getComponent(Constantes.IMAGEN);
		tfAncho = (TextField) getComponent(Constantes.ANCHO);
		tfAlto = (TextField) getComponent(Constantes.ALTO);
		sfTipo = (SelectField) getComponent(Constantes.TIPO);
		// Four chart types; the single-letter key is what the chart receives and the text is what
		// the list shows.
		ClaveValor[] listaTipo = new ClaveValor[4];
		listaTipo[0] = new ClaveValor("B", "Barras");
		listaTipo[1] = new ClaveValor("L", "Lineas");
		listaTipo[2] = new ClaveValor("S", "Sectores");
		listaTipo[3] = new ClaveValor("V", "Velocímetro");
		OrdenableListModel lmTipo = new OrdenableListModel(listaTipo);
		sfTipo.setModel(lmTipo);
		tfTitulo  = (TextField) getComponent(Constantes.TITULO);
		tfFuente  = (TextField) getComponent(Constantes.FUENTE);
		tfColorFondo  = (TextField) getComponent(Constantes.COLORFONDO);
		tfColorGrafico  = (TextField) getComponent(Constantes.COLORGRAFICO);
		tfSerie1  = (TextField) getComponent(Constantes.SERIE1);
		tfColor1  = (TextField) getComponent(Constantes.COLOR1);
		tfSerie2  = (TextField) getComponent(Constantes.SERIE2);
		tfColor2  = (TextField) getComponent(Constantes.COLOR2);
		tfSerie3  = (TextField) getComponent(Constantes.SERIE3);
		tfColor3  = (TextField) getComponent(Constantes.COLOR3);
		tfCategorias  = (TextField) getComponent(Constantes.CATEGORIAS);
		tfValores1  = (TextField) getComponent(Constantes.VALORES1);
		tfValores2  = (TextField) getComponent(Constantes.VALORES2);
		tfValores3  = (TextField) getComponent(Constantes.VALORES3);
		tfAlineacion  = (TextField) getComponent(Constantes.ALINEACION);
		tfFormatoValores  = (TextField) getComponent(Constantes.FORMATOVALORES);
		tfGrosorLinea  = (TextField) getComponent(Constantes.GROSORLINEA);
		tfLeyendaCategorias  = (TextField) getComponent(Constantes.LEYENDACATEGORIAS);
		tfLeyendaValores  = (TextField) getComponent(Constantes.LEYENDAVALORES);
		tfMostrarLeyendaGrafico  = (TextField) getComponent(Constantes.MOSTRARLEYENDAGRAFICO);
		tfMinY  = (TextField) getComponent(Constantes.MINY);
		tfMaxY  = (TextField) getComponent(Constantes.MAXY);
		tfStepY  = (TextField) getComponent(Constantes.STEPY);
		tfSinRejilla  = (TextField) getComponent(Constantes.SINREJILLA);
		tfSinValores  = (TextField) getComponent(Constantes.SINVALORES);
		tfOrientacion  = (TextField) getComponent(Constantes.ORIENTACION);
		tfNombreFichero = (TextField) getComponent(Constantes.NOMBREFICHERO);
		tfFuenteTitulo = (TextField) getComponent(Constantes.FUENTETITULO);
		// Must come after all lookups, since it writes into the fields just resolved.
		setValoresIniciales();
	}

	/**
	 * Sample data: two series with four values each, matching the four categories, so the default
	 * chart draws complete. Colours and fonts are comma-separated strings handed unchanged to the
	 * chart setters.
	 */
	private void setValoresIniciales() {
		tfAncho.setText("600");
		tfAlto.setText("400");
		tfOrientacion.setText("V");
		tfTitulo.setText("El titulo");
		tfFuenteTitulo.setText("Arial,1,16");
		tfColorFondo.setText("255,255,255");
		tfSerie1.setText("Mis compras");
		tfColor1.setText("255,0,0");
		tfSerie2.setText("Mis ventas");
		tfColor2.setText("0,0,255");
		tfCategorias.setText("2000,2001,2002,2003");
		tfValores1.setText("10,11,14,12");
		tfValores2.setText("22,21,20,25");
	}
	
	/**
	 * True only for non-null, non-empty text; a single space still counts as a value and is passed
	 * on.
	 */
	private boolean tieneValor(TextField tf) {
		if (tf.getText()!=null && !"".equals(tf.getText())) {
			return true;
		}
		return false;
	}

	/**
	 * Creates a new chart each run, so no setting carries over from a previous execution.
	 */
	public void ejecutar() {
		GraficoJfcBase grafico = new GraficoJfcBase();
		// Line chart is the fallback when nothing is selected in sfTipo.
		grafico.setTipo("L");
		if (sfTipo.getSelectedItem() != null) {
			String tipo = (String) ((ClaveValor) sfTipo.getSelectedItem()).getClave();
			grafico.setTipo(tipo);
		}
		if (tieneValor(tfOrientacion)) {
			grafico.setOrientacion(tfOrientacion.getText());
		}
		if (tieneValor(tfTitulo)) {
			grafico.setTitulo(tfTitulo.getText());
		}
		if (tieneValor(tfFuenteTitulo)) {
			grafico.setFuenteTitulo(tfFuenteTitulo.getText());
		}
		if (tieneValor(tfFuente)) {
			grafico.setFuente(tfFuente.getText());
		}
		if (tieneValor(tfColorFondo)) {
			grafico.setColorFondo(tfColorFondo.getText());
		}
		if (tieneValor(tfColorGrafico)) {
			grafico.setColorGrafico(tfColorGrafico.getText());
		}
		// A series is added only when its name, colour and values are all filled. Its values go in
		// order with series index 0; for "10,11,14,12" setValor is called with 10, 11, 14 and 12.
		// Any item that is not a plain integer, such as "10.5" or " 11", makes Integer.valueOf
		// throw and ejecutar stops.
		if (tieneValor(tfSerie1) && tieneValor(tfColor1) && tieneValor(tfValores1)) {
			grafico.addSerie(tfSerie1.getText(), tfColor1.getText());
			String[] arr = tfValores1.getText().split(",");
			for (int i=0;i<arr.length;i++) {
				grafico.setValor(Integer.valueOf(arr[i]), 0);
			}
		}
		// Same as the first series but with series index 1, which is used even when the first
		// series was skipped.
		if (tieneValor(tfSerie2) && tieneValor(tfColor2) && tieneValor(tfValores2)) {
			grafico.addSerie(tfSerie2.getText(), tfColor2.getText());
			String[] arr = tfValores2.getText().split(",");
			for (int i=0;i<arr.length;i++) {
				grafico.setValor(Integer.valueOf(arr[i]), 1);
			}
		}
		// Third series, index 2; it has no sample values, so it is skipped unless the user fills
		// all three fields.
		if (tieneValor(tfSerie3) && tieneValor(tfColor3) && tieneValor(tfValores3)) {
			grafico.addSerie(tfSerie3.getText(), tfColor3.getText());
			String[] arr = tfValores3.getText().split(",");
			for (int i=0;i<arr.length;i++) {
				grafico.setValor(Integer.valueOf(arr[i]), 2);
			}
		}
		// Each comma-separated item becomes one category as text; with the sample
		// "2000,2001,2002,2003" four categories are added.
		if (tieneValor(tfCategorias)) {
			String[] arr = tfCategorias.getText().split(",");
			for (int i=0;i<arr.length;i++) {
				grafico.addCategoria(arr[i]);
			}
		}
		if (tieneValor(tfAlineacion)) {
			grafico.setAlineacion(tfAlineacion.getText());
		}
		// Only "S" or "N" change the legend flag; any other text, empty included, leaves the
		// chart's own setting.
		if ("S".equals(tfMostrarLeyendaGrafico.getText())) {
			grafico.setMostrarLeyendaGrafico(true);
		}
		if ("N".equals(tfMostrarLeyendaGrafico.getText())) {
			grafico.setMostrarLeyendaGrafico(false);
		}
		// Passed even when empty, unlike the other fields.
		grafico.setLeyendaCategorias(tfLeyendaCategorias.getText());
		grafico.setLeyendaValores(tfLeyendaValores.getText());
		if (tieneValor(tfFormatoValores)) {
			grafico.setFormatoValores(tfFormatoValores.getText());
		}
		if (tieneValor(tfGrosorLinea)) {
			grafico.setGrosorLinea(tfGrosorLinea.getText());
		}
		if (tieneValor(tfMinY)) {
			grafico.setMinY(tfMinY.getText());
		}
		if (tieneValor(tfMaxY)) {
			grafico.setMaxY(tfMaxY.getText());
		}
		if (tieneValor(tfStepY)) {
			grafico.setStepY(tfStepY.getText());
		}
		// "S" and "N" map to 1 and 0 here as an int, while setSinValores below takes the same
		// flags as the strings "1" and "0".
		if ("S".equals(tfSinRejilla.getText())) {
			grafico.setSinRejilla(1);
		}
		if ("N".equals(tfSinRejilla.getText())) {
			grafico.setSinRejilla(0);
		}
		if ("S".equals(tfSinValores.getText())) {
			grafico.setSinValores("1");
		}
		if ("N".equals(tfSinValores.getText())) {
			grafico.setSinValores("0");
		}
		
		// Used only when the size fields are empty; the sample values replace them with 600 by
		// 400.
		int ancho = 400;
		int alto = 300;
		if (tieneValor(tfAncho)) {
			ancho = Integer.valueOf(tfAncho.getText());
		}
		if (tieneValor(tfAlto)) {
			alto = Integer.valueOf(tfAlto.getText());
		}

		
		// Built from all the settings above; when it is null nothing is shown or written.
		JFreeChart chart = grafico.getGrafico();
		
		if (chart!=null) {
			// Adds 20 units of space on each of the four sides around the chart inside the image.
			chart.setPadding(new RectangleInsets(20,20,20,20));
			// sin transparencia, que JPEG y BMP no admiten
			BufferedImage imagen = chart.createBufferedImage(ancho, alto, BufferedImage.TYPE_INT_RGB, null);
			// The same image object is both shown and written to disk below.
			iiImagen.setIcon(new AwtImageReference(imagen));
			
			// With "out/grafico" the files out/grafico.gif, out/grafico.jpg and out/grafico.bmp
			// are written. An IOException stops the remaining writes and is only printed; the
			// image stays on screen.
			if (tieneValor(tfNombreFichero)) {
				try {
					ImageIO.write(imagen, "gif", new File(tfNombreFichero.getText()+".gif"));
					ImageIO.write(imagen, "jpg", new File(tfNombreFichero.getText()+".jpg"));
					ImageIO.write(imagen, "bmp", new File(tfNombreFichero.getText()+".bmp"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	/**
	 * Runs the base clearing first, then removes the chart image and restores the sample values so
	 * the screen can be executed again at once.
	 */
	@Override
	public void doLimpiar() {
		super.doLimpiar();
		iiImagen.setIcon(null);
		setValoresIniciales();
	}
}
