/*
 * DAO contract for categories, with no operations beyond GestionDAO.
 */
package es.synonia.ariesext.dao;

import es.synonia.aries.persistencia.GestionDAO;

public interface CategoriaDAO extends GestionDAO {

}
