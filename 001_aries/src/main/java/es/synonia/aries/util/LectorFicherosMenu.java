package es.synonia.aries.util;

import es.synonia.aries.aplicacion.estructura.ClaveValor;
import es.synonia.aries.sistema.menu.Menu;
import es.synonia.aries.sistema.menu.OpcionMenu;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Lee las pantallas del menú del escritorio ({@link #FICHERO_MENU}) como pares
 * de nombre de pantalla y descripción.
 */
public class LectorFicherosMenu {

	/** Fichero del menú del escritorio */
	public static final String FICHERO_MENU = "/recursos/menus/MenuEscritorio.xml";

	/** Si se leen también las pantallas contenidas en los grupos */
	private boolean cargarPantallasContenidas = true;

	/** Si la descripción es el texto del menú (si no, el nombre de la pantalla) */
	private boolean obtenerDescripcionesDelMenu = true;

	/** Pantallas leídas */
	private List<ClaveValor<String, String>> elementos = new ArrayList<ClaveValor<String, String>>();

	/**
	 * @param cargar si se leen también las pantallas contenidas en los grupos
	 *            del menú, y no solo las del primer nivel
	 */
	public void setCargarPantallasContenidas(boolean cargar) {
		cargarPantallasContenidas = cargar;
	}

	/**
	 * @param obtener si la descripción es el texto del menú; si no, el nombre
	 *            de la pantalla
	 */
	public void setObtenerDescripcionesDelMenu(boolean obtener) {
		obtenerDescripcionesDelMenu = obtener;
	}

	/**
	 * Lee el menú.
	 */
	public void cargar() {
		// Cleared first so that calling cargar twice does not repeat entries.
		elementos.clear();
		// With no filter, every option in the file is listed.
		Menu menu = CargadorMenu.getInstancia().cargarMenu(FICHERO_MENU, null);
		leer(menu.getOpciones(), true);
	}

	/**
	 * Devuelve las pantallas leídas.
	 * 
	 * @param ordenar si se ordenan por descripción
	 * @return pares de nombre de pantalla y descripción
	 */
	public List<ClaveValor<String, String>> getListaElementos(boolean ordenar) {
		List<ClaveValor<String, String>> lista = new ArrayList<ClaveValor<String, String>>(elementos);
		if (ordenar) {
			// Sorts a copy, so elementos keeps menu order. Ordering follows String natural order,
			// which is case-sensitive.
			lista.sort(Comparator.comparing(ClaveValor::getValor));
		}
		return lista;
	}

	/**
	 * Añade las pantallas de una lista de opciones.
	 * 
	 * @param opciones opciones
	 * @param primerNivel si son del primer nivel
	 */
	private void leer(List<OpcionMenu> opciones, boolean primerNivel) {
		for (OpcionMenu o : opciones) {
			// Groups have no command, so they are not listed themselves, but their options can be.
			if (o.getComando() != null) {
				elementos.add(new ClaveValor<String, String>(o.getComando(),
						obtenerDescripcionesDelMenu ? o.getText() : o.getComando()));
			}
			// Children of first-level options are always read; levels below that are read only
			// when cargarPantallasContenidas is true.
			if (primerNivel || cargarPantallasContenidas) {
				leer(o.getOpciones(), false);
			}
		}
	}
}
