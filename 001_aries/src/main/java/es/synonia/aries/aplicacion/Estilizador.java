package es.synonia.aries.aplicacion;

import java.io.Serializable;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.StyleSheet;

/**
 * Da estilo a los componentes: a cada componente sin nombre de estilo le asigna
 * el estilo que la hoja de estilos define con el nombre simple de su clase
 * (por ejemplo "Bloque"), de modo que las clases propias tengan su aspecto y no
 * solo el de la clase Echo2 de la que derivan.
 */
public class Estilizador implements Serializable {

	/** Versión de serialización */
	private static final long serialVersionUID = 1L;

	/**
	 * Da estilo a un componente y a todos sus descendientes.
	 * 
	 * @param componente componente raíz
	 */
	public void estilizar(Component componente) {
		// Outside an active application instance there is no style sheet, and nothing is styled.
		ApplicationInstance aplicacion = ApplicationInstance.getActive();
		StyleSheet hoja = aplicacion == null ? null : aplicacion.getStyleSheet();
		if (hoja != null) {
			estilizar(componente, hoja);
		}
	}

	/**
	 * Recorre el árbol de componentes asignando estilos.
	 * 
	 * @param c componente
	 * @param hoja hoja de estilos
	 */
	private void estilizar(Component c, StyleSheet hoja) {
		String nombre = c.getClass().getSimpleName();
		// Explicit style names are never overwritten. A name is set only if the sheet defines a
		// style for that class and simple name.
		if (c.getStyleName() == null && hoja.getStyle(c.getClass(), nombre) != null) {
			c.setStyleName(nombre);
		}
		for (Component hijo : c.getComponents()) {
			// Recursion depth equals the depth of the component tree.
			estilizar(hijo, hoja);
		}
	}
}
