package ${PaqueteAplicacion}.dao.hibernate;

import es.synonia.aries.persistencia.hibernate.EntidadGenericaHibernateDAO;
import ${PaqueteAplicacion}.dao.${NombreElemento};
import ${EntidadExtendida};

/**
 * DAO Hibernate de ${Entidad}.
 */
public class ${NombreElemento}Impl extends EntidadGenericaHibernateDAO<${Entidad}> implements ${NombreElemento} {

	public ${NombreElemento}Impl() {
		super();
		setEntidad(${Entidad}.class);
	}
}
