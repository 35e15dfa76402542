/*
 * Noticia DAO that adds a JPQL query for the distinct, non-blank category names, sorted.
 */
package es.synonia.ariesext.dao.hibernate;

import es.synonia.aries.persistencia.hibernate.EntidadGenericaHibernateDAO;
import es.synonia.ariesext.dao.NoticiaDAO;
import es.synonia.ariesext.datos.Noticia;

import java.util.List;

import javax.persistence.Query;

public class NoticiaDAOImpl extends EntidadGenericaHibernateDAO implements
		NoticiaDAO {
	public NoticiaDAOImpl() {
		super();
		setEntidad(Noticia.class);
	}

	@SuppressWarnings("unchecked")
	public List<String> selectCategorias() {
		// Enlists the entity manager in the current transaction before it queries.
		getEntityManager().joinTransaction();
		Query query = getEntityManager().createQuery(
				"SELECT distinct categoria FROM Noticia WHERE "
						+ "NVL(categoria, ' ') <> ' ' ORDER BY categoria");
		List<String> resultado = query.getResultList();
		getEntityManager().flush();
		return resultado;
	}
}
