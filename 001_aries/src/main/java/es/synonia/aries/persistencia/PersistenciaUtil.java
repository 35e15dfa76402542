package es.synonia.aries.persistencia;

import es.synonia.aries.sistema.Configuracion;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;

/**
 * Acceso a la base de datos de la aplicación: una base de datos H2 en fichero, en modo Oracle, cuya ruta es
 * la propiedad "persistencia.fichero" de la configuración. La unidad de persistencia (JPA) es la propiedad
 * "persistencia.unidad" y usa el mismo DataSource. Cada hilo tiene su EntityManager, con una transacción
 * abierta que los DAO confirman tras cada grabación.
 */
public final class PersistenciaUtil {

	/** Propiedad: nombre de la unidad de persistencia. */
	public static final String UNIDAD = "persistencia.unidad";

	/** Propiedad: ruta del fichero de la base de datos, sin extensión. */
	public static final String FICHERO = "persistencia.fichero";

	/** Propiedad: usuario de la base de datos. */
	public static final String USUARIO = "persistencia.usuario";

	/** Propiedad: contraseña de la base de datos. */
	public static final String CLAVE = "persistencia.clave";

	/**
	 * DataSource de la base de datos
	 */
	private static JdbcDataSource dataSource;

	/**
	 * Factoría de EntityManager
	 */
	private static EntityManagerFactory factoria;

	/**
	 * EntityManager de cada hilo
	 */
	private static ThreadLocal<EntityManager> entityManager = new ThreadLocal<EntityManager>();

	private PersistenciaUtil() {
		super();
	}

	/**
	 * Devuelve el DataSource de la base de datos de la aplicación.
	 * 
	 * @return DataSource.
	 */
	public static synchronized DataSource getDataSource() {
		// Built once, under the class lock. Later changes to the configuration properties do not
		// affect it.
		if (dataSource == null) {
			Configuracion configuracion = Configuracion.getInstancia();
			dataSource = new JdbcDataSource();
			// DB_CLOSE_DELAY=-1 keeps the database open while the JVM runs, even when no
			// connection remains. MODE=Oracle makes H2 accept Oracle syntax.
			dataSource.setURL("jdbc:h2:file:" + configuracion.getPropiedad(FICHERO) + ";MODE=Oracle;DB_CLOSE_DELAY=-1");
			dataSource.setUser(configuracion.getPropiedad(USUARIO));
			// A missing password property is passed as an empty password instead of null.
			dataSource.setPassword(configuracion.getPropiedad(CLAVE) == null ? "" : configuracion.getPropiedad(CLAVE));
		}
		return dataSource;
	}

	/**
	 * Devuelve la factoría de EntityManager; al crearla, Hibernate actualiza el esquema de la base de datos.
	 * 
	 * @return factoría.
	 */
	public static synchronized EntityManagerFactory getEntityManagerFactory() {
		if (factoria == null) {
			Map<String, Object> propiedades = new HashMap<String, Object>();
			// Passing the DataSource makes JPA use the same database as getDataSource, instead of
			// connection settings from the unit.
			propiedades.put("javax.persistence.nonJtaDataSource", getDataSource());
			factoria = Persistence.createEntityManagerFactory(Configuracion.getInstancia().getPropiedad(UNIDAD),
					propiedades);
		}
		return factoria;
	}

	/**
	 * Devuelve el EntityManager del hilo, con una transacción activa.
	 * 
	 * @return EntityManager.
	 */
	public static EntityManager getEntityManager() {
		EntityManager em = entityManager.get();
		// A closed EntityManager is replaced, so a thread whose manager was closed gets a fresh
		// one instead of an error.
		if (em == null || !em.isOpen()) {
			em = getEntityManagerFactory().createEntityManager();
			entityManager.set(em);
		}
		if (em.getTransaction().isActive() && em.getTransaction().getRollbackOnly()) {
			// Una operación anterior falló: se deshace, para que la siguiente no se pierda al confirmar
			em.getTransaction().rollback();
		}
		// Every caller gets an active transaction, reads included. It stays open until a DAO
		// commits or cerrar rolls it back.
		if (!em.getTransaction().isActive()) {
			em.getTransaction().begin();
		}
		return em;
	}

	/**
	 * Vacía el contexto de persistencia del hilo, de modo que las lecturas siguientes vayan a la base de datos.
	 */
	public static void clear() {
		EntityManager em = entityManager.get();
		// Does nothing when the thread has no open EntityManager; it never creates one.
		if (em != null && em.isOpen()) {
			em.clear();
		}
	}

	/**
	 * Cierra el EntityManager del hilo, deshaciendo lo no confirmado. Se llama al terminar cada petición.
	 */
	public static void cerrar() {
		EntityManager em = entityManager.get();
		// Removed first so the thread no longer holds the manager even if rollback or close
		// throws. This matters when threads are reused across requests.
		entityManager.remove();
		if (em != null && em.isOpen()) {
			if (em.getTransaction().isActive()) {
				em.getTransaction().rollback();
			}
			em.close();
		}
	}
}
