package ${PaqueteAplicacion}.pantallas${SubpaqueteI};

import es.synonia.aries.aplicacion.Gestion;
import ${PaqueteEntidad}.${Entidad};

/**
 * ${TituloPantalla}: alta, correccion y borrado de ${Entidad}.
 */
public class ${NombreElementoSolo} extends Gestion<${Entidad}> {

	private static final long serialVersionUID = 1L;

	@Override
	public void inicializar() {
		setEntidad(${Entidad}.class);
	}
}
