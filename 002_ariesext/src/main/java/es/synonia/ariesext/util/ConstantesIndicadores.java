package es.synonia.ariesext.util;

/**
 * Esta clase contiene constantes generales para la trabajar con indicadores
 */
public final class ConstantesIndicadores {

	/**
	 * One-letter chart type codes compared as strings; each code must stay distinct.
	 */
	public static final String TIPO_GRAFICO_VELOCIMETRO = "X";
	public static final String TIPO_GRAFICO_LINEAS = "L";
	public static final String TIPO_GRAFICO_BARRAS_HORIZONTAL = "H";
	public static final String TIPO_GRAFICO_BARRAS_VERTICAL = "V";
	public static final String TIPO_GRAFICO_SECTORES = "S";

	/**
	 * Constructor
	 */
	private ConstantesIndicadores() {
	}

}
