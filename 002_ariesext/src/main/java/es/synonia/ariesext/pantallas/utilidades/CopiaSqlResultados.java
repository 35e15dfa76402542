/*
 * Runs the SQL statement held in the "sql" label and shows its result set as a table inside the
 * "ColumnaResultados" column. setSql fills the label; ejecutar picks a DataSource, executes the
 * query and passes the open result set to mostrarResultados, which copies it into a list of rows
 * for setResultados to rebuild the table. SQL errors are shown in a message window.
 */
package es.synonia.ariesext.pantallas.utilidades;

import es.synonia.aries.aplicacion.Lanzador;
import es.synonia.aries.persistencia.PersistenciaUtil;
import es.synonia.aries.sistema.EscuchadorWebAries;
import es.synonia.aries.sistema.mensaje.VentanaMensaje;
import es.synonia.aries.util.Recursos;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;

import javax.sql.DataSource;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.Table;
import nextapp.echo2.app.table.DefaultTableModel;
import nextapp.echo2.app.table.TableCellRenderer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;

public class CopiaSqlResultados extends Lanzador {

    private static final long serialVersionUID = 1L;

    private static Log log = LogFactory.getLog(CopiaSqlResultados.class);

    /**
     * Optional Spring bean name; null, or a name with no bean, means the default persistence
     * DataSource.
     */
    private String nombreBeanDataSource;

    /**
     * Establece el sql a copiar.
     * 
     * @param sql
     */
    public void setSql(String sql) {
	// Needs the screen content already built, since it looks up the "sql" label.
	Label etiquetaSql = (Label) getContenido().getComponent("sql");
	etiquetaSql.setText(sql);
    }

    /**
     * Establece el nombre del bean del dataSource (opcional)
     * 
     * @param nombreBeanDataSource
     */
    public void setNombreBeanDataSource(String nombreBeanDataSource) {
	this.nombreBeanDataSource = nombreBeanDataSource;
    }

    /**
     * Hides these standard buttons so only execution is offered.
     */
    public void inicializar() {
	setVisible("aceptar", false);
	setVisible("limpiar", false);
	setVisible("previos", false);
	setVisible("planificar", false);
    }

    public void ejecutar() {
	Label etiquetaSql = (Label) getContenido().getComponent("sql");
	String sentencia = etiquetaSql.getText();
	// Null or empty text shows the mandatory-field warning and returns before any connection is
	// opened.
	if (sentencia == null || "".equals(sentencia)) {
	    VentanaMensaje.mostrarAviso(Recursos.getInstancia().get("error.campos.obligatorios"));
	    return;
	}
	// obtener el dataSource nombreBeanDataSource si se ha especificado.
	DataSource dataSource = null;
	if (nombreBeanDataSource != null) {
	    try {
		dataSource = (DataSource) EscuchadorWebAries.getSpringApplicationContext().getBean(
			nombreBeanDataSource);
	    } catch (NoSuchBeanDefinitionException e) {
		// A missing bean is only logged; dataSource stays null and the default below is used.
		log.debug("Bean " + nombreBeanDataSource + " inexistente");
	    }
	}
	if (dataSource == null) {
	    // si no existe, utilizar el dataSource por defecto.
	    dataSource = PersistenciaUtil.getDataSource();
	}
	Connection conexion = null;
	PreparedStatement ps = null;
	try {
	    conexion = dataSource.getConnection();
	    ps = conexion.prepareStatement(sentencia);
	    // mostrarResultados reads the whole result set here, before the finally block closes the
	    // statement and connection.
	    ResultSet rs = ps.executeQuery();
	    mostrarResultados(rs);
	} catch (SQLException e) {
	    VentanaMensaje.mostrarError(e);
	} finally {
	    try {
		// Statement is closed before its connection; a failure while closing is only logged.
		if (ps != null)
		    ps.close();
		if (conexion != null)
		    conexion.close();
	    } catch (SQLException e) {
		log.debug(e.getMessage());
	    }
	}
    }

    /**
     * Row 0 of the list holds column names and each later row one record, so a query with 3
     * columns and 5 rows yields 6 lists of 3 items. JDBC columns are 1-based, hence i + 1.
     */
    private void mostrarResultados(ResultSet rs) {
	try {
	    List<List<Object>> v = new Vector<List<Object>>();
	    ResultSetMetaData rsm = rs.getMetaData();
	    int cols = rsm.getColumnCount();
	    Vector<Object> filaCabecera = new Vector<Object>();
	    v.add(filaCabecera);
	    for (int i = 0; i < cols; i++) {
		filaCabecera.add(rsm.getColumnName(i + 1));
	    }
	    while (rs.next()) {
		Vector<Object> fila = new Vector<Object>();
		v.add(fila);
		for (int i = 0; i < cols; i++) {
		    if (rs.getObject(i + 1) == null) {
			// SQL NULL becomes the text "{null}" so it shows apart from an empty string.
			fila.add("{null}");
		    } else {
			fila.add(rs.getObject(i + 1));
		    }
		}
	    }
	    setResultados(v);
	} catch (SQLException e) {
	    VentanaMensaje.mostrarError(e);
	}
    }

    /**
     * Expects at least one row, the header, since prs.get(0) is read to count columns; every later
     * row must have that many items.
     */
    public void setResultados(List<List<Object>> prs) {
	// Obtener el control de salida
	Column c = (Column) getContenido().getComponent("ColumnaResultados");
	// crear la tabla
	Table t = new Table();
	// sustituye los resultados anteriores
	c.removeAll();
	// Previous results are removed first, so the column only ever holds the newest table.
	c.add(t);
	t.setBorder(new Border(new Extent(1), Color.BLACK, Border.STYLE_SOLID));
	// crear el modelo de la tabla
	int cols = prs.get(0).size();
	// la primera fila de prs es la cabecera
	DefaultTableModel tm = new DefaultTableModel(cols, prs.size() - 1);

	for (int i = 0; i < cols; i++) {
	    tm.setColumnName(i, prs.get(0).get(i).toString());
	}
	for (int i = 1; i < prs.size(); i++) {
	    for (int j = 0; j < cols; j++) {
		Object valor = prs.get(i).get(j);
		if (valor == null) {
		    valor = "";
		}
		// This model takes the column before the row; i - 1 skips the header row.
		tm.setValueAt(valor, j, i - 1);
	    }
	}
	// Sobreescribir el renderizador de cabecera de la tabla
	TableCellRenderer tcr = new TableCellRenderer() {
	    // Header cells become labels with the header style, built from the column name's text.
	    public Component getTableCellRendererComponent(Table table, Object value, int column, int row) {
		Label etiqueta = new Label();
		etiqueta.setText(value.toString());
		etiqueta.setStyleName("es.synonia.aries.sistema.ESTILO_CELDA_CABECERA");
		return etiqueta;
	    }
	};
	t.setDefaultHeaderRenderer(tcr);
	t.setModel(tm);
	t.setSelectionEnabled(true);
	t.setInsets(new Insets(2, 2, 2, 2));
    }

}
