package es.synonia.ariesext.componentes.elementos;

import es.synonia.aries.persistencia.DAOUtils;
import es.synonia.ariesext.datos.Indicador;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implementación del interface VisorValoresIndicador.
 * <p>
 * Dado un filtro (como puede ser 'anual:12') y un indicador, se mostrarán el
 * resto de valores. El formato del filtro depende del tipo de indicador.
 * </p>
 */
public class VisorValoresIndicadorBase implements
		es.synonia.ariesext.componentes.elementos.VisorValoresIndicador {
	/**
	 * The logger is registered under the interface's name, so its output appears under
	 * VisorValoresIndicador.
	 */
	private static Log log = LogFactory
			.getLog(es.synonia.ariesext.componentes.elementos.VisorValoresIndicador.class);

	private String codIndicador;
	private Indicador indicador;
	private String filtro;

	/**
	 * @return el indicador del que se muestran los datos
	 */
	public Indicador getIndicador() {
		return indicador;
	}

	/**
	 * @return código del indicador del que se muestran los datos
	 */
	public String getCodIndicador() {
		return codIndicador;
	}

	/**
	 * @param codIndicador
	 *            código del indicador del que se muestran los datos
	 */
	public void setCodIndicador(String codIndicador) {
		log.debug("setCodIndicador " + codIndicador);
		this.codIndicador = codIndicador;
		// Setting the code reads the indicator right away. getIndicador returns what that read
		// gave, and when it is null VisorValoresIndicadorJfc draws nothing.
		Indicador ejemplo = new Indicador();
		ejemplo.setCodIndicador(codIndicador);
		indicador = (Indicador) DAOUtils.leer(ejemplo);
		if (indicador == null) {
			// no se encuentra el indicador
		}
	}

	/**
	 * @return el filtro de los valores a mostrar del indicador. El formato
	 *         depende del tipo de indicador
	 */
	public String getFiltro() {
		return filtro;
	}

	/**
	 * @param filtro
	 *            filtro de los valores a mostrar del indicador. El formato
	 *            depende del tipo de indicador
	 */
	public void setFiltro(String filtro) {
		log.debug("setFiltro " + filtro);
		this.filtro = filtro;
	}

}
