package es.synonia.aries.aplicacion;

import es.synonia.aries.aplicacion.componente.Paginacion;
import es.synonia.aries.aplicacion.componente.tabla.Tabla;
import es.synonia.aries.aplicacion.util.RegistroUtil;
import es.synonia.aries.persistencia.BusquedaDAO;
import es.synonia.aries.persistencia.Criteria;
import es.synonia.aries.persistencia.Criterio;
import es.synonia.aries.persistencia.CriterioGenericoImpl;
import es.synonia.aries.persistencia.FactoriaDAO;
import es.synonia.aries.sistema.componente.ExcepcionValorIncorrecto;
import es.synonia.aries.sistema.componente.IteradorComponentes;
import es.synonia.aries.sistema.componente.ManejadorComponentes;
import es.synonia.aries.sistema.mensaje.MensajeUsuarioUtil;
import es.synonia.aries.util.PropiedadesUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

/**
 * Pantalla de búsqueda. Los campos con identificador
 * "&lt;prefijo&gt;.&lt;ruta&gt;" (o "criterio.&lt;ruta&gt;", con ".min" y
 * ".max" para los rangos) son los criterios; los textos se buscan contenidos
 * en la propiedad. Los resultados se presentan por páginas en la primera
 * {@link Tabla} de la pantalla; al pulsar una fila se abre la gestión del
 * registro (la pantalla &lt;Entidad&gt;Gestion), o, si se abrió en la
 * operación {@link Operacion#SELECCION}, se devuelve en {@link #getRetorno()}
 * y se cierra. Opciones: "aceptar" (buscar), "limpiar", "nuevo" (alta en la
 * gestión) y "previos" (los criterios de la búsqueda anterior).
 * 
 * @param <T> tipo de la entidad buscada
 */
public class Busqueda<T> extends PantallaGeneral<T> {

	/** Versión de serialización */
	private static final long serialVersionUID = 1L;

	/** Registros por página */
	public static final int TAM_PAGINA = 10;

	/** Operación */
	private Operacion operacion;

	/** Retorno */
	private Retorno retorno = new Retorno();

	/** Tabla de resultados */
	private Tabla tabla;

	/** Ordenación */
	private String orden;

	/** Paginación de los resultados */
	private Paginacion paginacion;

	/** Valores de los criterios de la búsqueda actual y de la anterior */
	private Map<Component, Object> valores, valoresPrevios;

	/*
	 * (non-Javadoc)
	 * 
	 * @see es.synonia.aries.aplicacion.PantallaGeneral#cargarMenu()
	 */
	@Override
	protected void cargarMenu() {
		// The option names pair with the doAceptar, doLimpiar, doNuevo and doPrevios methods of
		// this class.
		cargarMenu("boton.busqueda.", "aceptar", "limpiar", "nuevo", "previos");
	}

	/**
	 * Prepara la tabla de resultados y la paginación.
	 * 
	 * @see es.synonia.aries.aplicacion.PantallaGeneral#preparar()
	 */
	@Override
	protected void preparar() {
		super.preparar();
		// A table found by an earlier call is kept, so repeated preparation works on the same
		// table.
		if (tabla == null) {
			tabla = getPrimeraTabla();
		}
		// A screen without a Tabla gets no listener and no paging, and paginacion stays null;
		// doLimpiar checks for that.
		if (tabla == null) {
			return;
		}
		tabla.setSelectionEnabled(true);
		tabla.addActionListener(new ActionListener() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				// Read the row before clearing the selection, because an empty selection model
				// answers -1. Clearing it lets the same row be pressed again.
				int fila = tabla.getSelectionModel().getMinSelectedIndex();
				tabla.getSelectionModel().clearSelection();
				if (fila >= 0) {
					seleccionar(fila);
				}
			}
		});
		// Pages of TAM_PAGINA (10) rows.
		paginacion = new Paginacion(tabla, TAM_PAGINA);
	}

	/**
	 * Ordena los resultados por la primera columna de la tabla, y por la que
	 * pulse el usuario en su título (la segunda vez, en orden descendente).
	 * 
	 * @param tablaOrdenacion tabla de resultados
	 */
	public void setOrdenarPorColumnas(final Tabla tablaOrdenacion) {
		// Until a header is pressed, results are ordered by the path of column 0.
		orden = tablaOrdenacion.getColumna(0).getRuta();
		tablaOrdenacion.setEscuchadorCabecera(new ActionListener() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				String ruta = tablaOrdenacion.getColumna(tablaOrdenacion.getIndiceColumna(e.getActionCommand())).getRuta();
				// Pressing the same column again toggles direction: "nombre", then "nombre desc",
				// then back to "nombre", since "nombre desc" no longer equals "nombre".
				orden = ruta.equals(orden) ? ruta + " desc" : ruta;
				// Before the first search there is no criterion. The order is only stored, and
				// prepararJoin applies it to the next search.
				if (paginacion.getCriterio() != null) {
					paginacion.getCriterio().setOrderByClause(orden);
					paginacion.irAPagina(0);
				}
			}
		});
	}

	/**
	 * Opción "aceptar": busca con los criterios de la pantalla y presenta la
	 * primera página.
	 */
	public void doAceptar() {
		try {
			// If building the criterion throws, the stored values of the current and previous
			// searches are left unchanged.
			Criterio criterio = getCriteriosBusqueda();
			valoresPrevios = valores;
			// Insertion order keeps the fields in screen order, so doPrevios restores them in that
			// order.
			valores = new LinkedHashMap<Component, Object>();
			for (Component c : getCamposCriterio()) {
				valores.put(c, ManejadorComponentes.get(c));
			}
			paginacion.buscar(getDAO(), criterio);
		} catch (ExcepcionValorIncorrecto e) {
			MensajeUsuarioUtil.mostrarErrorComponente(e);
		}
	}

	/**
	 * Opción "limpiar": vacía los criterios y los resultados.
	 */
	public void doLimpiar() {
		for (Component c : getCamposCriterio()) {
			ManejadorComponentes.inicializar(c);
		}
		if (paginacion != null) {
			paginacion.limpiar();
		}
	}

	/**
	 * Opción "nuevo": abre la gestión para dar de alta un registro.
	 */
	public void doNuevo() {
		irAGestion(null, Operacion.CREACION);
	}

	/**
	 * Opción "previos": vuelve a poner los criterios de la búsqueda anterior.
	 */
	public void doPrevios() {
		// After the first search valoresPrevios is still null, so this option does nothing until a
		// second search has been made.
		if (valoresPrevios != null) {
			for (Map.Entry<Component, Object> e : valoresPrevios.entrySet()) {
				ManejadorComponentes.set(e.getKey(), e.getValue());
			}
		}
	}

	/**
	 * Construye el criterio de búsqueda con los valores de los campos.
	 * 
	 * @return el criterio
	 * @throws ExcepcionValorIncorrecto si un campo tiene un valor incorrecto
	 */
	protected Criterio getCriteriosBusqueda() throws ExcepcionValorIncorrecto {
		CriterioGenericoImpl criterio = new CriterioGenericoImpl();
		prepararJoin(criterio);
		Criteria criteria = criterio.createCriteria();
		for (Component c : getCamposCriterio()) {
			// The path is everything after the first dot: "criterio.fecha.min" gives "fecha.min".
			// getCamposCriterio guarantees that the dot exists.
			RegistroUtil.addCondicion(criteria, c, c.getId().substring(c.getId().indexOf('.') + 1),
					getEntidad().getClass());
		}
		return criterio;
	}

	/**
	 * Prepara un criterio de búsqueda antes de ponerle las condiciones: le da
	 * la ordenación de la búsqueda (las relaciones de la entidad se leen al
	 * recorrer sus rutas).
	 * 
	 * @param criterio criterio
	 */
	protected void prepararJoin(Criterio criterio) {
		// orden is null when setOrdenarPorColumnas was never called.
		criterio.setOrderByClause(orden);
	}

	/**
	 * @return el DAO con que se busca
	 */
	@SuppressWarnings("rawtypes")
	protected BusquedaDAO getDAO() {
		// The DAO registered for the entity class must implement BusquedaDAO, or this cast throws
		// ClassCastException.
		return (BusquedaDAO) FactoriaDAO.getInstancia().get(getEntidad().getClass());
	}

	/**
	 * Abre la gestión de un registro: la pantalla &lt;Clase del
	 * registro&gt;Gestion del mismo paquete, que recorre los registros del
	 * retorno. Un registro sin clave no tiene gestión.
	 * 
	 * @param regSeleccionado registro, o null para un alta
	 * @param op operación
	 */
	protected void irAGestion(Object regSeleccionado, Operacion op) {
		Object registro = regSeleccionado != null ? regSeleccionado : getEntidad();
		// Except for an alta, a record with any null primary-key property opens no screen at all.
		if (op != Operacion.CREACION) {
			for (String clave : RegistroUtil.getPropiedadesClavePrincipal(registro.getClass())) {
				if (PropiedadesUtil.get(registro, clave) == null) {
					return;
				}
			}
		}
		Gestion<?> gestion = abrirGestion(registro.getClass());
		// Only existing records get the navigator. abrirGestion may return null, and then nothing
		// is passed.
		if (gestion != null && op != Operacion.CREACION) {
			gestion.setRegistrosSeleccionados(retorno);
		}
	}

	/**
	 * Atiende la pulsación de una fila de resultados.
	 * 
	 * @param fila fila
	 */
	private void seleccionar(int fila) {
		// The navigator receives only the rows of the current page, and fila is relative to that
		// page.
		retorno.setContenido(tabla.getDatos());
		retorno.setPosicion(fila);
		// In SELECCION mode the caller reads the chosen record from getRetorno after the close.
		if (operacion == Operacion.SELECCION) {
			cerrar();
		} else {
			irAGestion(retorno.getRegistro(), Operacion.CORRECCION);
		}
	}

	/**
	 * @return los campos de criterios: los ligados a una ruta de propiedades
	 */
	private List<Component> getCamposCriterio() {
		List<Component> campos = new ArrayList<Component>();
		IteradorComponentes it = new IteradorComponentes(getContenido());
		while (it.hasNext()) {
			Component c = it.next();
			// The dot must be preceded by a non-empty prefix, so "x" and ".x" are excluded. The
			// component must also have a value property.
			if (c.getId() != null && c.getId().indexOf('.') > 0 && ManejadorComponentes.getPropiedadValor(c) != null) {
				campos.add(c);
			}
		}
		return campos;
	}

	/**
	 * @param operacion operación con que se abre la búsqueda
	 */
	public void setOperacion(Operacion operacion) {
		this.operacion = operacion;
	}

	/**
	 * @return la operación con que se abrió la búsqueda
	 */
	public Operacion getOperacion() {
		return operacion;
	}

	/**
	 * @return lo que la búsqueda devuelve: los registros de la página y la
	 *         posición del seleccionado
	 */
	public Retorno getRetorno() {
		return retorno;
	}

	/**
	 * @return la paginación de los resultados
	 */
	public Paginacion getPaginasResultados() {
		return paginacion;
	}

	/**
	 * @return la página presentada, desde 0
	 */
	public int getNumeroPagina() {
		// Requires that preparar found a table; otherwise paginacion is null.
		return paginacion.getNumeroPagina();
	}
}
