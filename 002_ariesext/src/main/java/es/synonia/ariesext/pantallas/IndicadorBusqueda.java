package es.synonia.ariesext.pantallas;

import es.synonia.aries.aplicacion.Busqueda;
import es.synonia.aries.aplicacion.componente.TablaSeleccionYOrdenacion;
import es.synonia.aries.aplicacion.componente.tabla.Tabla;
import es.synonia.ariesext.datos.Indicador;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 *         Clase que contiene la implementación de la pantalla de búsqueda de
 *         IndicadorBusqueda.
 */
public class IndicadorBusqueda extends Busqueda<Indicador> {

	private static final long serialVersionUID = 1L;

	private static Log log = LogFactory.getLog(IndicadorBusqueda.class);

	static final class Constantes {

		public static final String SOLAPA = "Solapa";
		/** Componente campo de texto para el campo codigoIndicador */
		public static final String INDICADOR_CODINDICADOR = "indicador.codIndicador";

		/** Componente campo de texto para el campo descripcion */
		public static final String INDICADOR_DESCRIPCION = "indicador.descripcion";

		/** Id del componente contenedor de criterios de ordenación */
		public static final String BLOQUEORDENACION = "bloqueOrdenacion";

		/** Componente ordenación */
		public static final String ORDENACION = "ordenacion";

		/** Id del componente contenedor de resultados de la búsqueda */
		public static final String RESULTADOS = "Resultados";

		/** Nombre de la columna con el código del indicador en la tabla */
		public static final String CODINDICADOR = "codIndicador";

		/** Nombre de la columna con la descripción del indicador en la tabla */
		public static final String DESCRIPCION = "descripcion";
		
		/** Clase No Instanciable */
		private Constantes() {
		}
	}

    // Métodos

    /**
     * Inicializa los componentes utilizados y los argumentos a los mismos. Es el primer método ejecutado
     * y sólo se ejecuta una vez tras crear la pantalla.
     */
    @Override
	public void inicializar() {
		log.debug("inicializar");
		setEntidad(Indicador.class);
		// The results can be sorted by the columns chosen in this table.
		Tabla tablaOrdenacion = ((TablaSeleccionYOrdenacion) getComponent(Constantes.ORDENACION)).getTabla();
		setOrdenarPorColumnas(tablaOrdenacion);	
    }

   
}
