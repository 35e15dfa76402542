package ${PaqueteAplicacion}.dao;

import es.synonia.aries.persistencia.GestionDAO;
import ${EntidadExtendida};

/**
 * DAO de ${Entidad}. ${NombreElemento}Impl lo implementa.
 */
public interface ${NombreElemento} extends GestionDAO<${Entidad}> {

}
