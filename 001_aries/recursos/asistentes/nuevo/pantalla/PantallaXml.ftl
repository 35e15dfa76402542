<?xml version="1.0" encoding="UTF-8"?>
<Pantalla titulo="<#if opcInternacionalizar == "1">$titulo.${NombreElemento}<#else>${TituloPantalla}</#if>">
<#if nDatoGestion != "0">
	<Grid size="2">
<#list DatoGestion as d>
		<<#if d.tipo?lower_case == "boolean">CheckBox<#else>TextField</#if> id="${d.tabla}.${d.dato}" etiqueta="<@etiqueta d/>"/>
</#list>
	</Grid>
</#if>
<#if nDatoBusqueda != "0">
	<Grid size="2">
<#list DatoBusqueda as d>
		<TextField id="${d.tabla}.${d.dato}" etiqueta="<@etiqueta d/>"/>
</#list>
	</Grid>
	<Bloque id="resultados" titulo="Resultados">
		<Tabla id="tabla">
<#list DatoBusqueda as d>
			<Columna id="${d.dato}" headerValue="<@etiqueta d/>"/>
</#list>
		</Tabla>
	</Bloque>
</#if>
</Pantalla>
<#macro etiqueta d><#if opcInternacionalizar == "1">$general.${d.eti}<#else>${d.Dato}</#if></#macro>
