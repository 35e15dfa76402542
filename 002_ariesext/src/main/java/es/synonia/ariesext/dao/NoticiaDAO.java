/*
 * DAO contract for Noticia that adds a lookup of its distinct category names.
 */
package es.synonia.ariesext.dao;

import es.synonia.aries.persistencia.GestionDAO;

import java.util.List;

public interface NoticiaDAO extends GestionDAO {
	public List<String> selectCategorias();
}
