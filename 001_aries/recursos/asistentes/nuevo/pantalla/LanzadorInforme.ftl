<#assign T = Entidad?has_content?then(Entidad, "Object")>
package ${PaqueteAplicacion}.pantallas${SubpaqueteI};

import es.synonia.aries.aplicacion.Lanzador;
<#if PaqueteEntidad?has_content>
import ${PaqueteEntidad}.${Entidad};
</#if>

/**
 * ${TituloPantalla}: genera un informe con los valores de sus campos.
 */
public class ${NombreElementoSolo} extends Lanzador<${T}> {

	private static final long serialVersionUID = 1L;

	@Override
	public void inicializar() {
<#if Entidad?has_content>
		setEntidad(${Entidad}.class);
</#if>
	}

	/**
	 * Genera el informe con los valores de los campos, ya validados.
	 */
	@Override
	public void ejecutar() {
	}
}
