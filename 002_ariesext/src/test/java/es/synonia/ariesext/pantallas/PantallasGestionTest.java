/*
 * Opens the news, category and mail-template screens from the desktop menu through SesionPrueba,
 * and checks what each save, copy, delete and search leaves in the database. Fixtures are saved
 * directly with noticia, and leer reads a news item back by code. buscar presses aceptar and
 * returns the rows of the search's table. Text containing +, %, HTML and ${...} is saved and
 * reloaded to check that it comes back unchanged.
 */
package es.synonia.ariesext.pantallas;

import static es.synonia.ariesext.SesionPrueba.grabar;
import static es.synonia.ariesext.SesionPrueba.poner;
import static es.synonia.ariesext.SesionPrueba.tabla;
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
import es.synonia.aries.persistencia.PersistenciaUtil;
import es.synonia.aries.sistema.menu.OpcionMenu;
import es.synonia.aries.util.DateUtil;
import es.synonia.ariesext.SesionPrueba;
import es.synonia.ariesext.datos.Noticia;
import es.synonia.ariesext.datos.PlantillaCorreo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.RadioButton;
import nextapp.echo2.app.Table;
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

	private SesionPrueba sesion;

	@Before
	public void arrancar() throws Exception {
		sesion = new SesionPrueba();
	}

	@After
	public void parar() {
		SesionPrueba.parar();
	}

	private static String texto(PantallaGeneral<?> p, String id) {
		// Casts to TextComponent, so it reads text fields and text areas alike.
		return ((TextComponent) p.getComponent(id)).getText();
	}

	/** Busca con los criterios puestos y devuelve los resultados. */
	private List<?> buscar(PantallaGeneral<?> busqueda) {
		sesion.pulsar("aceptar");
		return tabla(busqueda).getDatos();
	}

	private static Noticia noticia(String titulo, String categoria) throws Exception {
		Noticia n = new Noticia();
		n.setTitulo(titulo);
		n.setCategoria(categoria);
		// The content holds + and %, which the test expects back unchanged after other fields are
		// edited.
		n.setContenido("<p>1+1 al 50%</p>");
		n.setPublica(1);
		return (Noticia) grabar(n);
	}

	/**
	 * Returns null once the code no longer exists, as after borrar.
	 */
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
		PantallaGeneral<?> busqueda = sesion.pulsar("NoticiaBusqueda");
		poner(busqueda, "noticia.titulo", "Primera");
		// Only Primera noticia matches the title filter Primera; Otra does not.
		assertEquals(1, buscar(busqueda).size());

		PantallaGeneral<?> gestion = sesion.abrir(busqueda, 0);
		assertEquals("Primera noticia", texto(gestion, "noticia.titulo"));
		poner(gestion, "noticia.titulo", "Primera noticia corregida");
		sesion.pulsar("grabar");
		// Editing only the title must leave the stored content exactly as it was saved.
		assertEquals("<p>1+1 al 50%</p>", leer(n.getCodNoticia()).getContenido());

		// un valor que no es una fecha se avisa y no se graba
		int avisos = sesion.errores();
		poner(gestion, "noticia.fechaFin", "no es fecha");
		poner(gestion, "noticia.titulo", "No se graba");
		sesion.pulsar("grabar");
		assertTrue(sesion.errores() > avisos);
		assertEquals("Primera noticia corregida", leer(n.getCodNoticia()).getTitulo());

		assertTrue(sesion.pulsar("volver") == busqueda);
		poner(busqueda, "noticia.titulo", "corregida");
		List<?> resultados = buscar(busqueda);
		assertEquals("Primera noticia corregida", ((Noticia) resultados.get(0)).getTitulo());
	}

	@Test
	public void crearCopiarYBorrar() throws Exception {
		PantallaGeneral<?> busqueda = sesion.pulsar("NoticiaBusqueda");
		Gestion<?> gestion = (Gestion<?>) sesion.pulsar("nuevo");
		assertEquals("5", texto(gestion, "noticia.importancia"));
		// A new item starts with importancia 5 and today's date; only the first 10 characters of
		// DateUtil's text are compared.
		assertEquals(DateUtil.verCadenaDeDate(new Date()).substring(0, 10), texto(gestion, "noticia.fechaInicio"));
		poner(gestion, "noticia.titulo", "Nueva");
		// el texto plano se graba tal cual se escribe
		RadioButton plano = (RadioButton) gestion.getComponent("verTextoPlano");
		plano.setSelected(true);
		// doAction runs the button's action as a click would, while setSelected alone only changes
		// its state.
		plano.doAction();
		poner(gestion, "textoPlano", "a+b=100%");
		sesion.pulsar("grabar");
		Integer original = ((Noticia) gestion.getEntidad()).getCodNoticia();
		assertEquals("a+b=100%", leer(original).getContenido());

		// la copia es un registro nuevo, con su propia fecha de creación
		((Noticia) gestion.getEntidad()).setFCreacion(new Date(0));
		sesion.pulsar("nuevo");
		poner(gestion, "noticia.titulo", "Copia");
		sesion.pulsar("grabar");
		Integer copia = ((Noticia) gestion.getEntidad()).getCodNoticia();
		assertNotEquals(original, copia);
		assertEquals("a+b=100%", leer(copia).getContenido());
		assertTrue(leer(copia).getFCreacion().getTime() > 0);
		// The original keeps its title, so saving the copy did not overwrite it.
		assertEquals("Nueva", leer(original).getTitulo());

		// borrar deletes the entity on screen, which is the copy.
		sesion.pulsar("borrar");
		assertNull(leer(copia));
		sesion.pulsar("volver");
		poner(busqueda, "noticia.titulo", "Copia");
		assertEquals(0, buscar(busqueda).size());
	}

	@Test
	public void categoriasDistintas() throws Exception {
		noticia("Uno", "deportes");
		noticia("Dos", "cultura");
		noticia("Tres", "deportes");
		noticia("Cuatro", null);
		PantallaGeneral<?> busqueda = sesion.pulsar("CategoriaBusqueda");
		// The category search offers no nuevo option.
		assertNull(busqueda.getMenu().get("nuevo"));
		List<String> categorias = new ArrayList<String>();
		for (Object o : buscar(busqueda)) {
			categorias.add(((Noticia) o).getCategoria());
		}
		assertTrue(categorias.containsAll(Arrays.asList("cultura", "deportes")));
		// A list equal to its TreeSet copy is sorted and has no duplicates, so deportes, saved
		// twice, appears once; TreeSet rejects null, so the null category of Cuatro must not be
		// listed either.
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
		// The block is wired to CategoriaBusqueda with the text field as its only child;
		// actionPerformed opens the search window.
		bloque.actionPerformed(null);
		WindowPane ventana = null;
		// The loop keeps the last WindowPane among the desktop's components, which the test takes
		// to be the search just opened.
		for (Component c : sesion.aplicacion.getEscritorio().getComponente().getComponents()) {
			ventana = c instanceof WindowPane ? (WindowPane) c : ventana;
		}
		((TextField) ventana.getComponent("noticia.categoria")).setText("ocio");
		((OpcionMenu) ventana.getComponent("aceptar")).doAction();
		Tabla tabla = (Tabla) ventana.getComponent("tabla");
		// Selecting row 0 and then sending INPUT_ACTION acts on that row as the user's action on
		// the table would; the category must reach the field and the window must be removed.
		tabla.processInput(Table.SELECTION_CHANGED_PROPERTY, new int[] { 0 });
		tabla.processInput(Table.INPUT_ACTION, null);
		assertEquals("ocio", campo.getText());
		assertNull(ventana.getParent());
	}

	@Test
	public void plantillasDeCorreo() throws Exception {
		Busqueda<?> busqueda = (Busqueda<?>) sesion.pulsar("PlantillaCorreoBusqueda");
		PantallaGeneral<?> gestion = sesion.pulsar("nuevo");
		poner(gestion, "plantillaCorreo.codigo", "AVISO");
		poner(gestion, "plantillaCorreo.asunto", "Aviso");
		sesion.pulsar("grabar");
		// Read back without the screen; texto was never entered, so it stays null.
		PlantillaCorreo p = (PlantillaCorreo) DAOUtils.leer(new PlantillaCorreo("AVISO"));
		assertEquals("Aviso", p.getAsunto());
		assertNull(p.getTexto());

		poner(gestion, "plantillaCorreo.texto", "<b>Hola ${nombre}</b> +1 100%");
		sesion.pulsar("grabar");
		sesion.pulsar("volver");
		// AVI is a prefix of AVISO, and the search finds exactly that one template.
		poner(busqueda, "plantillaCorreo.codigo", "AVI");
		assertEquals(1, buscar(busqueda).size());
		gestion = sesion.abrir(busqueda, 0);
		assertEquals("<b>Hola ${nombre}</b> +1 100%", texto(gestion, "plantillaCorreo.texto"));
		// Both the HTML field and the plain-text view show the stored text, with its tags,
		// ${nombre}, + and % unchanged.
		assertEquals("<b>Hola ${nombre}</b> +1 100%", texto(gestion, "textoPlano"));
	}
}
