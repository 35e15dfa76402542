/*
 * Process-launch screen whose initialisation names the bean "beanCalculoIndicadoresProceso" as the
 * process the base launcher works with.
 */
package es.synonia.ariesext.pantallas;

import es.synonia.aries.aplicacion.LanzadorProceso;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CalculoIndicadores extends LanzadorProceso<Object> {
	
	private static final long serialVersionUID = 1L;
	private static Log log = LogFactory.getLog(CalculoIndicadores.class);
		
    @Override
	public void inicializar() {
		log.debug("inicializar");
		setBeanProceso("beanCalculoIndicadoresProceso");
    }
    	
}
