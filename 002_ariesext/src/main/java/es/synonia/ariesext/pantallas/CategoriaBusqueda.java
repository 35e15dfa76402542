/*
 * Search screen over Noticia that removes the "nuevo" entry from its menu when initialised and
 * takes its DAO as a CategoriaDAO, the one the DAO factory gives for Categoria.
 */
package es.synonia.ariesext.pantallas;

import es.synonia.aries.aplicacion.Busqueda;
import es.synonia.aries.persistencia.FactoriaDAO;
import es.synonia.ariesext.dao.CategoriaDAO;
import es.synonia.ariesext.datos.Categoria;
import es.synonia.ariesext.datos.Noticia;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CategoriaBusqueda extends Busqueda<Noticia> {

	private static final long serialVersionUID = 1L;
	private static Log log = LogFactory.getLog(CategoriaBusqueda.class);
	private CategoriaDAO dao = null;
	
    @Override
	public void inicializar() {
		log.debug("inicializar");
		setEntidad(Noticia.class);
		getMenu().quitar(getMenu().get("nuevo"));
    }
    
	@Override
	protected CategoriaDAO getDAO() {
		// Looked up on the first call and reused afterwards.
		if (dao == null) {
			dao = (CategoriaDAO)FactoriaDAO.getInstancia().get(Categoria.class);
		}
		return dao;
	}}
