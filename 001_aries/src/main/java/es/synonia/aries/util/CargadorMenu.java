package es.synonia.aries.util;

import es.synonia.aries.sistema.menu.Menu;
import es.synonia.aries.sistema.menu.OpcionMenu;

import org.jdom.Element;

/**
 * Carga un menú de un XML &lt;Menu&gt;&lt;Opcion texto="..."&gt;&lt;Opcion
 * id="x.Y" texto="..."/&gt;&lt;/Opcion&gt;&lt;/Menu&gt;: una opción con
 * identificador abre la pantalla de ese nombre; una opción sin él agrupa las
 * que contiene. Un texto "$clave" es un literal de {@link Recursos}.
 */
public class CargadorMenu {

	/** Instancia única */
	private static CargadorMenu instancia = new CargadorMenu();

	/**
	 * @return la instancia única
	 */
	public static CargadorMenu getInstancia() {
		return instancia;
	}

	/**
	 * Carga un menú.
	 * 
	 * @param recurso ruta del XML en el classpath
	 * @param filtro filtro de las opciones, o null para todas; los grupos que
	 *            quedan vacíos no entran
	 * @return el menú
	 */
	public Menu cargarMenu(String recurso, FiltroCargadorMenu filtro) {
		Menu menu = new Menu();
		// Only direct Opcion children of the root are read here; deeper ones come through
		// crearOpcion.
		for (Object o : CargadorPantalla.leer(recurso).getChildren("Opcion")) {
			OpcionMenu opcion = crearOpcion((Element) o, filtro);
			if (opcion != null) {
				menu.add(opcion);
			}
		}
		return menu;
	}

	/**
	 * Crea una opción y sus opciones hijas.
	 * 
	 * @param e elemento Opcion
	 * @param filtro filtro, o null
	 * @return la opción, o null si no entra en el menú
	 */
	private OpcionMenu crearOpcion(Element e, FiltroCargadorMenu filtro) {
		String id = e.getAttributeValue("id");
		String texto = e.getAttributeValue("texto");
		// Unlike CargadorPantalla.literal, a key without a literal is not replaced by the key
		// itself.
		if (texto != null && texto.startsWith("$")) {
			texto = Recursos.getInstancia().get(texto.substring(1));
		}
		OpcionMenu opcion = new OpcionMenu(id, texto, null);
		// Children are built first, so whether a group survives depends on what the filter left.
		for (Object o : e.getChildren("Opcion")) {
			OpcionMenu hija = crearOpcion((Element) o, filtro);
			if (hija != null) {
				opcion.getOpciones().add(hija);
			}
		}
		if (id == null) {
			// A group without an id never goes through the filter; it is dropped only when no
			// child is left.
			return opcion.getOpciones().isEmpty() ? null : opcion;
		}
		// The filter looks only at the id, and a rejected option takes its children with it.
		return filtro == null || filtro.isAceptada(id) ? opcion : null;
	}
}
