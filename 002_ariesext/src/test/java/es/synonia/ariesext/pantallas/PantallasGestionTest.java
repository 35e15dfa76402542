package es.synonia.ariesext.pantallas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import es.synonia.aries.aplicacion.Busqueda;
import es.synonia.aries.aplicacion.Gestion;
import es.synonia.aries.aplicacion.PantallaGeneral;
import es.synonia.aries.aplicacion.componente.BloqueRelacion;
import es.synonia.aries.aplicacion.componente.tabla.Tabla;
import es.synonia.aries.persistencia.DAOUtils;
import es.synonia.aries.persistencia.FactoriaDAO;
import es.synonia.aries.persistencia.GestionDAO;
import es.synonia.aries.persistencia.PersistenciaUtil;
import es.synonia.aries.sistema.FactoriaPantalla;
import es.synonia.aries.sistema.componente.IteradorComponentes;
import es.synonia.aries.sistema.mensaje.VentanaMensaje;
import es.synonia.aries.sistema.menu.OpcionMenu;
import es.synonia.aries.util.DateUtil;
import es.synonia.ariesext.datos.Noticia;
import es.synonia.ariesext.datos.PlantillaCorreo;
import es.synonia.ariesext.init.Aplicacion;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.RadioButton;
import nextapp.echo2.app.TextField;
import nextapp.echo2.app.WindowPane;
import nextapp.echo2.app.text.TextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Las búsquedas y gestiones de noticias, categorías y plantillas de correo,
 * abiertas desde el menú del escritorio como las abre el usuario.
 */
public class PantallasGestionTest {

	private Aplicacion aplicacion;

	@Before
	public void arrancar() throws Exception {
		if (System.getProperty("persistencia.fichero") == null) {
			System.setProperty("persistencia.fichero", Files.createTempDirectory("ariesext").resolve("bd").toString());
		}
		System.setProperty(FactoriaPantalla.PAQUETE, "es.synonia.ariesext");
		PersistenciaUtil.cerrar();
		aplicacion = new Aplicacion();
		ApplicationInstance.setActive(aplicacion);
		aplicacion.doInit();
	}

	@After
	public void parar() {
		PersistenciaUtil.cerrar();
		ApplicationInstance.setActive(null);
	}

	/** Pulsa una opción del menú del escritorio o de la pantalla actual y termina la petición. */
	private PantallaGeneral<?> pulsar(String opcion) {
		Component raiz = aplicacion.getDefaultWindow().getContent();
		PantallaGeneral<?> actual = (PantallaGeneral<?>) aplicacion.getEscritorio().getPantalla();
		OpcionMenu o = actual != null && actual.getMenu() != null ? actual.getMenu().get(opcion) : null;
		IteradorComponentes it = new IteradorComponentes(raiz);
		while (o == null && it.hasNext()) {
			Component c = it.next();
			o = c instanceof OpcionMenu && opcion.equals(c.getId()) ? (OpcionMenu) c : null;
		}
		o.doAction();
		PersistenciaUtil.cerrar();
		return (PantallaGeneral<?>) aplicacion.getEscritorio().getPantalla();
	}

	private static void escribir(PantallaGeneral<?> p, String id, String texto) {
		((TextComponent) p.getComponent(id)).setText(texto);
	}

	private static String texto(PantallaGeneral<?> p, String id) {
		return ((TextComponent) p.getComponent(id)).getText();
	}

	/** Busca con los criterios puestos y devuelve los resultados. */
	private List<?> buscar(PantallaGeneral<?> busqueda) {
		pulsar("aceptar");
		return tabla(busqueda).getDatos();
	}

	private static Tabla tabla(PantallaGeneral<?> busqueda) {
		IteradorComponentes it = new IteradorComponentes(busqueda.getContenido());
		Component c = it.next();
		while (!(c instanceof Tabla)) {
			c = it.next();
		}
		return (Tabla) c;
	}

	/** Pulsa una fila de los resultados. */
	private PantallaGeneral<?> abrir(PantallaGeneral<?> busqueda, int fila) {
		tabla(busqueda).processInput("selection", new int[] { fila });
		tabla(busqueda).processInput("action", null);
		PersistenciaUtil.cerrar();
		return (PantallaGeneral<?>) aplicacion.getEscritorio().getPantalla();
	}

	private int mensajes() {
		int n = 0;
		for (Component c : aplicacion.getDefaultWindow().getContent().getComponents()) {
			n += c instanceof VentanaMensaje ? 1 : 0;
		}
		return n;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object grabar(Object registro) throws Exception {
		Object r = ((GestionDAO) FactoriaDAO.getInstancia().get(registro.getClass())).grabar(registro);
		PersistenciaUtil.cerrar();
		return r;
	}

	private static Noticia noticia(String titulo, String categoria) throws Exception {
		Noticia n = new Noticia();
		n.setTitulo(titulo);
		n.setCategoria(categoria);
		n.setContenido("<p>1+1 al 50%</p>");
		n.setPublica(1);
		return (Noticia) grabar(n);
	}

	private static Noticia leer(Integer cod) {
		Noticia n = new Noticia();
		n.setCodNoticia(cod);
		n = (Noticia) DAOUtils.leer(n);
		PersistenciaUtil.cerrar();
		return n;
	}

	@Test
	public void buscarAbrirCorregirYVerElCambio() throws Exception {
		Noticia n = noticia("Primera noticia", "general");
		noticia("Otra", "general");
		PantallaGeneral<?> busqueda = pulsar("NoticiaBusqueda");
		escribir(busqueda, "noticia.titulo", "Primera");
		assertEquals(1, buscar(busqueda).size());

		PantallaGeneral<?> gestion = abrir(busqueda, 0);
		assertEquals("Primera noticia", texto(gestion, "noticia.titulo"));
		escribir(gestion, "noticia.titulo", "Primera noticia corregida");
		pulsar("grabar");
		assertEquals("<p>1+1 al 50%</p>", leer(n.getCodNoticia()).getContenido());

		// un valor que no es una fecha se avisa y no se graba
		int avisos = mensajes();
		escribir(gestion, "noticia.fechaFin", "no es fecha");
		escribir(gestion, "noticia.titulo", "No se graba");
		pulsar("grabar");
		assertTrue(mensajes() > avisos);
		assertEquals("Primera noticia corregida", leer(n.getCodNoticia()).getTitulo());

		assertTrue(pulsar("volver") == busqueda);
		escribir(busqueda, "noticia.titulo", "corregida");
		List<?> resultados = buscar(busqueda);
		assertEquals("Primera noticia corregida", ((Noticia) resultados.get(0)).getTitulo());
	}

	@Test
	public void crearCopiarYBorrar() throws Exception {
		PantallaGeneral<?> busqueda = pulsar("NoticiaBusqueda");
		Gestion<?> gestion = (Gestion<?>) pulsar("nuevo");
		assertEquals("5", texto(gestion, "noticia.importancia"));
		assertEquals(DateUtil.verCadenaDeDate(new Date()).substring(0, 10), texto(gestion, "noticia.fechaInicio"));
		escribir(gestion, "noticia.titulo", "Nueva");
		// el texto plano se graba tal cual se escribe
		RadioButton plano = (RadioButton) gestion.getComponent("verTextoPlano");
		plano.setSelected(true);
		plano.doAction();
		escribir(gestion, "textoPlano", "a+b=100%");
		pulsar("grabar");
		Integer original = ((Noticia) gestion.getEntidad()).getCodNoticia();
		assertEquals("a+b=100%", leer(original).getContenido());

		pulsar("nuevo");
		escribir(gestion, "noticia.titulo", "Copia");
		pulsar("grabar");
		Integer copia = ((Noticia) gestion.getEntidad()).getCodNoticia();
		assertNotEquals(original, copia);
		assertEquals("a+b=100%", leer(copia).getContenido());
		assertEquals("Nueva", leer(original).getTitulo());

		pulsar("borrar");
		assertNull(leer(copia));
		pulsar("volver");
		escribir(busqueda, "noticia.titulo", "Copia");
		assertEquals(0, buscar(busqueda).size());
	}

	@Test
	public void categoriasDistintas() throws Exception {
		noticia("Uno", "deportes");
		noticia("Dos", "cultura");
		noticia("Tres", "deportes");
		noticia("Cuatro", null);
		PantallaGeneral<?> busqueda = pulsar("CategoriaBusqueda");
		assertNull(busqueda.getMenu().get("nuevo"));
		List<String> categorias = new ArrayList<String>();
		for (Object o : buscar(busqueda)) {
			categorias.add(((Noticia) o).getCategoria());
		}
		assertTrue(categorias.containsAll(Arrays.asList("cultura", "deportes")));
		assertEquals(new ArrayList<String>(new TreeSet<String>(categorias)), categorias);
	}

	@Test
	public void bloqueRelacionEligeUnaCategoria() throws Exception {
		noticia("Cinco", "ocio");
		BloqueRelacion bloque = new BloqueRelacion();
		TextField campo = new TextField();
		campo.setId("categoria");
		bloque.add(campo);
		bloque.setBusqueda("CategoriaBusqueda");
		bloque.setCampo("categoria");
		bloque.setDato("categoria");
		bloque.actionPerformed(null);
		WindowPane ventana = null;
		for (Component c : aplicacion.getEscritorio().getComponente().getComponents()) {
			ventana = c instanceof WindowPane ? (WindowPane) c : ventana;
		}
		((TextField) ventana.getComponent("noticia.categoria")).setText("ocio");
		((OpcionMenu) ventana.getComponent("aceptar")).doAction();
		Tabla tabla = (Tabla) ventana.getComponent("tabla");
		tabla.processInput("selection", new int[] { 0 });
		tabla.processInput("action", null);
		assertEquals("ocio", campo.getText());
		assertNull(ventana.getParent());
	}

	@Test
	public void plantillasDeCorreo() throws Exception {
		Busqueda<?> busqueda = (Busqueda<?>) pulsar("PlantillaCorreoBusqueda");
		PantallaGeneral<?> gestion = pulsar("nuevo");
		escribir(gestion, "plantillaCorreo.codigo", "AVISO");
		escribir(gestion, "plantillaCorreo.asunto", "Aviso");
		pulsar("grabar");
		PlantillaCorreo p = (PlantillaCorreo) DAOUtils.leer(new PlantillaCorreo("AVISO"));
		assertEquals("Aviso", p.getAsunto());
		assertNull(p.getTexto());

		escribir(gestion, "plantillaCorreo.texto", "<b>Hola ${nombre}</b> +1 100%");
		pulsar("grabar");
		PersistenciaUtil.cerrar();
		pulsar("volver");
		escribir(busqueda, "plantillaCorreo.codigo", "AVI");
		assertEquals(1, buscar(busqueda).size());
		gestion = abrir(busqueda, 0);
		assertEquals("<b>Hola ${nombre}</b> +1 100%", texto(gestion, "plantillaCorreo.texto"));
		assertEquals("<b>Hola ${nombre}</b> +1 100%", texto(gestion, "textoPlano"));
	}
}
