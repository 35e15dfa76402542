<#if PaqueteAplicacion != "">
package ${PaqueteAplicacion};

</#if>
/**
 * Claves del fichero de recursos ${NombreRecurso}.
 * Clase generada por el plugin Aries: no modificar, se regenera al guardar ${NombreRecurso}.
 */
public final class ${NombreClase} {
<#if Constantes??>
<#list Constantes as constante>

	/** ${constante.valor} */
	public static final String ${constante.nombre} = "${constante.clave?j_string}";
</#list>
</#if>

	private ${NombreClase}() {
	}
}
