<Opcion id="${NombreElemento}" texto="<#if opcInternacionalizar == "1">$titulo.${NombreElemento}<#else>${TituloPantalla}</#if>"/>
