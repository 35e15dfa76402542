package es.synonia.ariesext.componentes;

/**
 * Interfaz para agrupar a todas las clases de gráficos.
 *
 */
public interface Grafico {
	/** Almacena mediante constante literal la alineación del texto en horizontal. */
	public static final String ALINEACION_HORIZONTAL = "H";
	/** Almacena mediante constante literal la alineación del texto en vertical. */
	public static final String ALINEACION_VERTICAL = "V";
	/** Almacena mediante constante literal la alineación del texto en diagonal. */
	public static final String ALINEACION_DIAGONAL = "D";
	/** Valor por defecto del color de fondo. */
	public final static String RGB_FONDO_DEFECTO = "255,255,255";
	/** Valor por defecto del color de gráfico. */
	public final static String RGB_COLOR_DEFECTO = "0,0,255";
	
	
	/** Método obtención del ancho en el gráfico. */
	public abstract int getWidth();
	/** Método para declarar el ancho en el gráfico. */
	public abstract void setWidth(int width);
	/** Método obtención de la altura del gráfico. */
	public abstract int getHeight();
	/** Método para declarar la altura en el gráfico. */
	public abstract void setHeight(int height);
	/** Método obtención del título del gráfico. */
	public abstract String getTitulo();
	/** Método para declarar el título en el gráfico. */
	public abstract void setTitulo(String titulo);
	/** Método obtención del color de fondo del gráfico. */
	public abstract String getColorFondo();
	/** Método para declarar el color de fondo del gráfico. */
	public abstract void setColorFondo(String colorFondo);
	/** Método obtención del color del gráfico. */
	public abstract String getColorGrafico();
	/** Método para declarar el color del gráfico. */
	public abstract void setColorGrafico(String colorGrafico);
	/** Método obtención de la marca de rejilla en el gráfico. */
	public abstract int getSinRejilla();
	/** Método para declarar la marca de rejilla en el gráfico. */
	public abstract void setSinRejilla(int sinRejilla);
	/** Método obtención del grosor de línea del gráfico. */
	public abstract String getGrosorLinea();
	/** Método para declarar el grosor de línea del gráfico. */
	public abstract void setGrosorLinea(String grosorLinea);
	/** Método obtención de la marca mínima en el gráfico. */
	public abstract String getMinY();
	/** Método para declarar la marca mínima en el gráfico. */
	public abstract void setMinY(String minY);
	/** Método obtención de la marca máxima en el gráfico. */
	public abstract String getMaxY();
	/** Método para declarar la marca máxima en el gráfico. */
	public abstract void setMaxY(String maxY);
	/** Método obtención del paso en el gráfico. */
	public abstract String getStepY();
	/** Método para declarar el paso en el gráfico. */
	public abstract void setStepY(String stepY);
	/** Método obtención de la alineación en el gráfico. */
	public abstract String getAlineacion();
	/** Método para declarar la alineación en el gráfico. */
	public abstract void setAlineacion(String alineacion);
	/** Método obtención de la marca <i>sin valor</i> en el gráfico. */
	public abstract String getSinValores();
	/** Método para declarar la marca <i>sin valor</i> en el gráfico. */
	public abstract void setSinValores(String sinValores);
}
