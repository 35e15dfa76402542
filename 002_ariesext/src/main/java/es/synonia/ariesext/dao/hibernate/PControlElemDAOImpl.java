/*
 * Generic DAO for PControlElem whose searches always come sorted by panel code and then by element
 * order.
 */
package es.synonia.ariesext.dao.hibernate;

import es.synonia.aries.persistencia.Criterio;
import es.synonia.aries.persistencia.hibernate.EntidadGenericaHibernateDAO;
import es.synonia.ariesext.dao.PControlElemDAO;
import es.synonia.ariesext.datos.PControlElem;

import java.util.List;

public class PControlElemDAOImpl extends EntidadGenericaHibernateDAO implements
		PControlElemDAO {
	public PControlElemDAOImpl() {
		super();
		setEntidad(PControlElem.class);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<PControlElem> buscar(Criterio criterio, int primero, int maximo) {
		// With alias x the clause is x.PControl.codPanel,x.orden. This orders elements within each
		// panel and groups them by panel; any ordering set on the criterio beforehand is replaced.
		String orden = getAliasEntidad() + ".PControl.codPanel,"
				+ getAliasEntidad() + ".orden";
		criterio.setOrderByClause(orden);

		return super.buscar(criterio, primero, maximo);
	}

}
