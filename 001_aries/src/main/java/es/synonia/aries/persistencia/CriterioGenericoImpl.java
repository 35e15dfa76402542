/*
 * Holds a search's conditions and ordering for any entity: createCriteria builds one Criteria on
 * its first call and returns that same one afterwards, while getCriteria stays null until then.
 */
package es.synonia.aries.persistencia;

/**
 * Implementación de Criterio válida para cualquier entidad.
 */
public class CriterioGenericoImpl implements Criterio {

	/**
	 * Condiciones
	 */
	private Criteria criteria;

	/**
	 * Ordenación
	 */
	private String orderByClause;

	public Criteria createCriteria() {
		if (criteria == null) {
			criteria = new Criteria();
		}
		return criteria;
	}

	public Criteria getCriteria() {
		return criteria;
	}

	public String getOrderByClause() {
		return orderByClause;
	}

	public void setOrderByClause(String orderByClause) {
		this.orderByClause = orderByClause;
	}
}
