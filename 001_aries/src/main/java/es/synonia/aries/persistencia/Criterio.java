package es.synonia.aries.persistencia;

/**
 * Criterio de búsqueda de un DAO: condiciones (Criteria) y ordenación.
 */
public interface Criterio {

	/**
	 * Crea, si no existen, las condiciones del criterio y las devuelve.
	 * 
	 * @return condiciones del criterio, unidas por AND.
	 */
	public Criteria createCriteria();

	/**
	 * Devuelve las condiciones del criterio.
	 * 
	 * @return condiciones, o null si no se han creado.
	 */
	public Criteria getCriteria();

	/**
	 * Devuelve la ordenación.
	 * 
	 * @return ordenación, o null.
	 */
	public String getOrderByClause();

	/**
	 * Establece la ordenación, que sustituye a la que hubiera. Es una lista de campos separados por comas,
	 * cada uno seguido opcionalmente de asc o desc.
	 * 
	 * @param orderByClause ordenación.
	 */
	public void setOrderByClause(String orderByClause);
}
