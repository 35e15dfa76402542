package es.synonia.aries.persistencia;

import es.synonia.aries.persistencia.hibernate.EntidadGenericaHibernateDAO;

import java.util.HashMap;
import java.util.Map;

/**
 * Factoría de los DAO. El DAO de la clase a.b.datos.X es a.b.dao.hibernate.XDAOImpl si existe; si no, el DAO
 * genérico sobre la entidad X.
 */
public final class FactoriaDAO {

	/**
	 * Instancia única
	 */
	private static FactoriaDAO instancia = new FactoriaDAO();

	/**
	 * DAO creados, por clase
	 */
	private Map<Class<?>, Object> daos = new HashMap<Class<?>, Object>();

	private FactoriaDAO() {
		super();
	}

	public static FactoriaDAO getInstancia() {
		return instancia;
	}

	/**
	 * Devuelve el DAO de una clase.
	 * 
	 * @param clase clase de la entidad.
	 * @return DAO, un GestionDAO.
	 */
	public synchronized Object get(Class<?> clase) {
		Object dao = daos.get(clase);
		if (dao == null) {
			// Example: for es.x.datos.Noticia the prefix up to the last dot is "es.x.", so the
			// class tried is es.x.dao.hibernate.NoticiaDAOImpl.
			String paquete = clase.getPackage().getName();
			String nombre = paquete.substring(0, paquete.lastIndexOf('.') + 1) + "dao.hibernate."
					+ clase.getSimpleName() + "DAOImpl";
			try {
				// Uses the entity's class loader and needs an accessible no-argument constructor.
				// Only a missing class falls back to the generic DAO; other reflection failures
				// become IllegalStateException.
				dao = Class.forName(nombre, true, clase.getClassLoader()).getDeclaredConstructor().newInstance();
			} catch (ClassNotFoundException e) {
				EntidadGenericaHibernateDAO<?> generico = new EntidadGenericaHibernateDAO<Object>();
				generico.setEntidad(clase);
				dao = generico;
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("No se puede crear el DAO " + nombre, e);
			}
			// Cached per class under the factory lock, so every caller shares one DAO per entity.
			daos.put(clase, dao);
		}
		return dao;
	}
}
