package es.synonia.ariesext.pantallas;

import es.synonia.aries.aplicacion.Busqueda;
import es.synonia.aries.aplicacion.componente.TablaSeleccionYOrdenacion;
import es.synonia.aries.aplicacion.componente.tabla.Tabla;
import es.synonia.ariesext.datos.PControl;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Búsqueda de paneles de control.
 */
public class PControlBusqueda extends Busqueda<PControl> {
    /** Serial version UID. */
    private static final long serialVersionUID = 1L;
    /** Log de la clase. */
    private static Log log = LogFactory.getLog(PControlBusqueda.class);

    /**
     * Clase de constantes.
     */
    static final class Constantes {
        /** Constante "Solapa". */
        public static final String SOLAPA = "Solapa";
        /** Constante "pControl.descripcion". */
        public static final String PCONTROL_DESCRIPCION = "pControl.descripcion";
        /** Constante "bloqueOrdenacion". */
        public static final String BLOQUEORDENACION = "bloqueOrdenacion";
        /** Constante "ordenacion". */
        public static final String ORDENACION = "ordenacion";
        /** Constante "Resultados". */
        public static final String RESULTADOS = "Resultados";
        /** Constante "codPanel". */
        public static final String CODPANEL = "codPanel";
        /** Constante "descripcion". */
        public static final String DESCRIPCION = "descripcion";
        /** Constructor privado. */
        private Constantes() {
        }
    }

    /** {@inheritDoc} */
    public void inicializar() {
        // Sets the PControl entity and the initial sort order.
        log.debug("inicializar");
        setEntidad(PControl.class);

        // Ordenación inicial
        Tabla tablaOrdenacion = ((TablaSeleccionYOrdenacion) getComponent(Constantes.ORDENACION)).getTabla();
        // Initial search ordering is taken from the columns chosen in the "ordenacion" selection
        // table.
        setOrdenarPorColumnas(tablaOrdenacion);
    }
}
