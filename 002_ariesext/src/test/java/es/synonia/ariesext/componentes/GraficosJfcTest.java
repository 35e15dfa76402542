/*
 * Exercises the JFreeChart charts in three ways. It builds charts directly with GraficoJfcBase and
 * inspects their plots. It drives the CargadorJfc and PruebaGraficoJfcBase screens through a
 * SesionPrueba. It also uses the colour fields of an indicator viewer configurator. Screen tests
 * open a new session by pressing a menu option and rely on the @After method to deactivate it.
 * Colours are given as "r,g,b" strings throughout.
 */
package es.synonia.ariesext.componentes;

import static es.synonia.ariesext.SesionPrueba.buscar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import echopointng.ColorChooser;
import echopointng.ImageIcon;

import es.synonia.aries.aplicacion.PantallaGeneral;
import es.synonia.aries.aplicacion.estructura.ClaveValor;
import es.synonia.aries.sistema.EscuchadorWebAries;
import es.synonia.aries.sistema.componente.ManejadorComponentes;
import es.synonia.aries.sistema.menu.OpcionMenu;
import es.synonia.ariesext.SesionPrueba;
import es.synonia.ariesext.componentes.configuradores.VisorIndicadorCfg;
import es.synonia.ariesext.datos.Indicador;
import es.synonia.ariesext.pantallas.auxiliares.CargadorJfc;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.SelectField;
import nextapp.echo2.app.TextField;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.dial.DialPlot;
import org.junit.After;
import org.junit.Test;

/**
 * Gráficos JFreeChart: lo que construye GraficoJfcBase, la pantalla CargadorJfc y el selector de color.
 */
public class GraficosJfcTest {

	@After
	public void parar() {
		SesionPrueba.parar();
	}

	@Test
	public void barrasConSeriesColoresYLimites() {
		GraficoJfcBase g = new GraficoJfcBase();
		// Series are added in order, so Compras is row 0 and Ventas is row 1. The colour string
		// holds red, green and blue, each from 0 to 255.
		g.addSerie("Compras", "0,0,255");
		g.addSerie("Ventas", "255,0,0");
		g.addCategoria("2007");
		g.addCategoria("2008");
		// The second argument of setValor is the series index, and values fill the categories in
		// the order they were added. Series 0 gets 10 for 2007 and 20 for 2008; series 1 gets 40
		// and 2.5, as the check on Ventas/2008 shows.
		g.setValor(Integer.valueOf(10), 0);
		g.setValor(Integer.valueOf(20), 0);
		g.setValor(Integer.valueOf(40), 1);
		g.setValor(Double.valueOf(2.5), 1);
		// The limits are passed as text and become the exact range axis bounds, -5 and 50.
		g.setMinY("-5");
		g.setMaxY("50");
		g.setTitulo("Compras y ventas");
		JFreeChart chart = g.getGrafico();
		CategoryPlot plot = (CategoryPlot) chart.getPlot();
		assertEquals("Compras y ventas", chart.getTitle().getText());
		assertEquals(2, plot.getDataset().getRowCount());
		assertEquals(2.5, plot.getDataset().getValue("Ventas", "2008").doubleValue(), 0);
		assertEquals(new Color(255, 0, 0), plot.getRenderer().getSeriesPaint(1));
		NumberAxis eje = (NumberAxis) plot.getRangeAxis();
		assertEquals(-5, eje.getLowerBound(), 0);
		assertEquals(50, eje.getUpperBound(), 0);
		assertNotNull(chart.getLegend());
		assertEquals(300, chart.createBufferedImage(400, 300).getHeight());

		// sectores: una sola serie, colores por categoría
		g = new GraficoJfcBase();
		// The pie type has one series, so setValor takes no series index, and each category
		// carries its own colour.
		g.setTipo(GraficoJfc.TIPO_SECTORES);
		g.addCategoria("A", "0,255,0");
		g.setValor(Integer.valueOf(3));
		PiePlot tarta = (PiePlot) g.getGrafico().getPlot();
		assertEquals(new Color(0, 255, 0), tarta.getSectionPaint("A"));
		// A chart with no categories or values gives null rather than an empty chart.
		assertNull(new GraficoJfcBase().getGrafico());
	}

	@Test
	public void velocimetroEnMediaEsfera() {
		GraficoJfcBase g = new GraficoJfcBase();
		g.setTipo(GraficoJfc.TIPO_VELOCIMETRO);
		// color3Fin sets the top of the dial scale. The scale spans a half circle that starts at
		// -180 degrees and sweeps 180 degrees clockwise. Value 0 maps to -180, 200 maps to -360,
		// and by linearity 100 maps to -270, the top of the dial.
		g.setColor3Fin(200.0);
		g.setValor(Integer.valueOf(50));
		JFreeChart chart = g.getGrafico();
		DialPlot plot = (DialPlot) chart.getPlot();
		assertEquals(-180, plot.getScale(0).valueToAngle(0), 1e-9);
		assertEquals(-360, plot.getScale(0).valueToAngle(200), 1e-9);
		// dibujarlo termina: la escala no tiene marcas
		assertNotNull(chart.createBufferedImage(g.getWidth(), g.getHeight()));
	}

	@Test
	public void cargadorJfcMuestraCadaVersionDeCadaTipo() throws Exception {
		CargadorJfc cargador = (CargadorJfc) new SesionPrueba().pulsar("auxiliares.CargadorJfc");
		SelectField version = (SelectField) cargador.getComponent("version");
		SelectField tipo = (SelectField) cargador.getComponent("tipo");
		ImageIcon imagen = (ImageIcon) cargador.getComponent("imagen");
		// Versions 4 to 6 draw inside this JavaFreeChart component rather than in the screen's
		// icon.
		JavaFreeChart jfc = (JavaFreeChart) cargador.getComponent("jfc");
		// la primera versión y el primer tipo vienen elegidos
		((OpcionMenu) cargador.getComponent("aceptar")).doAction();
		assertNotNull(imagen.getIcon());
		// Four types times six versions give 24 presses. Clearing the icon and the chart container
		// before each press makes every assertion depend only on that press.
		for (int t = 0; t < 4; t++) {
			tipo.setSelectedIndex(t);
			for (int v = 0; v < 6; v++) {
				version.setSelectedIndex(v);
				imagen.setIcon(null);
				jfc.removeAll();
				((OpcionMenu) cargador.getComponent("aceptar")).doAction();
				String caso = "tipo " + t + " versión " + (v + 1);
				// Versions 1 to 3 fill the icon. The later versions put an ImageIcon as the first
				// child of the chart component, and its type must equal the key of the selected
				// type.
				if (v < 3) {
					assertNotNull(caso, imagen.getIcon());
				} else {
					assertTrue(caso, jfc.getComponent(0) instanceof ImageIcon);
					assertEquals(caso, ((ClaveValor) tipo.getSelectedItem()).getClave(), jfc.getTipo());
				}
			}
		}
	}

	@Test
	public void bancoDePruebasDibujaYEscribeLosFicheros() throws Exception {
		PantallaGeneral<?> banco = new SesionPrueba().pulsar("auxiliares.PruebaGraficoJfcBase");
		// The name has no extension. One file is written for each format, as name.gif, name.jpg
		// and name.bmp, and each is read back at 600 by 400 pixels.
		String fichero = Files.createTempDirectory("grafico").resolve("prueba").toString();
		((TextField) banco.getComponent("nombreFichero")).setText(fichero);
		((OpcionMenu) banco.getComponent("aceptar")).doAction();
		assertNotNull(((ImageIcon) banco.getComponent("imagen")).getIcon());
		for (String tipo : new String[] { "gif", "jpg", "bmp" }) {
			BufferedImage imagen = ImageIO.read(new File(fichero + "." + tipo));
			assertEquals(tipo, 600, imagen.getWidth());
			assertEquals(tipo, 400, imagen.getHeight());
		}
	}

	@Test
	public void configuradorAbreElSelectorDeColorYAvisaDeLosValoresIncorrectos() throws Exception {
		SesionPrueba sesion = new SesionPrueba();
		Component raiz = sesion.aplicacion.getDefaultWindow().getContent();
		// The configurator is a bean from the Spring context of the web listener. finCarga is
		// called before its fields are used.
		VisorIndicadorCfg cfg = (VisorIndicadorCfg) EscuchadorWebAries.getSpringApplicationContext().getBean(
				"panel.VisorValoresIndicadorJfc.Cfg");
		cfg.finCarga();
		TextField campo = (TextField) cfg.getComponent("colorFondo");
		// Opening the selector with "255,255,255" preselects that colour, and the check on the red
		// component shows the selector stays open.
		campo.setText("255,255,255");
		((Button) cfg.getComponent("selColorFondo")).doAction();
		ColorChooser chooser = buscar(raiz, ColorChooser.class, "selector").get(0);
		// el color del campo, preseleccionado, no cierra el selector
		assertEquals(255, chooser.getSelectedColor().getRed());
		Button muestra = buscar(chooser, Button.class, null).get(0);
		// Pressing a sample copies its background into the field as "r,g,b" and removes the
		// selector from the window.
		muestra.doAction();
		nextapp.echo2.app.Color c = muestra.getBackground();
		assertEquals(c.getRed() + "," + c.getGreen() + "," + c.getBlue(), campo.getText());
		assertTrue(buscar(raiz, ColorChooser.class, "selector").isEmpty());

		// The indicator JFC_CFG is stored so that the code typed into the configurator refers to
		// an existing indicator.
		SesionPrueba.grabar(new Indicador("JFC_CFG", "Prueba", "select 1 from dual"));
		((TextField) cfg.getComponent("codIndicador")).setText("JFC_CFG");
		((TextField) cfg.getComponent("fuenteTitulo")).setText("x,y");
		// A font written as "x,y" makes isValido false. It also shows a message, which is read
		// back as the text of the last message window.
		assertFalse(cfg.isValido());
		assertTrue(sesion.ultimoMensaje(), sesion.ultimoMensaje().startsWith("La fuente no es correcta"));
		((TextField) cfg.getComponent("fuenteTitulo")).setText("");
		// With the font cleared, range 1 gets a start of 50 that is above its end of 10, and the
		// message names that range.
		ManejadorComponentes.set(cfg.getComponent("tipoGrafico"), "X");
		((TextField) cfg.getComponent("color1Ini")).setText("50");
		((TextField) cfg.getComponent("color1Fin")).setText("10");
		assertFalse(cfg.isValido());
		assertTrue(sesion.ultimoMensaje().startsWith("El rango 1 no es correcto"));
	}
}
