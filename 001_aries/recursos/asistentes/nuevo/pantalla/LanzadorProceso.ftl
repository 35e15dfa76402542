<#assign T = Entidad?has_content?then(Entidad, "Object")>
package ${PaqueteAplicacion}.pantallas${SubpaqueteI};

import es.synonia.aries.aplicacion.LanzadorProceso;
<#if PaqueteEntidad?has_content>
import ${PaqueteEntidad}.${Entidad};
</#if>

/**
 * ${TituloPantalla}: lanza el proceso bean${NombreElementoSolo},
 * un bean de Spring (Runnable) de contexto-spring.xml.
 */
public class ${NombreElementoSolo} extends LanzadorProceso<${T}> {

	private static final long serialVersionUID = 1L;

	@Override
	public void inicializar() {
<#if Entidad?has_content>
		setEntidad(${Entidad}.class);
</#if>
		setBeanProceso("bean${NombreElementoSolo}");
	}
}
