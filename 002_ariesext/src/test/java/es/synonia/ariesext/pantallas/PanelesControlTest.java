/*
 * Builds control panels and their elements, either through the PControl screens (crearPanel,
 * anadir) or by saving entities directly (elemento, noticia, indicador). It then renders the
 * panels with VisorPanel and inspects the Echo2 component tree. arrancar points the
 * preferencias.directorio and noticias.ficheros properties at fresh temporary folders before the
 * session starts. The tests count rendered components by type and compare the errors the session
 * has recorded. They also check that a collapsed block stays collapsed in a new session, and that
 * broken elements are reported while the rest still loads.
 */
package es.synonia.ariesext.pantallas;

import static es.synonia.ariesext.SesionPrueba.buscar;
import static es.synonia.ariesext.SesionPrueba.grabar;
import static es.synonia.ariesext.SesionPrueba.poner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import echopointng.ExpandableSection;
import echopointng.HttpPaneEx;
import echopointng.ImageIcon;
import echopointng.TabbedPane;

import es.synonia.aries.aplicacion.PantallaGeneral;
import es.synonia.aries.aplicacion.componente.tabla.Tabla;
import es.synonia.aries.sistema.componente.HtmlViewer;
import es.synonia.aries.sistema.componente.ManejadorComponentes;
import es.synonia.ariesext.SesionPrueba;
import es.synonia.ariesext.componentes.VisorPanel;
import es.synonia.ariesext.datos.IndValor;
import es.synonia.ariesext.datos.IndValorId;
import es.synonia.ariesext.datos.Indicador;
import es.synonia.ariesext.datos.Noticia;
import es.synonia.ariesext.datos.PControl;
import es.synonia.ariesext.datos.PControlElem;
import es.synonia.ariesext.pantallas.auxiliares.Bienvenida;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

import nextapp.echo2.app.Grid;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Los paneles de control: se crean con sus elementos desde sus pantallas, cada
 * uno configurado con su formulario, y se ven desde la gestión, el cargador y
 * la bienvenida.
 */
public class PanelesControlTest {

	private SesionPrueba sesion;

	@Before
	public void arrancar() throws Exception {
		// The properties are set before new SesionPrueba so they are in place when the session
		// starts, and each run gets its own empty folders.
		System.setProperty("preferencias.directorio", Files.createTempDirectory("preferencias").toString());
		System.setProperty("noticias.ficheros", Files.createTempDirectory("ficheros").toString());
		sesion = new SesionPrueba();
	}

	@After
	public void parar() {
		SesionPrueba.parar();
	}

	/** Crea un panel desde su gestión. */
	private PantallaGeneral<?> crearPanel(String cod, String estilo, Integer columnas) {
		sesion.pulsar("PControlBusqueda");
		PantallaGeneral<?> gestion = sesion.pulsar("nuevo");
		poner(gestion, "pControl.codPanel", cod);
		poner(gestion, "pControl.descripcion", "Panel " + cod);
		poner(gestion, "pControl.estilo", estilo);
		if (columnas != null) {
			poner(gestion, "pControl.columnas", columnas);
		}
		sesion.pulsar("grabar");
		return gestion;
	}

	/** Añade un elemento al panel de la gestión, configurado con su formulario. */
	private void anadir(PantallaGeneral<?> gestion, String tipo, String estilo, String... propiedades) {
		((PControlGestion) gestion).doInsertarFila("pControlElem");
		PantallaGeneral<?> elemento = sesion.actual();
		poner(elemento, "pControlElem.titulo", tipo);
		poner(elemento, "pControlElem.estilo", estilo);
		poner(elemento, "pControlElem.tipoElemento", tipo);
		// propiedades holds field id and value pairs, so it needs an even length; an odd length
		// throws ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < propiedades.length; i += 2) {
			poner(elemento, propiedades[i], propiedades[i + 1]);
		}
		sesion.pulsar("grabar");
		// Saving the element must bring the panel's management screen back.
		assertEquals(gestion, sesion.actual());
	}

	private static void noticia(String contenido) throws Exception {
		Noticia n = new Noticia();
		n.setTitulo("Aviso");
		n.setCategoria("pruebas");
		n.setContenido(contenido);
		n.setPublica(1);
		n.setFechaInicio(new Date(0));
		grabar(n);
	}

	private static void indicador() throws Exception {
		Indicador ind = new Indicador();
		ind.setCodIndicador("VENTAS");
		ind.setDescripcion("Ventas");
		ind.setSentSql("select 1 from dual");
		ind.setTipoResultado("1;1");
		// 86400000 ms is one day after the epoch; the indicator and both of its values share this
		// computation date.
		Date fecha = new Date(86400000L);
		ind.setFechaCalculo(fecha);
		grabar(ind);
		// Stores two values: Mes 1 with 10 and Mes 2 with 20.
		for (int i = 1; i <= 2; i++) {
			IndValor v = new IndValor();
			v.setId(new IndValorId("VENTAS", fecha, i));
			v.setValorCadena("Mes " + i);
			v.setValor(new BigDecimal(10 * i));
			grabar(v);
		}
	}

	/**
	 * Saves the panel code again on each call before adding the element, so repeated calls with
	 * one code put several elements on the same panel, as the PLEGADO and ERRORES tests need.
	 */
	private static void elemento(String panel, String tipo, String estilo, String parametros) throws Exception {
		PControl p = new PControl();
		p.setCodPanel(panel);
		p = (PControl) grabar(p);
		PControlElem e = new PControlElem();
		e.setPControl(p);
		e.setTipoElemento(tipo);
		e.setEstilo(estilo);
		e.setParametros(parametros);
		grabar(e);
	}

	@Test
	public void crearPanelesConTodosLosElementosYVerlos() throws Exception {
		noticia("<p>Hola</p>");
		// A second public news item in the same category, built with null content.
		grabar(new Noticia("Sin contenido", null, new Date(0), null, 0, "pruebas", 1, null, null, null, null));
		indicador();
		// SOLAPAS holds a single web page and is later nested inside CUADRO through a VisorPanel
		// element.
		PantallaGeneral<?> solapas = crearPanel("SOLAPAS", "Solapa", null);
		anadir(solapas, "PaginaWeb", "Bloque", "uri", "http://localhost/");

		PantallaGeneral<?> gestion = crearPanel("CUADRO", "Cuadricula", 2);
		anadir(gestion, "VisorValoresIndicadorJfc", "BloquePlegable", "codIndicador", "VENTAS");
		anadir(gestion, "VisorNoticias", "Bloque", "categoria", "pruebas");
		anadir(gestion, "PaginaWeb", "SinBorde", "uri", "https://localhost/");
		anadir(gestion, "ContenedorPantalla", "Bloque", "nombrePantalla", "auxiliares.NoticiasContexto");
		anadir(gestion, "Calendario", "BloquePlegable");
		anadir(gestion, "VisorPanel", "Bloque", "codPanel", "SOLAPAS");
		// Six elements added, six rows in the element table, and no error recorded while adding
		// them.
		assertEquals(6, ((Tabla) gestion.getComponent("pControlElem")).getDatos().size());
		assertEquals(0, sesion.errores());
		// un elemento no se borra desde su gestión
		assertFalse(sesion.abrir(gestion, 0).getComponent("borrar").isVisible());
		sesion.pulsar("volver");

		((PControlGestion) gestion).doVer();
		VisorPanel visor = (VisorPanel) sesion.actual().getComponent("visorPanel");
		Grid cuadro = (Grid) visor.getComponent(0);
		// For a Grid, size is the column count: 2, as set on CUADRO. Each of the six elements
		// takes one cell.
		assertEquals(2, cuadro.getSize());
		assertEquals(6, cuadro.getComponentCount());
		// The two expandable sections match the two BloquePlegable elements. The two HttpPaneEx
		// are CUADRO's own web page plus the one nested in SOLAPAS, whose Solapa style gives the
		// single TabbedPane.
		assertEquals(2, buscar(cuadro, ExpandableSection.class, null).size());
		assertEquals(1, buscar(cuadro, ImageIcon.class, null).size());
		// The two news viewers are found in component order: the first holds an empty page, the
		// second the saved HTML.
		assertEquals("", buscar(cuadro, HtmlViewer.class, null).get(0).getHtml());
		assertEquals("<p>Hola</p>", buscar(cuadro, HtmlViewer.class, null).get(1).getHtml());
		assertEquals(2, buscar(cuadro, HttpPaneEx.class, null).size());
		assertEquals(1, buscar(cuadro, TabbedPane.class, null).size());
		// idioma comes from the NoticiasContexto screen placed in its container, and calendario
		// from the Calendario element.
		assertNotNull(visor.getComponent("idioma"));
		assertNotNull(visor.getComponent("calendario"));
		assertEquals(0, sesion.errores());

		PantallaGeneral<?> cargador = sesion.pulsar("auxiliares.CargadorPanel");
		// ManejadorComponentes.set puts the code into the select; aceptar then loads CUADRO into
		// the loader, which again shows six cells.
		ManejadorComponentes.set(cargador.getComponent("codPanel"), "CUADRO");
		sesion.pulsar("aceptar");
		assertEquals(6, ((Grid) cargador.getComponent("visorPanel").getComponent(0)).getComponentCount());
		PantallaGeneral<?> bienvenida = sesion.pulsar("auxiliares.Bienvenida");
		ManejadorComponentes.set(bienvenida.getComponent("codPanel"), "SOLAPAS");
		((Bienvenida) bienvenida).doCargar();
		assertEquals(1, buscar(bienvenida.getComponent("visorPanel"), TabbedPane.class, null).size());
		assertEquals(0, sesion.errores());

		// un enlace file: de una noticia descarga solo los ficheros de la carpeta noticias.ficheros
		String fuera = Files.createTempFile("fuera", ".txt").toString();
		buscar(cuadro, HtmlViewer.class, null).get(0).processInput(HtmlViewer.INPUT_URL_CLICKED, "file:" + fuera);
		assertEquals("No se encuentra el fichero " + fuera + ".", sesion.ultimoMensaje());
	}

	@Test
	public void unBloquePlegadoSigueAsiTrasEntrarDeNuevo() throws Exception {
		// Two collapsible Calendario elements on one panel; only the first one is collapsed.
		elemento("PLEGADO", "Calendario", "BloquePlegable", null);
		elemento("PLEGADO", "Calendario", "BloquePlegable", null);
		VisorPanel visor = new VisorPanel();
		visor.setCodPanel("PLEGADO");
		List<ExpandableSection> secciones = buscar(visor, ExpandableSection.class, null);
		secciones.get(0).setExpanded(false);

		// A new SesionPrueba and a new VisorPanel stand for entering again: the first section must
		// still be collapsed and the second expanded.
		sesion = new SesionPrueba();
		visor = new VisorPanel();
		visor.setCodPanel("PLEGADO");
		assertFalse(buscar(visor, ExpandableSection.class, null).get(0).isExpanded());
		assertTrue(buscar(visor, ExpandableSection.class, null).get(1).isExpanded());
	}

	@Test
	public void unTipoSinBeanOUnPanelInexistenteAvisanYElRestoSeCarga() throws Exception {
		// Three elements: a type with no bean, a VisorPanel pointing at a missing panel with a
		// non-numeric width, and a chart for VENTAS, whose indicator is saved afterwards.
		elemento("ERRORES", "Inexistente", null, null);
		elemento("ERRORES", "VisorPanel", null, "codPanel=NOEXISTE,width=ancho");
		elemento("ERRORES", "VisorValoresIndicadorJfc", null, "codIndicador=VENTAS");
		indicador();
		// Each of the 40 loads must end with one grid cell and one image; the final count needs 3
		// recorded errors per load, 40 × 3 = 120.
		for (int i = 0; i < 40; i++) {
			VisorPanel visor = new VisorPanel();
			visor.setCodPanel("ERRORES");
			assertEquals(1, ((Grid) visor.getComponent(0)).getComponentCount());
			assertEquals(1, buscar(visor, ImageIcon.class, null).size());
		}
		assertEquals(120, sesion.errores());
	}
}
