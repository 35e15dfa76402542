/*
 * Search screen for PlantillaCorreo records. inicializar sets the entity class and takes the inner
 * table of the "ordenacion" component, so results can be sorted by its columns. The
 * package-private string constants hold the field ids for code, subject and text and the results
 * id.
 */
package es.synonia.ariesext.pantallas;

import es.synonia.aries.aplicacion.Busqueda;
import es.synonia.aries.aplicacion.componente.TablaSeleccionYOrdenacion;
import es.synonia.aries.aplicacion.componente.tabla.Tabla;
import es.synonia.ariesext.datos.PlantillaCorreo;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Pantalla búsqueda de las plantillas de correo.
 * 
 */
public class PlantillaCorreoBusqueda extends Busqueda<PlantillaCorreo> {

    // *******************************************************************************
    //
    // CONSTANTES
    //
    // *******************************************************************************
    private static final long serialVersionUID = 1L;

    private static Log  log                     = LogFactory.getLog(PlantillaCorreoBusqueda.class);

    static final String PLANTILLACORREO_CODIGO  = "plantillaCorreo.codigo";
    static final String PLANTILLACORREO_ASUNTO = "plantillaCorreo.asunto";
    static final String PLANTILLACORREO_TEXTO   = "plantillaCorreo.texto";

    // Identificadores
    static final String RESULTADOS              = "Resultados";

    public void inicializar() {
        log.debug("inicializar");

        // The entity class is set before the sort table is bound.
        setEntidad(PlantillaCorreo.class);

        // Ordenación por columnas de la tabla
        Tabla tablaOrdenacion = ((TablaSeleccionYOrdenacion) getComponent("ordenacion")).getTabla();
        // The Tabla inside the TablaSeleccionYOrdenacion is passed on its own, not the wrapper
        // component.
        setOrdenarPorColumnas(tablaOrdenacion);
    }

}
