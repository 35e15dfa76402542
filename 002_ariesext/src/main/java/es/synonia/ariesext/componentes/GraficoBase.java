package es.synonia.ariesext.componentes;

/**
 * Implementación por defecto de la interfaz {@link Grafico}. Sirve como base para las implementaciones de las clases de gráficos.
 *
**/
public final class GraficoBase implements Grafico {
	
	/** Almacena el ancho del gráfico.  */
	private int width = 0;
	/** Almacena la altura del gráfico.  */
	private int height = 300;
	/** Almacena el título del gráfico.  */
	private String titulo;
	/** Almacena el color de fondo del gráfico. */
	private String colorFondo = Grafico.RGB_FONDO_DEFECTO;
	/** Almacena el color del gráfico. */
	private String colorGrafico = Grafico.RGB_COLOR_DEFECTO;
	/** Almacena si la rejilla del gráfico está presente. */
	private int sinRejilla = 0;
	/** Almacena el grosor de la línea del objeto. */
	private String grosorLinea = "3";
	/** Almacena la alineación del texto del gráfico.  */
	private String alineacion = Grafico.ALINEACION_HORIZONTAL;
	/** Almacena el mínimo sobre el eje Y del gráfico. */
	private String minY;
	/** Almacena el máximo sobre el eje Y del gráfico. */
	private String maxY;
	/** Almacena el tamaño del paso sobre las divisiones sobre el eje Y del gráfico. */
	private String stepY;
	/** Almacena la marca <i>sin valores</i> del gráfico. */
	private String sinValores = "0";
	
	/** Método obtención del ancho en el gráfico. */
	public int getWidth() {
		return width;
	}
	/** Método para declarar el ancho en el gráfico. */
	public void setWidth(int width) {
		this.width = width;
	}
	/** Método obtención de la altura del gráfico. */
	public int getHeight() {
		return height;
	}
	/** Método para declarar la altura en el gráfico. */
	public void setHeight(int height) {
		this.height = height;
	}
	/** Método obtención del título del gráfico. */
	public String getTitulo() {
		return titulo;
	}
	/** Método para declarar el título en el gráfico. */
	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}
	/** Método obtención del color de fondo del gráfico. */
	public String getColorFondo() {
		return colorFondo;
	}
	/** Método para declarar el color de fondo del gráfico. */
	public void setColorFondo(String colorFondo) {
		this.colorFondo = colorFondo;
	}
	/** Método obtención del color del gráfico. */
	public String getColorGrafico() {
		return colorGrafico;
	}
	/** Método para declarar el color del gráfico. */
	public void setColorGrafico(String colorGrafico) {
		this.colorGrafico = colorGrafico;
	}
	/** Método obtención de la marca de rejilla en el gráfico. */
	public int getSinRejilla() {
		return sinRejilla;
	}
	/** Método para declarar la marca de rejilla en el gráfico. */
	public void setSinRejilla(int sinRejilla) {
		this.sinRejilla = sinRejilla;
	}
	/** Método obtención del grosor de línea del gráfico. */
	public String getGrosorLinea() {
		return grosorLinea;
	}
	/** Método para declarar el grosor de línea del gráfico. */
	public void setGrosorLinea(String grosorLinea) {
		this.grosorLinea = grosorLinea;
	}
	/** Método obtención de la marca mínima en el gráfico. */
	public String getMinY() {
		return minY;
	}
	/** Método para declarar la marca mínima en el gráfico. */
	public void setMinY(String minY) {
		this.minY = minY;
	}
	/** Método obtención de la marca máxima en el gráfico. */
	public String getMaxY() {
		return maxY;
	}
	/** Método para declarar la marca máxima en el gráfico. */
	public void setMaxY(String maxY) {
		this.maxY = maxY;
	}
	/** Método obtención del paso en el gráfico. */
	public String getStepY() {
		return stepY;
	}
	/** Método para declarar el paso en el gráfico. */
	public void setStepY(String stepY) {
		this.stepY = stepY;
	}
	/** Método obtención de la alineación en el gráfico. */
	public String getAlineacion() {
		return alineacion;
	}
	/** Método para declarar la alineación en el gráfico. */
	public void setAlineacion(String alineacion) {
		this.alineacion = alineacion;
	}
	/** Método obtención de la marca <i>sin valor</i> en el gráfico. */
	public String getSinValores() {
		return sinValores;
	}
	/** Método para declarar la marca <i>sin valor</i> en el gráfico. */
	public void setSinValores(String sinValores) {
		this.sinValores = sinValores;
	}
	
}
