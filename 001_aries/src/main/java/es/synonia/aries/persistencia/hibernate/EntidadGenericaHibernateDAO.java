package es.synonia.aries.persistencia.hibernate;

import es.synonia.aries.persistencia.Criteria;
import es.synonia.aries.persistencia.Criterio;
import es.synonia.aries.persistencia.CriterioGenericoImpl;
import es.synonia.aries.persistencia.ExcepcionIntegridad;
import es.synonia.aries.persistencia.GestionDAO;
import es.synonia.aries.persistencia.PersistenciaUtil;
import es.synonia.aries.sistema.Configuracion;
import es.synonia.aries.util.PropiedadesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityTransaction;
import javax.persistence.PersistenceException;
import javax.persistence.Query;

import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.exception.ConstraintViolationException;
import org.hibernate.persister.entity.AbstractEntityPersister;
import org.hibernate.type.CompositeType;
import org.hibernate.type.EntityType;
import org.hibernate.type.Type;

/**
 * DAO genérico de una entidad, con JPA. Las consultas se construyen en JPQL a partir de la proyección
 * (getProyeccionBuscar), las condiciones del criterio, siempre con parámetros, y su ordenación. Los campos
 * del criterio se traducen a propiedades de la entidad: alias.propiedad se deja igual, una columna se
 * cambia por su propiedad y una propiedad se cualifica con el alias.
 */
public class EntidadGenericaHibernateDAO<T> implements GestionDAO<T> {

	/** Propiedad de la configuración con el usuario que se anota en los datos de auditoría. */
	public static final String USUARIO_AUDITORIA = "persistencia.usuarioAuditoria";

	/**
	 * Clase de la entidad
	 */
	private Class<?> entidad;

	/**
	 * Propiedad (ruta desde la entidad) de cada columna, en mayúsculas
	 */
	private Map<String, String> columnas;

	/**
	 * Rutas de las propiedades simples, empezando por la clave; las relaciones, por la clave de la entidad
	 * relacionada
	 */
	private List<String> rutas;

	/**
	 * setEntidad must be called before any other method. Without it, getNombreEntidad throws
	 * NullPointerException.
	 */
	public EntidadGenericaHibernateDAO() {
		super();
	}

	public void setEntidad(Class<?> entidad) {
		this.entidad = entidad;
	}

	/**
	 * Devuelve el nombre de la entidad en las consultas.
	 * 
	 * @return nombre de la entidad.
	 */
	public String getNombreEntidad() {
		return entidad.getSimpleName();
	}

	/**
	 * Devuelve el alias de la entidad en las consultas: su nombre con la inicial en minúscula.
	 * 
	 * @return alias.
	 */
	public String getAliasEntidad() {
		// Example: entity Noticia gives alias "noticia". getCampo passes through unchanged any
		// field starting with "noticia.".
		return Character.toLowerCase(getNombreEntidad().charAt(0)) + getNombreEntidad().substring(1);
	}

	/**
	 * Devuelve el EntityManager del hilo, con una transacción activa.
	 * 
	 * @return EntityManager.
	 */
	public EntityManager getEntityManager() {
		return PersistenciaUtil.getEntityManager();
	}

	/**
	 * Devuelve el principio de la consulta de búsqueda: select y from.
	 * 
	 * @return proyección.
	 */
	protected String getProyeccionBuscar() {
		// The leading space lets the where and order by clauses be appended directly. An override
		// must keep this alias, because conditions and ordering use it.
		return " select " + getAliasEntidad() + " from " + getNombreEntidad() + " " + getAliasEntidad();
	}

	public List<T> buscar(Criterio criterio) {
		return buscar(criterio, 0, 0);
	}

	@SuppressWarnings("unchecked")
	public List<T> buscar(Criterio criterio, int primero, int maximo) {
		Map<String, Object> parametros = new HashMap<String, Object>();
		Query query = getEntityManager().createQuery(
				getProyeccionBuscar() + getWhere(criterio, parametros) + getOrderBy(criterio));
		asignarParametros(query, parametros);
		// The offset is always applied, but the limit only when positive, so 0 or less returns
		// every row from primero on.
		query.setFirstResult(primero);
		if (maximo > 0) {
			query.setMaxResults(maximo);
		}
		return query.getResultList();
	}

	public Long contar(Criterio criterio) {
		Map<String, Object> parametros = new HashMap<String, Object>();
		// Builds its own select and ignores both getProyeccionBuscar and the ordering, so
		// overriding the projection does not change the count.
		Query query = getEntityManager().createQuery(" select count(*) from " + getNombreEntidad() + " "
				+ getAliasEntidad() + getWhere(criterio, parametros));
		asignarParametros(query, parametros);
		return (Long) query.getSingleResult();
	}

	@SuppressWarnings("unchecked")
	public T leer(T ejemplo) {
		Object clave = getEntityManager().getEntityManagerFactory().getPersistenceUnitUtil().getIdentifier(ejemplo);
		// An example with no identifier returns null without querying the database.
		if (clave == null) {
			return null;
		}
		return (T) getEntityManager().find(entidad, clave);
	}

	public T grabar(T registro) throws ExcepcionIntegridad {
		EntityManager em = getEntityManager();
		Object clave = em.getEntityManagerFactory().getPersistenceUnitUtil().getIdentifier(registro);
		// The lookup decides whether creation data is written. A record whose assigned key is not
		// yet in the database counts as new.
		rellenarAuditoria(registro, clave == null || em.find(entidad, clave) == null);
		T grabado = registro;
		try {
			// With no identifier the same instance is persisted. Otherwise merge returns a managed
			// copy, so callers must use the returned object.
			if (clave == null) {
				em.persist(registro);
			} else {
				grabado = em.merge(registro);
			}
		} catch (PersistenceException e) {
			throw deshacer(e);
		}
		// Each operation commits on its own; the next getEntityManager call opens a new
		// transaction.
		confirmar();
		return grabado;
	}

	public void borrar(T registro) throws ExcepcionIntegridad {
		EntityManager em = getEntityManager();
		try {
			// remove only accepts managed instances, so a detached record is merged first.
			em.remove(em.contains(registro) ? registro : em.merge(registro));
		} catch (PersistenceException e) {
			throw deshacer(e);
		}
		confirmar();
	}

	public void borrarPorEjemplo(T ejemplo) throws ExcepcionIntegridad {
		Criterio criterio = new CriterioGenericoImpl();
		criterio.createCriteria().andPorEjemplo(ejemplo);
		EntityManager em = getEntityManager();
		try {
			// Matches are loaded and removed one by one, then committed once. An example whose
			// properties are all null produces no where clause and deletes every row.
			for (T registro : buscar(criterio)) {
				em.remove(registro);
			}
		} catch (PersistenceException e) {
			throw deshacer(e);
		}
		confirmar();
	}

	/**
	 * Anota el usuario y la fecha de creación (si es nuevo o no la tiene) y de última modificación del
	 * registro, si la entidad tiene esas propiedades.
	 * 
	 * @param registro registro que se va a grabar.
	 * @param nuevo si el registro no está aún en la base de datos.
	 */
	protected void rellenarAuditoria(Object registro, boolean nuevo) {
		AbstractEntityPersister persister = getPersister();
		List<String> propiedades = Arrays.asList(persister.getPropertyNames());
		// Read on each call; if the property is absent, the audit user is written as null.
		String usuario = Configuracion.getInstancia().getPropiedad(USUARIO_AUDITORIA);
		Date ahora = new Date();
		// Creation data is written for new records, or for existing ones lacking FCreacion;
		// FUltmod is refreshed on every save. ACreacion and AUltmod are expected whenever
		// FCreacion and FUltmod exist.
		if (propiedades.contains("FCreacion") && (nuevo || persister.getPropertyValue(registro, "FCreacion") == null)) {
			persister.setPropertyValue(registro, persister.getPropertyIndex("FCreacion"), ahora);
			persister.setPropertyValue(registro, persister.getPropertyIndex("ACreacion"), usuario);
		}
		if (propiedades.contains("FUltmod")) {
			persister.setPropertyValue(registro, persister.getPropertyIndex("FUltmod"), ahora);
			persister.setPropertyValue(registro, persister.getPropertyIndex("AUltmod"), usuario);
		}
	}

	/**
	 * Confirma la transacción del hilo.
	 * 
	 * @throws ExcepcionIntegridad si viola una restricción de la base de datos.
	 */
	private void confirmar() throws ExcepcionIntegridad {
		try {
			getEntityManager().getTransaction().commit();
		} catch (PersistenceException e) {
			throw deshacer(e);
		}
	}

	/**
	 * Deshace la transacción del hilo tras un error y vacía el contexto de persistencia.
	 * 
	 * @param e error.
	 * @return ExcepcionIntegridad si el error lo es; si no, se relanza.
	 */
	private ExcepcionIntegridad deshacer(PersistenceException e) {
		EntityTransaction transaccion = getEntityManager().getTransaction();
		// Rolled back only if still active, because a failed commit may already have ended the
		// transaction.
		if (transaccion.isActive()) {
			transaccion.rollback();
		}
		// Clearing drops entities left from the failed attempt, so the next transaction does not
		// flush them.
		PersistenciaUtil.clear();
		// Walks the whole cause chain, because the Hibernate constraint exception arrives wrapped.
		// The message comes from its cause when there is one.
		for (Throwable t = e; t != null; t = t.getCause()) {
			if (t instanceof ConstraintViolationException) {
				return new ExcepcionIntegridad(t.getCause() != null ? t.getCause().getMessage() : t.getMessage(), e);
			}
		}
		// Other errors are rethrown unchanged after the rollback. The return type lets callers
		// write "throw deshacer(e)".
		throw e;
	}

	/**
	 * Devuelve la cláusula where de las condiciones del criterio, añadiendo sus valores a los parámetros.
	 */
	private String getWhere(Criterio criterio, Map<String, Object> parametros) {
		// A null Criteria, or one whose conditions all produce no text, gives no where clause.
		String condicion = criterio.getCriteria() == null ? "" : getCondicion(criterio.getCriteria(), parametros);
		return condicion.length() == 0 ? "" : " where " + condicion;
	}

	private String getCondicion(Criteria criteria, Map<String, Object> parametros) {
		StringBuilder sb = new StringBuilder();
		for (Criteria.Condicion condicion : criteria.getCondiciones()) {
			String parte;
			if (Criteria.GRUPO.equals(condicion.getOperador())) {
				parte = getCondicion((Criteria) condicion.getValor(), parametros);
			} else if (Criteria.EJEMPLO.equals(condicion.getOperador())) {
				parte = getCondicionEjemplo(condicion.getValor(), parametros);
			} else if ("is null".equals(condicion.getOperador())) {
				parte = getCampo(condicion.getCampo()) + " " + condicion.getOperador();
			} else {
				// Names come from the size of the map shared by the whole query, so nested groups
				// and examples never collide. Example: two conditions and then a group with one
				// condition give p0, p1, p2.
				String parametro = "p" + parametros.size();
				parametros.put(parametro, condicion.getValor());
				parte = getCampo(condicion.getCampo()) + " " + condicion.getOperador() + " :" + parametro;
			}
			if (parte.length() > 0) {
				// Each part is wrapped in parentheses so an OR group inside an AND keeps its
				// precedence: (a) and ((b) or (c)). Empty parts are skipped, so no connector is
				// left dangling.
				sb.append(sb.length() == 0 ? "" : (criteria.isOr() ? " or " : " and ")).append("(").append(parte)
						.append(")");
			}
		}
		return sb.toString();
	}

	private String getCondicionEjemplo(Object ejemplo, Map<String, Object> parametros) {
		Criteria criteria = new Criteria();
		// Called only to fill rutas the first time.
		getPersister();
		for (String ruta : rutas) {
			Object valor = PropiedadesUtil.get(ejemplo, ruta);
			if (valor != null) {
				// Paths are qualified with the alias here, so getCampo returns them as they are
				// instead of looking them up as columns.
				criteria.andCampoEqualTo(getAliasEntidad() + "." + ruta, valor);
			}
		}
		return getCondicion(criteria, parametros);
	}

	private String getOrderBy(Criterio criterio) {
		if (criterio.getOrderByClause() == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (String parte : criterio.getOrderByClause().split(",")) {
			// Example: "COD_INDICADOR desc, titulo" gives " order by alias.prop desc,
			// alias.titulo", where prop is the property mapped to that column. The direction text
			// is copied unchanged.
			String[] campo = parte.trim().split("\\s+", 2);
			if (campo[0].length() > 0) {
				sb.append(sb.length() == 0 ? " order by " : ", ").append(getCampo(campo[0]));
				sb.append(campo.length > 1 ? " " + campo[1] : "");
			}
		}
		return sb.toString();
	}

	/**
	 * Traduce un campo del criterio (alias.propiedad, columna o propiedad) a alias.propiedad.
	 * 
	 * @param campo campo.
	 * @return campo en la consulta.
	 */
	protected String getCampo(String campo) {
		if (campo.startsWith(getAliasEntidad() + ".")) {
			return campo;
		}
		getPersister();
		// Column lookup ignores case. An unknown name is taken as a property and is not checked
		// until JPA parses the query.
		String propiedad = columnas.get(campo.toUpperCase());
		return getAliasEntidad() + "." + (propiedad != null ? propiedad : campo);
	}

	/**
	 * Devuelve el persister de Hibernate de la entidad; la primera vez, anota las columnas y rutas de sus
	 * propiedades.
	 */
	private synchronized AbstractEntityPersister getPersister() {
		SessionFactoryImplementor factoria = PersistenciaUtil.getEntityManagerFactory().unwrap(
				SessionFactoryImplementor.class);
		AbstractEntityPersister persister = (AbstractEntityPersister) factoria.getMetamodel().entityPersister(entidad);
		// The maps are built only once per DAO, inside this lock.
		if (columnas == null) {
			columnas = new HashMap<String, String>();
			rutas = new ArrayList<String>();
			// The identifier comes first, so rutas starts with the key and the key's columns take
			// precedence in the column map.
			anotarPropiedad(factoria, persister, persister.getIdentifierPropertyName(), persister.getIdentifierType());
			for (int i = 0; i < persister.getPropertyNames().length; i++) {
				anotarPropiedad(factoria, persister, persister.getPropertyNames()[i], persister.getPropertyTypes()[i]);
			}
		}
		return persister;
	}

	private void anotarPropiedad(SessionFactoryImplementor factoria, AbstractEntityPersister persister,
			String propiedad, Type tipo) {
		// Collections have no single column and are left out of both column lookup and examples.
		if (tipo.isCollectionType()) {
			return;
		}
		// Components such as composite keys are flattened into paths like id.parte, so an example
		// matches on each non-null part.
		if (tipo.isComponentType()) {
			CompositeType componente = (CompositeType) tipo;
			for (int i = 0; i < componente.getPropertyNames().length; i++) {
				anotarPropiedad(factoria, persister, propiedad + "." + componente.getPropertyNames()[i],
						componente.getSubtypes()[i]);
			}
			return;
		}
		String ruta = propiedad;
		if (tipo.isEntityType()) {
			// A relation ends at the related entity's identifier, so examples compare keys rather
			// than whole entities. Example: relation autor whose key is id gives autor.id.
			ruta = propiedad + "."
					+ factoria.getMetamodel().entityPersister(((EntityType) tipo).getAssociatedEntityName())
							.getIdentifierPropertyName();
		}
		rutas.add(ruta);
		for (String columna : persister.getPropertyColumnNames(propiedad)) {
			// The first property mapped to a column keeps it; later properties on the same column
			// do not replace it.
			if (!columnas.containsKey(columna.toUpperCase())) {
				columnas.put(columna.toUpperCase(), ruta);
			}
		}
	}

	private static void asignarParametros(Query query, Map<String, Object> parametros) {
		for (Map.Entry<String, Object> parametro : parametros.entrySet()) {
			query.setParameter(parametro.getKey(), parametro.getValue());
		}
	}
}
