package es.synonia.aries.aplicacion.componente.tabla;

import es.synonia.aries.aplicacion.util.RegistroUtil;
import es.synonia.aries.util.Edicion;
import es.synonia.aries.util.PropiedadesUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.Table;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.table.AbstractTableModel;
import nextapp.echo2.app.table.DefaultTableColumnModel;
import nextapp.echo2.app.table.TableCellRenderer;
import nextapp.echo2.app.table.TableColumn;

/**
 * Tabla de registros: cada {@link Columna} hija presenta una propiedad de los
 * registros (las fechas como dd/MM/yyyy); las columnas ocultas no se presentan.
 * Con un escuchador de cabecera, los títulos son botones cuyo comando es el
 * identificador de su columna.
 */
public class Tabla extends Table {

	/** Versión de serialización */
	private static final long serialVersionUID = 1L;

	/** Columnas */
	private List<Columna> columnas = new ArrayList<Columna>();

	/** Registros */
	private List<?> datos = new ArrayList<Object>();

	/** Escuchador de los títulos de las columnas */
	private ActionListener escuchadorCabecera;

	/** Modelo */
	private Modelo modelo = new Modelo();

	/** Escuchador de las columnas, que se presentan de nuevo al mostrarlas u ocultarlas */
	private PropertyChangeListener escuchadorColumnas = new EscuchadorColumnas();

	/**
	 * Constructor.
	 */
	public Tabla() {
		// Columns are built only from Columna children in actualizarColumnas, never from the
		// model.
		setAutoCreateColumnsFromModel(false);
		setModel(modelo);
		setDefaultHeaderRenderer(new TableCellRenderer() {
			private static final long serialVersionUID = 1L;

			public Component getTableCellRendererComponent(Table t, Object valor, int columna, int fila) {
				String texto = valor == null ? "" : valor.toString();
				if (escuchadorCabecera == null) {
					return new Label(texto);
				}
				Button b = new Button(texto);
				b.setStyleName("CabeceraTabla");
				// The view index differs from the model index when columns are hidden.
				// getModelIndex maps back to the position in columnas, so the command is the right
				// column's id.
				b.setActionCommand(columnas.get(getColumnModel().getColumn(columna).getModelIndex()).getId());
				b.addActionListener(escuchadorCabecera);
				return b;
			}
		});
	}

	/**
	 * Añade una columna, o un componente cualquiera.
	 * 
	 * @see nextapp.echo2.app.Component#add(nextapp.echo2.app.Component, int)
	 */
	@Override
	public void add(Component c, int n) {
		// A Columna is kept in columnas rather than as a child component. The listener rebuilds
		// the columns whenever one of its properties changes.
		if (c instanceof Columna) {
			columnas.add((Columna) c);
			c.addPropertyChangeListener(escuchadorColumnas);
			actualizarColumnas();
		} else {
			super.add(c, n);
		}
	}

	/**
	 * Devuelve la posición de una columna.
	 * 
	 * @param id identificador de la columna
	 * @return su posición, o -1 si no existe
	 */
	public int getIndiceColumna(String id) {
		for (int i = 0; i < columnas.size(); i++) {
			if (id.equals(columnas.get(i).getId())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * @param i posición
	 * @return la columna
	 */
	public Columna getColumna(int i) {
		return columnas.get(i);
	}

	/**
	 * @return las columnas
	 */
	public List<Columna> getColumnas() {
		return columnas;
	}

	/**
	 * @return los registros presentados
	 */
	public List<?> getDatos() {
		return datos;
	}

	/**
	 * Presenta unos registros.
	 * 
	 * @param datos registros
	 */
	public void setDatos(List<?> datos) {
		// Null becomes an empty list, so Modelo never sees a null list.
		this.datos = datos == null ? new ArrayList<Object>() : datos;
		// Selected row indices would point into the old records.
		getSelectionModel().clearSelection();
		modelo.fireTableDataChanged();
	}

	/**
	 * @param escuchador escuchador de los títulos de las columnas, o null
	 */
	public void setEscuchadorCabecera(ActionListener escuchador) {
		escuchadorCabecera = escuchador;
		// The headers are rebuilt so they become buttons, or labels again when the listener is
		// null.
		actualizarColumnas();
	}

	/**
	 * Presenta las columnas visibles.
	 */
	private void actualizarColumnas() {
		// Each TableColumn keeps its position in columnas as its model index. With A, hidden B and
		// C, view 0 maps to 0 and view 1 maps to 2.
		DefaultTableColumnModel cm = new DefaultTableColumnModel();
		for (int i = 0; i < columnas.size(); i++) {
			if (columnas.get(i).isVisible()) {
				TableColumn tc = new TableColumn(i);
				tc.setHeaderValue(columnas.get(i).getHeaderValue());
				cm.addColumn(tc);
			}
		}
		setColumnModel(cm);
		modelo.fireTableStructureChanged();
	}

	/**
	 * Escuchador de las columnas.
	 */
	private class EscuchadorColumnas implements PropertyChangeListener, Serializable {

		/** Versión de serialización */
		private static final long serialVersionUID = 1L;

		public void propertyChange(PropertyChangeEvent e) {
			// Any property change rebuilds the columns, not only visibility.
			actualizarColumnas();
		}
	}

	/**
	 * Modelo de la tabla sobre los registros y las columnas.
	 */
	private class Modelo extends AbstractTableModel {

		/** Versión de serialización */
		private static final long serialVersionUID = 1L;

		public int getColumnCount() {
			// Hidden columns are counted too, because model indexes are positions in columnas.
			return columnas.size();
		}

		public int getRowCount() {
			return datos.size();
		}

		public Object getValueAt(int columna, int fila) {
			Object valor = PropiedadesUtil.get(datos.get(fila), columnas.get(columna).getRuta());
			// Dates are formatted with the dd/MM/yyyy mask. Other values go to the renderer
			// unchanged.
			return valor instanceof Date ? new Edicion(RegistroUtil.FECHA).editar(valor) : valor;
		}
	}
}
