package es.synonia.ariesext.pantallas;

import es.synonia.aries.aplicacion.Dialogo;
import es.synonia.ariesext.componentes.VisorPanel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Pantalla diálogo para visualizar un panel de control.
 * 
 */
public class PControlVer extends Dialogo {

    // *******************************************************************************
    //
    // CONSTANTES
    //
    // *******************************************************************************
    private static final long serialVersionUID = 1L;

    private static Log        log              = LogFactory.getLog(PControlVer.class);

    /**
     * Collection with all the screen constants.
     */
    static final class Constantes {

        public static final String VISORPANEL = "visorPanel";

        /**
         * Hidden constructor for this constants class.
         */
        private Constantes() {
            // This constructor is intentionally empty. Nothing special is needed
            // here.
        }

    }

    /**
     * The accept option is removed from the menu, so the dialog only displays the panel.
     */
    public void inicializar() {
        log.debug("inicializar");

        // El botón de aceptar no está operativo
        getMenu().quitar(getMenu().get("aceptar"));
    }

    /**
     * Left empty because the dialog has no accept action.
     */
    public void aceptar() {}

    /**
     * Método para visualizar un panel de control.
     * 
     * @param codigo del panel
     */
    public void visualizarPanel(String codigo) {
        ((VisorPanel) getComponent(Constantes.VISORPANEL)).setCodPanel(codigo);
    }

}
