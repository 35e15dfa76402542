<#assign T = Entidad?has_content?then(Entidad, "Object")>
package ${PaqueteAplicacion}.pantallas${SubpaqueteI};

import es.synonia.aries.aplicacion.PantallaGeneral;
<#if PaqueteEntidad?has_content>
import ${PaqueteEntidad}.${Entidad};
</#if>

/**
 * ${TituloPantalla}.
 */
public class ${NombreElementoSolo} extends PantallaGeneral<${T}> {

	private static final long serialVersionUID = 1L;

	@Override
	public void inicializar() {
<#if Entidad?has_content>
		setEntidad(${Entidad}.class);
</#if>
	}
}
