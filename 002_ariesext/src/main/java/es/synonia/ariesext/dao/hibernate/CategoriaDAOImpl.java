/*
 * Lists news categories through the generic Hibernate DAO by querying Noticia with a
 * distinct-category projection. Each resulting category string is wrapped in an otherwise empty
 * Noticia, so callers receive entities that carry only the category. contar counts these wrapped
 * results.
 */
package es.synonia.ariesext.dao.hibernate;

import es.synonia.aries.persistencia.Criterio;
import es.synonia.aries.persistencia.hibernate.EntidadGenericaHibernateDAO;
import es.synonia.ariesext.dao.CategoriaDAO;
import es.synonia.ariesext.datos.Noticia;

import java.util.ArrayList;
import java.util.List;

public class CategoriaDAOImpl extends EntidadGenericaHibernateDAO implements
		CategoriaDAO {

	public CategoriaDAOImpl() {
		super();
		setEntidad(Noticia.class);
	}

	@Override
	public List<Noticia> buscar(Criterio criterio, int primero, int maximo) {

		// Results are sorted by category.
		criterio.setOrderByClause("CATEGORIA");

		List lista = super.buscar(criterio, primero, maximo);

		List<Noticia> ret = new ArrayList<Noticia>();
		for (int i = 0; i < lista.size(); i++) {
			// Null categories are skipped, so the list can be shorter than the query result.
			if (lista.get(i) != null) {
				Noticia noticia = new Noticia();
				noticia.setCategoria(lista.get(i).toString());
				ret.add(noticia);
			}
		}

		return ret;
	}

	public Long contar(Criterio criterio) {

		// Counts the list buscar returns for (0, 0), so null categories dropped there are not
		// counted.
		return Long.valueOf(buscar(criterio, 0, 0).size());
	}

	/**
	 * Replaces the default projection so that buscar selects only distinct category values from
	 * the entity under its alias.
	 */
	protected String getProyeccionBuscar() {

		StringBuffer proyeccion = new StringBuffer();

		proyeccion.append(" select distinct categoria ");
		proyeccion.append(" from ");
		proyeccion.append(getNombreEntidad());
		proyeccion.append(" ");
		proyeccion.append(getAliasEntidad());

		return proyeccion.toString();

	}
}
