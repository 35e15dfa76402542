/*
 * Provides the search screen for news items on top of the generic Busqueda base. inicializar binds
 * it to Noticia and passes the table inside the ordenacion selection-and-order component to
 * setOrdenarPorColumnas, which sets the initial ordering of the results.
 */
package es.synonia.ariesext.pantallas;

import es.synonia.aries.aplicacion.Busqueda;
import es.synonia.aries.aplicacion.componente.TablaSeleccionYOrdenacion;
import es.synonia.aries.aplicacion.componente.tabla.Tabla;
import es.synonia.ariesext.datos.Noticia;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Búsqueda de noticias.
 */
public class NoticiaBusqueda extends Busqueda<Noticia> {
    /** Serial version UID. */
    private static final long serialVersionUID = 1L;
    /** Log de la clase. */
    private static Log log = LogFactory.getLog(NoticiaBusqueda.class);

    /**
     * Clase de constantes.
     */
    static final class Constantes {
        /** Constante "Solapa". */
        public static final String SOLAPA = "Solapa";
        /** Constante "noticia.titulo". */
        public static final String NOTICIA_TITULO = "noticia.titulo";
        /** Constante "bloqueOrdenacion". */
        public static final String BLOQUEORDENACION = "bloqueOrdenacion";
        /** Constante "ordenacion". */
        public static final String ORDENACION = "ordenacion";
        /** Constante "Resultados". */
        public static final String RESULTADOS = "Resultados";
        /** Constante "codNoticia". */
        public static final String CODNOTICIA = "codNoticia";
        /** Constante "titulo". */
        public static final String TITULO = "titulo";
        /** Constante "fechaInicio". */
        public static final String FECHAINICIO = "fechaInicio";
        /** Constante "fechaFin". */
        public static final String FECHAFIN = "fechaFin";
        /** Constructor privado. */
        private Constantes() {
        }
    }

    /** {@inheritDoc} */
    public void inicializar() {
        log.debug("inicializar");
        // Binds the search to the Noticia entity before the ordering table is configured.
        setEntidad(Noticia.class);

        // Ordenación inicial
        Tabla tablaOrdenacion = ((TablaSeleccionYOrdenacion) getComponent(Constantes.ORDENACION)).getTabla();
        // The cast expects the component with id ordenacion to be a TablaSeleccionYOrdenacion. Any
        // other type throws ClassCastException, and a missing component causes a
        // NullPointerException on getTabla.
        setOrdenarPorColumnas(tablaOrdenacion);
    }

}
