/*
 * Manages a PControl record on a Gestion screen. inicializar looks up, by id, the column-count row
 * and its text field, the element table and the view button. The style validator shows the
 * column-count row only for the "Cuadricula" style, and procesarRegistroLeido reruns it after each
 * read so the layout matches the loaded record. alCambiarEstado enables the view button only in
 * CARGADO state. doVer opens the PControlVer dialog only when the table has rows and nothing is
 * unsaved, and doInsertarFila refuses new elements while the screen is LIMPIO.
 */
package es.synonia.ariesext.pantallas;

import es.synonia.aries.aplicacion.AplicacionAries;
import es.synonia.aries.aplicacion.Dialogo;
import es.synonia.aries.aplicacion.Gestion;
import es.synonia.aries.aplicacion.componente.tabla.Tabla;
import es.synonia.aries.aplicacion.estructura.ErrorValidacion;
import es.synonia.aries.aplicacion.estructura.EstadoGestion;
import es.synonia.aries.aplicacion.estructura.InfoValidacion;
import es.synonia.aries.aplicacion.util.RegistroUtil;
import es.synonia.aries.sistema.Escritorio;
import es.synonia.aries.sistema.FactoriaPantalla;
import es.synonia.aries.sistema.mensaje.VentanaMensaje;
import es.synonia.aries.util.Recursos;
import es.synonia.ariesext.datos.PControl;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.TextField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Pantalla gestion de paneles de control.
 * 
 */
public class PControlGestion extends Gestion<PControl> {

    // *******************************************************************************
    //
    // CONSTANTES
    //
    // *******************************************************************************
    private static final long     serialVersionUID = 1L;

    private static Log            log = LogFactory.getLog(PControlGestion.class);

    /**
     * Row that holds the column-count input; it is hidden unless the entity style is "Cuadricula".
     */
    private Row                   rNumColumnas;

    /**
     * Text field for pControl.columnas; it is emptied together with the entity value whenever
     * another style is chosen.
     */
    private TextField             tfPControlColumnas;

    /**
     * Element table whose model row count doVer checks, so an empty panel is never opened for
     * viewing.
     */
    private Tabla                 tPControlElem;

    /**
     * Button that starts doVer; alCambiarEstado keeps it disabled in every state but CARGADO.
     */
    private Button                bVer;

    /**
     * Collection with all the screen constants.
     */
    static final class Constantes {

        /**
         * Ids passed to getComponent; inicializar casts each lookup to a fixed component type, so
         * an id must name a component of that type.
         */
        public static final String PCONTROL_CODPANEL              = "pControl.codPanel";
        public static final String PCONTROL_DESCRIPCION           = "pControl.descripcion";
        public static final String PCONTROL_ESTILO                = "pControl.estilo";

        public static final String NUMCOLUMNAS                    = "numColumnas";
        public static final String PCONTROL_COLUMNAS              = "pControl.columnas";

        public static final String PCONTROLELEM                   = "pControlElem";
        public static final String PCONTROLELEM_CODELEMENTO       = "pControlElem.codElemento";
        public static final String PCONTROLELEM_PCONTROL_CODPANEL = "pControlElem.pControl.codPanel";
        public static final String PCONTROLELEM_ORDEN             = "pControlElem.orden";
        public static final String PCONTROLELEM_TIPOELEMENTO      = "pControlElem.tipoElemento";
        public static final String PCONTROLELEM_TITULO            = "pControlElem.titulo";
        public static final String PCONTROLELEM_PARAMETROS        = "pControlElem.parametros";

        public static final String VER = "ver";

        /**
         * Hidden constructor for this constants class.
         */
        private Constantes() {
            // This constructor is intentionally empty. Nothing special is needed
            // here.
        }

    }

    public void inicializar() {
        log.debug("inicializar");

        // The entity class is set first so that getEntidad() returns a PControl in the validation
        // and view methods.
        setEntidad(PControl.class);

        rNumColumnas = (Row) getComponent(Constantes.NUMCOLUMNAS);
        tfPControlColumnas = (TextField) getComponent(Constantes.PCONTROL_COLUMNAS);
        // Hidden at start; a record read later reveals it through procesarRegistroLeido when its
        // style calls for it.
        rNumColumnas.setVisible(false);

        tPControlElem = (Tabla) getComponent(Constantes.PCONTROLELEM);

        bVer = (Button) getComponent(Constantes.VER);
    }

    /**
     * The validation info is never read, so null is accepted, as procesarRegistroLeido passes. It
     * always returns null, so it only adjusts the screen and never reports an error. The literal
     * is compared first, so a null style takes the else branch instead of throwing. Example: style
     * "Cuadricula" shows the row and keeps the columns; any other style, or null, sets columnas to
     * null, empties the field and hides the row.
     */
    public ErrorValidacion validarPControl_estilo(InfoValidacion vInfo) {
        if ("Cuadricula".equals(getEntidad().getEstilo())) {
            rNumColumnas.setVisible(true);
        } else {
            getEntidad().setColumnas(null);
            tfPControlColumnas.setText(null);
            rNumColumnas.setVisible(false);
        }

        return null;
    }

    protected void procesarRegistroLeido() {
        // para forzar que la pantalla se adapte a los valores leidos
        validarPControl_estilo(null);
    }

    @Override
    protected void finGrabar() {
        log.debug("finGrabar");

        // Copying the entity into getContenido() and clearing the modified flag means doVer no
        // longer rejects the panel as unsaved.
        setEstado(EstadoGestion.CARGADO);
        RegistroUtil.copiar(getEntidad(), getContenido());
        setModificado(Boolean.FALSE);

        VentanaMensaje.mostrarAviso(Recursos.getInstancia().get("mensaje.actualizacion.finalizada"));
    }

    /**
     * Funcion para llamar a la pantalla de diálogo que permite visualizar un panel de control.
     */
    public void doVer() {
        // Two guards are checked in order: an empty element table, then unsaved changes. Each
        // shows its own warning and returns before any dialog is created.
        if (tPControlElem.getModel().getRowCount() == 0) {
            VentanaMensaje.mostrarAviso(Recursos.getInstancia().get("mensaje.ver.no.elementos"));
            return;
        }
        if (isModificado()) {
            VentanaMensaje.mostrarAviso(Recursos.getInstancia().get("mensaje.ver.is.modificado"));
            return;
        }

        Escritorio escritorio = AplicacionAries.getAplicacion().getEscritorio();

        FactoriaPantalla factoria = new FactoriaPantalla();
        Dialogo pantalla = (Dialogo) factoria.crearPantalla("PControlVer");

        // A null from the factory is only logged at debug level; the user sees no message.
        if (pantalla == null) {
            log.debug("No se pudo crear PControlVer");
            return;
        }

        // The current screen is pushed before the dialog replaces it. The panel code is passed
        // after setPantalla, and the cast relies on the factory building a PControlVer for that
        // name.
        escritorio.pushPantalla();
        escritorio.setPantalla(pantalla);
        ((PControlVer) pantalla).visualizarPanel(getEntidad().getCodPanel());
    }

    /**
     * Este método lanza un aviso si intentamos insertar un elemento en un panel no grabado previamente.
     * 
     * @param nomTabla nombre de la tabla en la que se inserta
     */
    @Override
    public void doInsertarFila(final String nomTabla) {

        // A panel in LIMPIO state has not been saved yet, so the user is told to save the main
        // record before adding elements.
        if (getEstado() == EstadoGestion.LIMPIO) {
            VentanaMensaje.mostrarAviso(Recursos.getInstancia().get("mensaje.grabar.principal"));

            return;

        }
        super.doInsertarFila(nomTabla);
    }

    @Override
    protected void alCambiarEstado() {
        super.alCambiarEstado();

        // Only CARGADO enables bVer; every other state disables it.
        if (getEstado() == EstadoGestion.CARGADO) {
            bVer.setEnabled(true);
        } else {
            bVer.setEnabled(false);
        }
    }

}
