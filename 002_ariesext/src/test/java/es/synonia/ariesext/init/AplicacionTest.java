/*
 * Starts a test session over a database that holds one saved control panel, then checks through
 * the Echo2 component tree what the application shows at start and what the news-context dialog
 * opened from the menu does. Each test gets a fresh SesionPrueba from arrancar, and parar closes
 * it. Both tests read the application attribute ATRIBUTO_VARIABLES_NOTICIAS.
 */
package es.synonia.ariesext.init;

import static es.synonia.ariesext.SesionPrueba.buscar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import es.synonia.aries.aplicacion.AplicacionAries;
import es.synonia.aries.sistema.Escritorio;
import es.synonia.aries.sistema.menu.OpcionMenu;
import es.synonia.ariesext.SesionPrueba;
import es.synonia.ariesext.datos.PControl;
import es.synonia.ariesext.pantallas.auxiliares.Bienvenida;
import es.synonia.ariesext.pantallas.auxiliares.NoticiasContexto;

import java.util.Map;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.SelectField;
import nextapp.echo2.app.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * La aplicación arranca en Echo2 con su escritorio, y el menú abre el diálogo
 * del contexto de las noticias.
 */
public class AplicacionTest {

	private SesionPrueba sesion;

	@Before
	public void arrancar() throws Exception {
		SesionPrueba.baseDatos();
		PControl panel = new PControl();
		panel.setCodPanel("BIENVENIDA");
		panel.setDescripcion("Panel de bienvenida");
		// The panel is saved after baseDatos and before the session is created, so it already
		// exists when the start screen fills its list of panels.
		SesionPrueba.grabar(panel);
		sesion = new SesionPrueba();
	}

	@After
	public void parar() {
		SesionPrueba.parar();
	}

	@Test
	public void escritorioConCabeceraMenuYBienvenida() {
		Escritorio escritorio = AplicacionAries.getAplicacionAries().getEscritorio();
		assertTrue(escritorio instanceof EscritorioParticular);
		Component raiz = sesion.aplicacion.getDefaultWindow().getContent();
		// Searches the whole window content, so the header and the menu option count wherever they
		// are nested.
		assertFalse(buscar(raiz, Cabecera.class, null).isEmpty());
		assertFalse(buscar(raiz, OpcionMenu.class, "auxiliares.NoticiasContexto").isEmpty());

		// The desktop's current screen at start is cast to Bienvenida, and the cast fails if the
		// start screen is any other.
		Bienvenida bienvenida = (Bienvenida) escritorio.getPantalla();
		SelectField paneles = (SelectField) bienvenida.getComponent("codPanel");
		boolean hay = false;
		// The select shows entries by the panel description, so the saved panel appears as "Panel
		// de bienvenida" and not as its code BIENVENIDA; any matching entry sets hay.
		for (int i = 0; i < paneles.getModel().size(); i++) {
			hay |= "Panel de bienvenida".equals(paneles.getModel().get(i).toString());
		}
		assertTrue(hay);
		// The variables map exists from the start, before the dialog has been used.
		assertTrue(sesion.aplicacion.getAtributo("ATRIBUTO_VARIABLES_NOTICIAS") instanceof Map);
	}

	@Test
	public void contextoDeNoticiasGuardaIdiomaYCasa() {
		NoticiasContexto dialogo = (NoticiasContexto) sesion.pulsar("auxiliares.NoticiasContexto");
		((TextField) dialogo.getComponent("idioma")).setText("es");
		((TextField) dialogo.getComponent("casa")).setText("Madrid");
		((OpcionMenu) dialogo.getComponent("aceptar")).doAction();

		// After aceptar the two text fields are found in this map under the keys idioma and casa.
		Map<?, ?> variables = (Map<?, ?>) sesion.aplicacion.getAtributo("ATRIBUTO_VARIABLES_NOTICIAS");
		assertEquals("es", variables.get("idioma"));
		assertEquals("Madrid", variables.get("casa"));

		// Al cerrar el diálogo se vuelve a la pantalla inicial
		((OpcionMenu) dialogo.getComponent("cancelar")).doAction();
		assertTrue(sesion.aplicacion.getEscritorio().getPantalla() instanceof Bienvenida);
	}
}
