package es.synonia.ariesext;

import es.synonia.aries.aplicacion.PantallaGeneral;
import es.synonia.aries.aplicacion.componente.tabla.Tabla;
import es.synonia.aries.persistencia.FactoriaDAO;
import es.synonia.aries.persistencia.GestionDAO;
import es.synonia.aries.persistencia.PersistenciaUtil;
import es.synonia.aries.sistema.FactoriaPantalla;
import es.synonia.aries.sistema.componente.IteradorComponentes;
import es.synonia.aries.sistema.componente.ManejadorComponentes;
import es.synonia.aries.sistema.mensaje.VentanaMensaje;
import es.synonia.aries.sistema.menu.OpcionMenu;
import es.synonia.ariesext.init.Aplicacion;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.Button;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.Table;
import nextapp.echo2.app.text.TextComponent;

/**
 * Apoyo de las pruebas: una sesión de la aplicación en Echo2 sobre una base de
 * datos H2 temporal, manejada como la maneja el usuario.
 */
public class SesionPrueba {

	public final Aplicacion aplicacion;

	/** Una sesión nueva de la aplicación. */
	public SesionPrueba() throws IOException {
		// The database path and the screens package must be set before the application is built.
		baseDatos();
		PersistenciaUtil.cerrar();
		aplicacion = new Aplicacion();
		// Made active before doInit, so the initialisation runs with this instance as the active
		// one.
		ApplicationInstance.setActive(aplicacion);
		aplicacion.doInit();
	}

	/** La base de datos temporal de las pruebas, y el paquete de las pantallas. */
	public static void baseDatos() throws IOException {
		// A path already set, for example by a test's @BeforeClass, is kept. All sessions of the
		// run then share that database.
		if (System.getProperty("persistencia.fichero") == null) {
			System.setProperty("persistencia.fichero", Files.createTempDirectory("ariesext").resolve("bd").toString());
		}
		System.setProperty(FactoriaPantalla.PAQUETE, "es.synonia.ariesext");
	}

	/** Termina la petición y la sesión. */
	public static void parar() {
		PersistenciaUtil.cerrar();
		ApplicationInstance.setActive(null);
	}

	/** Pulsa una opción del menú del escritorio, de la pantalla actual o un botón suyo, y termina la petición. */
	public PantallaGeneral<?> pulsar(String opcion) {
		PantallaGeneral<?> actual = actual();
		// The current screen is searched first, then the window's menu options by id. If neither
		// matches, c stays null and the click fails with NullPointerException.
		Component c = actual == null ? null : actual.getComponent(opcion);
		IteradorComponentes it = new IteradorComponentes(aplicacion.getDefaultWindow().getContent());
		while (c == null && it.hasNext()) {
			Component o = it.next();
			c = o instanceof OpcionMenu && opcion.equals(o.getId()) ? o : null;
		}
		((Button) c).doAction();
		return actual();
	}

	/** La pantalla del escritorio, terminada la petición. */
	public PantallaGeneral<?> actual() {
		// Every helper that returns a screen goes through here, so each one ends the request.
		PersistenciaUtil.cerrar();
		return (PantallaGeneral<?>) aplicacion.getEscritorio().getPantalla();
	}

	/** Pulsa una fila de los resultados. */
	public PantallaGeneral<?> abrir(PantallaGeneral<?> busqueda, int fila) {
		// The row is selected first because the action that follows works on the selection, as a
		// double click does.
		tabla(busqueda).processInput(Table.SELECTION_CHANGED_PROPERTY, new int[] { fila });
		tabla(busqueda).processInput(Table.INPUT_ACTION, null);
		return actual();
	}

	/** Da valor a un campo como lo hace el usuario. */
	public static void poner(PantallaGeneral<?> p, String id, Object valor) {
		Component c = p.getComponent(id);
		// Text fields receive String.valueOf(valor), so a null value becomes the text "null".
		if (c instanceof TextComponent) {
			((TextComponent) c).setText(String.valueOf(valor));
		} else {
			ManejadorComponentes.set(c, valor);
		}
	}

	/** Los componentes de la clase, y del identificador si se da, bajo la raíz. */
	public static <C> List<C> buscar(Component raiz, Class<C> clase, String id) {
		List<C> lista = new ArrayList<C>();
		IteradorComponentes it = new IteradorComponentes(raiz);
		while (it.hasNext()) {
			Component c = it.next();
			if (clase.isInstance(c) && (id == null || id.equals(c.getId()))) {
				lista.add(clase.cast(c));
			}
		}
		return lista;
	}

	/** La tabla del contenido de la pantalla. */
	public static Tabla tabla(PantallaGeneral<?> p) {
		// Takes the first table under the content. If there is none, it throws
		// IndexOutOfBoundsException.
		return buscar(p.getContenido(), Tabla.class, null).get(0);
	}

	/** Texto del último mensaje mostrado. */
	public String ultimoMensaje() {
		String texto = null;
		for (Component c : aplicacion.getDefaultWindow().getContent().getComponents()) {
			// The last message window among the direct children wins. The result is null if there
			// is none. The text is read from the first child of its first child.
			texto = c instanceof VentanaMensaje ? ((Label) c.getComponent(0).getComponent(0)).getText() : texto;
		}
		return texto;
	}

	/** Errores mostrados al usuario. */
	public int errores() {
		int n = 0;
		for (VentanaMensaje v : buscar(aplicacion.getDefaultWindow().getContent(), VentanaMensaje.class, null)) {
			// Only windows with the "VentanaError" style are counted, at any depth below the
			// window.
			n += "VentanaError".equals(v.getStyleName()) ? 1 : 0;
		}
		return n;
	}

	/** Graba un registro con su DAO y termina la petición. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Object grabar(Object registro) throws Exception {
		// The request is ended after saving, so later reads run in a new request.
		Object r = ((GestionDAO) FactoriaDAO.getInstancia().get(registro.getClass())).grabar(registro);
		PersistenciaUtil.cerrar();
		return r;
	}
}
