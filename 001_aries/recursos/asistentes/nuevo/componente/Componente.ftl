package ${PaqueteAplicacion}.componentes${SubpaqueteI};

<#if Validable == "1">
import es.synonia.aries.aplicacion.estructura.ErrorValidacion;
import es.synonia.aries.aplicacion.estructura.InfoValidacion;
</#if>
<#if MapearIdentificadores == "1">
import es.synonia.aries.util.ComponenteComplejo;
</#if>
import nextapp.echo2.app.Column;

/**
 * Componente ${NombreElementoSolo}. En el XML de una pantalla:
 * &lt;${PaqueteAplicacion}.componentes.${NombreElemento} id="..."/&gt;
 */
public class ${NombreElementoSolo} extends Column<#if MapearIdentificadores == "1"> implements ComponenteComplejo</#if> {

	private static final long serialVersionUID = 1L;
<#if MapearIdentificadores == "1">

	/**
	 * Se llama cuando la pantalla ha creado todos sus componentes: aqui se
	 * buscan por su identificador los que usa este componente.
	 */
	public void finCarga() {
	}
</#if>
<#if Validable == "1">

	/**
	 * Valida el valor del componente.
	 * 
	 * @param info componente y valor
	 * @return el error, o null si el valor es correcto
	 */
	public ErrorValidacion validar(InfoValidacion info) {
		return null;
	}
</#if>
}
