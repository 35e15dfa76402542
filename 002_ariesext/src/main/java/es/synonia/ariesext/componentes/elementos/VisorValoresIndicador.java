package es.synonia.ariesext.componentes.elementos;

import es.synonia.ariesext.datos.Indicador;

import java.io.Serializable;

/**
 * Componente para la presentación de valores de un indicador.
 * <p>
 * Dado un filtro (como puede ser 'anual:12') y un indicador, se mostrarán el
 * resto de valores. El formato del filtro depende del tipo de indicador.
 * </p>
 * <p>
 * Además, permite presentar los valores en forma de gráfico
 * </p>
 */
public interface VisorValoresIndicador extends Serializable {
	/** Color de fondo por defecto */
	public static final String COLOR_FONDO = "248,236,224";
	/** Color del gráfico por defecto */
	public static final String COLOR_GRAFICO = "223,116,1";

	/**
	 * @return el indicador del que se muestran los datos
	 */
	public Indicador getIndicador();

	/**
	 * @param codIndicador
	 *            código del indicador del que se muestran los datos
	 */
	public void setCodIndicador(String codIndicador);

	/**
	 * @return código del indicador del que se muestran los datos
	 */
	public String getCodIndicador();

	/**
	 * @return el filtro de los valores a mostrar del indicador. El formato
	 *         depende del tipo de indicador
	 */
	public String getFiltro();

	/**
	 * @param filtro
	 *            filtro de los valores a mostrar del indicador. El formato
	 *            depende del tipo de indicador
	 */
	public void setFiltro(String filtro);

}
