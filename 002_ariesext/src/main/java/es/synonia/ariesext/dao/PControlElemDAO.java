/*
 * DAO contract for PControlElem, with no operations beyond GestionDAO.
 */
package es.synonia.ariesext.dao;

import es.synonia.aries.persistencia.GestionDAO;

public interface PControlElemDAO extends GestionDAO {

}
