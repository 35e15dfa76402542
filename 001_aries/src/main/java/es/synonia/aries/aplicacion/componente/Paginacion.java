package es.synonia.aries.aplicacion.componente;

import es.synonia.aries.aplicacion.componente.tabla.Tabla;
import es.synonia.aries.persistencia.BusquedaDAO;
import es.synonia.aries.persistencia.Criterio;
import es.synonia.aries.util.Recursos;

import java.util.List;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

/**
 * Paginación de los resultados de una búsqueda que presenta una
 * {@link Tabla}: una fila tras la tabla con los botones "paginaAnterior" y
 * "paginaSiguiente" y la posición de la página. Cada página se lee al
 * presentarla.
 */
public class Paginacion extends Row implements ActionListener {

	/** Versión de serialización */
	private static final long serialVersionUID = 1L;

	/** Tabla de los resultados */
	private Tabla tabla;

	/** Registros por página */
	private int tamPagina;

	/** DAO con que se busca */
	@SuppressWarnings("rawtypes")
	private BusquedaDAO dao;

	/** Criterio de la última búsqueda, o null */
	private Criterio criterio;

	/** Número de registros de la última búsqueda */
	private long total;

	/** Página presentada */
	private int numeroPagina;

	/** Posición de la página */
	private Label lblPagina = new Label();

	/**
	 * Constructor: pone la paginación tras la tabla.
	 * 
	 * @param tabla tabla de los resultados
	 * @param tamPagina registros por página
	 */
	public Paginacion(Tabla tabla, int tamPagina) {
		this.tabla = tabla;
		this.tamPagina = tamPagina;
		setStyleName("Paginacion");
		for (String id : new String[] { "paginaAnterior", "paginaSiguiente" }) {
			Button b = new Button(Recursos.getInstancia().get("boton." + id));
			b.setId(id);
			// Both buttons start disabled until the first search enables them.
			b.setEnabled(false);
			b.addActionListener(this);
			add(b);
		}
		add(lblPagina);
		// The table must already have a parent. The row goes right after the table in it.
		tabla.getParent().add(this, tabla.getParent().indexOf(tabla) + 1);
	}

	/**
	 * Cuenta los registros que cumplen un criterio y presenta la primera
	 * página.
	 * 
	 * @param daoBusqueda DAO con que se busca
	 * @param criterioBusqueda criterio
	 */
	@SuppressWarnings("rawtypes")
	public void buscar(BusquedaDAO daoBusqueda, Criterio criterioBusqueda) {
		dao = daoBusqueda;
		criterio = criterioBusqueda;
		total = dao.contar(criterio);
		// The count must come first so irAPagina can clamp against the page total.
		irAPagina(0);
	}

	/**
	 * Vacía la tabla y olvida la última búsqueda.
	 */
	public void limpiar() {
		// The criterion is cleared before actualizar, so the label empties and both buttons
		// disable. Later irAPagina calls are ignored.
		criterio = null;
		tabla.setDatos(null);
		actualizar();
	}

	/**
	 * Presenta la página anterior o la siguiente, según el botón pulsado.
	 * 
	 * @see nextapp.echo2.app.event.ActionListener#actionPerformed(nextapp.echo2.app.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// Component 0 is "paginaAnterior", the first one added. Any other source moves forward.
		irAPagina(e.getSource() == getComponent(0) ? numeroPagina - 1 : numeroPagina + 1);
	}

	/**
	 * Presenta una página de la última búsqueda, si la hay.
	 * 
	 * @param n número de página, desde 0
	 */
	public void irAPagina(int n) {
		if (criterio == null) {
			return;
		}
		// Clamps to 0..pages-1. With 0 results, min gives -1 and max lifts it to page 0.
		numeroPagina = Math.max(0, Math.min(n, getNumeroPaginas() - 1));
		tabla.setDatos(getPagina(numeroPagina));
		actualizar();
	}

	/**
	 * Presenta la posición de la página y habilita sus botones.
	 */
	private void actualizar() {
		int paginas = criterio == null ? 0 : getNumeroPaginas();
		// With no results the label shows page 0 of 0, not 1 of 0.
		lblPagina.setText(criterio == null ? "" : Recursos.getInstancia().get("busqueda.pagina",
				paginas == 0 ? 0 : numeroPagina + 1, paginas, total));
		getComponent(0).setEnabled(criterio != null && numeroPagina > 0);
		// When there is no criterion, paginas is 0, so this is false.
		getComponent(1).setEnabled(numeroPagina < paginas - 1);
	}

	/**
	 * @param n número de página, desde 0
	 * @return sus registros
	 */
	@SuppressWarnings("rawtypes")
	public List getPagina(int n) {
		// The offset is page times size: page 2 with 20 per page starts at record 40.
		return dao.buscar(criterio, n * tamPagina, tamPagina);
	}

	/**
	 * @return el número de páginas de la última búsqueda
	 */
	private int getNumeroPaginas() {
		// Ceiling division: 45 records at 20 per page give 3 pages, and 0 records give 0.
		return (int) ((total + tamPagina - 1) / tamPagina);
	}

	/**
	 * @return la página presentada, desde 0
	 */
	public int getNumeroPagina() {
		return numeroPagina;
	}

	/**
	 * @return el criterio de la última búsqueda, o null
	 */
	public Criterio getCriterio() {
		return criterio;
	}
}
