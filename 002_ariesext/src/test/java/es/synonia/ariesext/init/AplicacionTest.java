package es.synonia.ariesext.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import es.synonia.aries.aplicacion.AplicacionAries;
import es.synonia.aries.persistencia.FactoriaDAO;
import es.synonia.aries.persistencia.GestionDAO;
import es.synonia.aries.sistema.Escritorio;
import es.synonia.aries.sistema.FactoriaPantalla;
import es.synonia.aries.sistema.componente.IteradorComponentes;
import es.synonia.aries.sistema.menu.OpcionMenu;
import es.synonia.ariesext.datos.PControl;
import es.synonia.ariesext.pantallas.auxiliares.Bienvenida;
import es.synonia.ariesext.pantallas.auxiliares.NoticiasContexto;

import java.nio.file.Files;
import java.util.Map;

import nextapp.echo2.app.ApplicationInstance;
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

	private Aplicacion aplicacion;

	@Before
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void arrancar() throws Exception {
		if (System.getProperty("persistencia.fichero") == null) {
			System.setProperty("persistencia.fichero", Files.createTempDirectory("ariesext").resolve("bd").toString());
		}
		System.setProperty(FactoriaPantalla.PAQUETE, "es.synonia.ariesext");
		PControl panel = new PControl();
		panel.setCodPanel("BIENVENIDA");
		panel.setDescripcion("Panel de bienvenida");
		((GestionDAO) FactoriaDAO.getInstancia().get(PControl.class)).grabar(panel);

		aplicacion = new Aplicacion();
		ApplicationInstance.setActive(aplicacion);
		aplicacion.doInit();
	}

	@After
	public void parar() {
		ApplicationInstance.setActive(null);
	}

	private static Component buscar(Component raiz, Class<?> clase, String id) {
		IteradorComponentes it = new IteradorComponentes(raiz);
		while (it.hasNext()) {
			Component c = it.next();
			if (clase.isInstance(c) && (id == null || id.equals(c.getId()))) {
				return c;
			}
		}
		return null;
	}

	@Test
	public void escritorioConCabeceraMenuYBienvenida() {
		Escritorio escritorio = AplicacionAries.getAplicacionAries().getEscritorio();
		assertTrue(escritorio instanceof EscritorioParticular);
		Component raiz = aplicacion.getDefaultWindow().getContent();
		assertTrue(buscar(raiz, Cabecera.class, null) != null);
		assertTrue(buscar(raiz, OpcionMenu.class, "auxiliares.NoticiasContexto") != null);

		Bienvenida bienvenida = (Bienvenida) escritorio.getPantalla();
		SelectField paneles = (SelectField) bienvenida.getComponent("codPanel");
		boolean hay = false;
		for (int i = 0; i < paneles.getModel().size(); i++) {
			hay |= "Panel de bienvenida".equals(paneles.getModel().get(i).toString());
		}
		assertTrue(hay);
		assertTrue(aplicacion.getAtributo("ATRIBUTO_VARIABLES_NOTICIAS") instanceof Map);
	}

	@Test
	public void contextoDeNoticiasGuardaIdiomaYCasa() {
		Component raiz = aplicacion.getDefaultWindow().getContent();
		((OpcionMenu) buscar(raiz, OpcionMenu.class, "auxiliares.NoticiasContexto")).doAction();
		NoticiasContexto dialogo = (NoticiasContexto) aplicacion.getEscritorio().getPantalla();
		((TextField) dialogo.getComponent("idioma")).setText("es");
		((TextField) dialogo.getComponent("casa")).setText("Madrid");
		((OpcionMenu) dialogo.getComponent("aceptar")).doAction();

		Map<?, ?> variables = (Map<?, ?>) aplicacion.getAtributo("ATRIBUTO_VARIABLES_NOTICIAS");
		assertEquals("es", variables.get("idioma"));
		assertEquals("Madrid", variables.get("casa"));

		// Al cerrar el diálogo se vuelve a la pantalla inicial
		((OpcionMenu) dialogo.getComponent("cancelar")).doAction();
		assertTrue(aplicacion.getEscritorio().getPantalla() instanceof Bienvenida);
	}
}
