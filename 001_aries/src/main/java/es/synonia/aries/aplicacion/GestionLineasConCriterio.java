package es.synonia.aries.aplicacion;

import es.synonia.aries.aplicacion.componente.Paginacion;
import es.synonia.aries.aplicacion.componente.tabla.Columna;
import es.synonia.aries.aplicacion.componente.tabla.Tabla;
import es.synonia.aries.aplicacion.estructura.EstadoGestion;
import es.synonia.aries.aplicacion.util.RegistroUtil;
import es.synonia.aries.persistencia.Criteria;
import es.synonia.aries.persistencia.CriterioGenericoImpl;
import es.synonia.aries.sistema.componente.ExcepcionValorIncorrecto;
import es.synonia.aries.sistema.componente.IteradorComponentes;
import es.synonia.aries.sistema.mensaje.MensajeUsuarioUtil;

import java.util.List;

import nextapp.echo2.app.Component;

/**
 * Gestión de las líneas (registros de la entidad) que cumplen unos criterios:
 * los campos con identificador "criterio.&lt;ruta&gt;", con ".min" y ".max"
 * para los rangos (una fecha máxima incluye todo el día). Las líneas se
 * presentan por páginas, ordenadas por las columnas de la clave, en la primera
 * {@link Tabla} de la pantalla. Opciones: "buscar", "limpiar" y "volver".
 * 
 * @param <T> tipo de la entidad de las líneas
 */
public class GestionLineasConCriterio<T> extends Gestion<T> {

	/** Versión de serialización */
	private static final long serialVersionUID = 1L;

	/** Líneas por página */
	private int tamPagina = Busqueda.TAM_PAGINA;

	/** Tabla de las líneas */
	private Tabla tabla;

	/** Paginación de las líneas */
	private Paginacion paginacion;

	/*
	 * (non-Javadoc)
	 * 
	 * @see es.synonia.aries.aplicacion.Gestion#cargarMenu()
	 */
	@Override
	protected void cargarMenu() {
		cargarMenu("boton.gestion.", "buscar", "limpiar", "volver");
	}

	/**
	 * Añade la paginación tras la tabla de las líneas.
	 * 
	 * @see es.synonia.aries.aplicacion.Gestion#preparar()
	 */
	@Override
	protected void preparar() {
		super.preparar();
		// The table is looked up only when none is held yet. It may still be null if the content
		// has no Tabla.
		if (tabla == null) {
			tabla = getPrimeraTabla();
		}
		// Pagination is rebuilt with the page size in force at this moment, so setTamPagina takes
		// effect only if called before preparar runs.
		paginacion = new Paginacion(tabla, tamPagina);
	}

	/**
	 * Busca las líneas que cumplen los criterios y presenta la primera página.
	 * 
	 * @see es.synonia.aries.aplicacion.Gestion#doBuscar()
	 */
	@Override
	public void doBuscar() {
		try {
			paginacion.buscar(getDAO(), getCriterio());
		} catch (ExcepcionValorIncorrecto e) {
			MensajeUsuarioUtil.mostrarErrorComponente(e);
			// On an invalid field, the error is shown on that field and the state and modified
			// flag stay as they were.
			return;
		}
		setEstado(EstadoGestion.CARGADO);
		setModificado(false);
	}

	/**
	 * Vacía los criterios y las líneas.
	 * 
	 * @see es.synonia.aries.aplicacion.Gestion#limpiar()
	 */
	@Override
	protected void limpiar() {
		super.limpiar();
		paginacion.limpiar();
	}

	/**
	 * Construye el criterio con los campos "criterio.&lt;ruta&gt;": rangos,
	 * textos contenidos en la propiedad y, para los demás campos, igualdad.
	 * 
	 * @return el criterio
	 * @throws ExcepcionValorIncorrecto si un campo tiene un valor incorrecto
	 */
	private CriterioGenericoImpl getCriterio() throws ExcepcionValorIncorrecto {
		CriterioGenericoImpl c = new CriterioGenericoImpl();
		Criteria criteria = c.createCriteria();
		IteradorComponentes it = new IteradorComponentes(getContenido());
		while (it.hasNext()) {
			Component campo = it.next();
			String id = campo.getId();
			// Only components whose id starts with the criterio prefix take part. The rest of the
			// id is the property path of the condition.
			if (id != null && id.startsWith(RegistroUtil.CRITERIO)) {
				RegistroUtil.addCondicion(criteria, campo, id.substring(RegistroUtil.CRITERIO.length()),
						getEntidad().getClass());
			}
		}
		StringBuilder orden = new StringBuilder();
		List<String> claves = RegistroUtil.getPropiedadesClavePrincipal(getEntidad().getClass());
		for (Columna columna : tabla.getColumnas()) {
			// A column orders the lines only if the first segment of its path is a key property.
			// For example, "id.linea" counts when "id" is a key.
			if (claves.contains(columna.getRuta().split("\\.")[0])) {
				// Key columns are joined with commas in table order, for example
				// "id.codigo,id.linea".
				orden.append(orden.length() == 0 ? "" : ",").append(columna.getRuta());
			}
		}
		// With no key column in the table, no ordering is set at all, rather than an empty clause.
		c.setOrderByClause(orden.length() == 0 ? null : orden.toString());
		return c;
	}

	/**
	 * @param tamPagina líneas por página
	 */
	public void setTamPagina(int tamPagina) {
		// Read only by preparar, so a change after the screen is built is not used.
		this.tamPagina = tamPagina;
	}
}
