package es.synonia.aries.aplicacion.componente;

import es.synonia.aries.aplicacion.componente.tabla.Columna;
import es.synonia.aries.aplicacion.componente.tabla.Tabla;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;

/**
 * Tabla de resultados en la que se selecciona un registro pulsando su fila y se
 * ordena pulsando el título de una columna. Sus {@link Columna} hijas son las
 * de la tabla.
 */
public class TablaSeleccionYOrdenacion extends Column {

	/** Versión de serialización */
	private static final long serialVersionUID = 1L;

	/** Tabla */
	private Tabla tabla = new Tabla();

	/**
	 * Constructor.
	 */
	public TablaSeleccionYOrdenacion() {
		// The table is not a Columna, so it is added here as an ordinary child.
		add(tabla);
	}

	/**
	 * Pasa las columnas a la tabla.
	 * 
	 * @see nextapp.echo2.app.Component#add(nextapp.echo2.app.Component, int)
	 */
	@Override
	public void add(Component c, int n) {
		// Columna children declared for this component go to the inner table, not into this
		// column. Other components keep their requested position.
		if (c instanceof Columna) {
			tabla.add(c);
		} else {
			super.add(c, n);
		}
	}

	/**
	 * @return la tabla
	 */
	public Tabla getTabla() {
		return tabla;
	}
}
