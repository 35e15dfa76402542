/*
 * Declares the settings of a chart built from a service, data, template and parameter, on top of
 * the shared Grafico settings, with three chart type names.
 */
package es.synonia.ariesext.componentes;

import java.io.Serializable;

public interface GraficoOfc extends Grafico, Serializable { 
	public static final String TIPO_BARRAS = "barras";
	public static final String TIPO_LINEAS = "lineas";
	public static final String TIPO_SECTORES = "sectores";
	
	public void setServicio(String servicio); 
	public String getServicio();
	public void setDatos(String datos); 
	public String getDatos();
	public void setPlantilla(String plantilla);
	public String getPlantilla();
	public void setParametro(String parametro);
	public String getParametro();
}
