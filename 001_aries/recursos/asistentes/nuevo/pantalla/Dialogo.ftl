<#assign T = Entidad?has_content?then(Entidad, "Object")>
package ${PaqueteAplicacion}.pantallas${SubpaqueteI};

import es.synonia.aries.aplicacion.Dialogo;
<#if PaqueteEntidad?has_content>
import ${PaqueteEntidad}.${Entidad};
</#if>

/**
 * ${TituloPantalla}: dialogo con las opciones aceptar y cancelar.
 */
public class ${NombreElementoSolo} extends Dialogo<${T}> {

	private static final long serialVersionUID = 1L;

	@Override
	public void inicializar() {
<#if Entidad?has_content>
		setEntidad(${Entidad}.class);
</#if>
	}

	/**
	 * Acepta los valores de los campos, ya validados, y cierra el dialogo.
	 */
	@Override
	public void aceptar() {
		cerrar();
	}
}
