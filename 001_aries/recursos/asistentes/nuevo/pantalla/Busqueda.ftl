package ${PaqueteAplicacion}.pantallas${SubpaqueteI};

import es.synonia.aries.aplicacion.Busqueda;
import ${PaqueteEntidad}.${Entidad};

/**
 * ${TituloPantalla}: busqueda de ${Entidad}.
 */
public class ${NombreElementoSolo} extends Busqueda<${Entidad}> {

	private static final long serialVersionUID = 1L;

	@Override
	public void inicializar() {
		setEntidad(${Entidad}.class);
	}
}
