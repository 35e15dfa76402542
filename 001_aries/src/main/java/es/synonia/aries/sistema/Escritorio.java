package es.synonia.aries.sistema;

import java.io.Serializable;
import java.util.LinkedList;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.ContentPane;

/**
 * Escritorio de la aplicación: presenta una pantalla en el área de trabajo,
 * guarda las pantallas apiladas para volver a ellas al cerrar la actual, y
 * presenta ventanas flotantes.
 */
public abstract class Escritorio implements Serializable {

	/** Versión de serialización */
	private static final long serialVersionUID = 1L;

	/** Pantalla actual */
	private Pantalla pantalla;

	/** Pantallas apiladas */
	private LinkedList<Pantalla> pila = new LinkedList<Pantalla>();

	/**
	 * Devuelve el componente raíz del escritorio, el contenido de la ventana.
	 * 
	 * @return el panel raíz
	 */
	public abstract ContentPane getComponente();

	/**
	 * Devuelve el área de trabajo, donde se presenta la pantalla actual.
	 * 
	 * @return el área de trabajo
	 */
	protected abstract ContentPane getAreaTrabajo();

	/**
	 * Presenta una pantalla en el área de trabajo en lugar de la actual.
	 * 
	 * @param p pantalla; null deja el área vacía
	 */
	public void setPantalla(Pantalla p) {
		// Emptying the area first keeps at most one screen in it. The previous screen is not
		// pushed; call pushPantalla first to come back to it.
		pantalla = p;
		ContentPane area = getAreaTrabajo();
		area.removeAll();
		if (p != null) {
			area.add(p.getComponente());
		}
	}

	/**
	 * @return la pantalla actual
	 */
	public Pantalla getPantalla() {
		return pantalla;
	}

	/**
	 * Apila la pantalla actual, a la que se vuelve al cerrar la siguiente.
	 */
	public void pushPantalla() {
		if (pantalla != null) {
			// A missing current screen is not pushed, so the stack never holds null.
			pila.push(pantalla);
		}
	}

	/**
	 * Cierra una pantalla: si es la actual, vuelve a la última apilada o deja el
	 * área vacía; si es una ventana, la quita.
	 * 
	 * @param p pantalla que se cierra
	 */
	public void cerrarPantalla(Pantalla p) {
		if (p == pantalla) {
			// The last pushed screen comes back first; with an empty stack the area is left empty.
			setPantalla(pila.isEmpty() ? null : pila.pop());
		} else {
			// Any other screen is treated as a floating window and detached from its parent. A
			// window already detached is left alone.
			Component c = p.getComponente();
			if (c.getParent() != null) {
				c.getParent().remove(c);
			}
		}
	}

	/**
	 * Presenta una pantalla creada en una ventana flotante.
	 * 
	 * @param p pantalla creada con {@link FactoriaPantalla#crearVentana(String)}
	 */
	public void addVentana(Pantalla p) {
		// Windows go onto the root pane, not the work area, so setPantalla's removeAll does not
		// close them.
		getComponente().add(p.getComponente());
	}
}
