package es.synonia.ariesext.componentes;

import java.io.Serializable;

import org.jfree.chart.JFreeChart;

/**
 * Interfaz para agrupar a todos los gráficos desarrollados con JFreeChart.
 *
 */
public interface GraficoJfc extends Grafico, Serializable {

	/** Almacena mediante constante literal el gráfico de barras. */
	public static final String TIPO_BARRAS = "B";
	/** Almacena mediante constante literal el gráfico de líneas. */
	public static final String TIPO_LINEAS = "L";
	/** Almacena mediante constante literal el gráfico de sectores. */
	public static final String TIPO_SECTORES = "S";
	/** Almacena mediante constante literal el gráfico de velocímetro. */
	public static final String TIPO_VELOCIMETRO = "V";
	
	/** Almacena mediante constante literal la orientación horizontal. */
	public static final String ORIENTACION_HORIZONTAL = "H";
	/** Almacena mediante constante literal la orientación vertical. */
	public static final String ORIENTACION_VERTICAL = "V";
	
	/** Método para declarar el tipo del gráfico. */
	public abstract void setTipo(String tipo);
	/** Método obtención del tipo de gráfico. */
	public abstract String getTipo();
	/** Método para declarar la orientación del gráfico. */
	public abstract void setOrientacion(String orientacion);
	/** Método obtención de la orientación del gráfico. */
	public abstract String getOrientacion();
	/** Método para declarar la leyenda en las categorías en el gráfico. */
	public abstract void setLeyendaCategorias(String leyendaCategorias);
	/** Método obtención de la leyenda en las categorías en el gráfico. */
	public abstract String getLeyendaCategorias();
	/** Método para declarar la leyenda en los valores del gráfico. */
	public abstract void setLeyendaValores(String leyendaValores);
	/** Método obtención de la leyenda en los valores en el gráfico. */
	public abstract String getLeyendaValores();
	/** Método para declarar si la leyenda de gráficos está presente. */
	public abstract void setMostrarLeyendaGrafico(Boolean mostrarLeyendaGrafico);
	/** Método para recuperar si la leyenda del gráfico está presente. */
	public abstract Boolean isMostrarLeyendaGrafico();
	/** Método para declarar el formato de los valores en el gráfico. */
	public abstract void setFormatoValores(String formatoValores);
	/** Método obtención del formato de los valores en el gráfico. */
	public abstract String getFormatoValores();
	/** Método para declarar la fuente del título del gráfico. */
	public abstract void setFuenteTitulo(String fuenteTitulo);
	/** Método obtención de la fuente del título en el gráfico. */
	public abstract String getFuenteTitulo();
	/** Método para declarar la fuente en el gráfico. */
	public abstract void setFuente(String fuente);
	/** Método obtención de la fuente en el gráfico. */
	public abstract String getFuente();
	/** Método para declarar el color del gráfico. */
	public abstract void setColor1(String color1);
	/** Método para declarar el valor de comienzo del color del gráfico. */
	public abstract void setColor1Ini(Double color1Ini);
	/** Método para declarar el valor final del color del gráfico. */
	public abstract void setColor1Fin(Double color1Fin);
	/** Método para declarar el color del gráfico. */
	public abstract void setColor2(String color2);
	/** Método para declarar el valor de comienzo del color del gráfico. */
	public abstract void setColor2Ini(Double color2Ini);
	/** Método para declarar el valor final del color del gráfico.  */
	public abstract void setColor2Fin(Double color2Fin);
	/** Método para declarar el color del gráfico. */
	public abstract void setColor3(String color3);
	/** Método para declarar el valor de comienzo del color del gráfico. */
	public abstract void setColor3Ini(Double color3Ini);
	/** Método para declarar el valor final del color del gráfico. */
	public abstract void setColor3Fin(Double color3Fin);
	
	/** Método para añadir series de datos al gráfico. */
	public abstract void addSerie(String serie);
	/** Método para añadir series de datos al gráfico. */
	public abstract void addSerie(String serie, String categoria);
	/** Método para añadir categorías al gráfico. */
	public abstract void addCategoria(String categoria);
	/** Método para añadir categorías al gráfico. */
	public abstract void addCategoria(String categoria, String serie);
	/** Método para declarar los valores numéricos a añadir al gráfico. */
	public abstract void setValor(Number valor);
	/** Método para declarar los valores numéricos de las series a añadir al gráfico. */
	public abstract void setValor(String serie, Number valor);
	/** Método para declarar los valores numéricos de las series a añadir al gráfico. */
	public abstract void setValor(Number valor, int indice);
	/** Método inicializador de los datos de los gráficos. */
	public abstract void inicializar();
    /** Método que devuelve la instancia del gráfico cargado. */
	public abstract JFreeChart getGrafico();
}
