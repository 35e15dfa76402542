/*
 * Test dialog that points the OpenFlashChart component at a data source chosen from three options,
 * together with a typed parameter. inicializar looks up the fields by web id and fills the service
 * and template lists. aceptar then puts the chart in one of two modes, either a direct data
 * address or a named service with a parameter. It also sets the template key and calls finCarga to
 * send it all. doAceptar runs validar first and stops on failure.
 */
package es.synonia.ariesext.pantallas.auxiliares;

import es.synonia.aries.aplicacion.AplicacionAries;
import es.synonia.aries.aplicacion.Dialogo;
import es.synonia.aries.aplicacion.componente.persiana.OrdenableListModel;
import es.synonia.aries.aplicacion.estructura.ClaveValor;
import es.synonia.aries.sistema.componente.ExcepcionValorIncorrecto;
import es.synonia.aries.sistema.mensaje.MensajeUsuarioUtil;
import es.synonia.ariesext.componentes.OpenFlashChart;

import nextapp.echo2.app.SelectField;
import nextapp.echo2.app.TextField;
import nextapp.echo2.webcontainer.ContainerContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Cargador con especificaciones para gráficos Ofc.
 *
 */
public class CargadorOfc extends Dialogo {

    private static Log log = LogFactory.getLog(CargadorOfc.class);

    private SelectField sfServicio;
    private TextField tfParametro;
    private SelectField sfPlantilla;

    /**
     * WebIds de componentes.
     */
    static final class Constantes {
        public static final String SERVICIO    = "servicio";
        public static final String PARAMETRO   = "parametro";
        public static final String PLANTILLA   = "plantilla";
        public static final String OFC         = "ofc";

        /**
         * Constructor privado e único.
         */
        private Constantes() {
        }
    }

    public void inicializar() {
        log.debug("inicializar");

        // servicio
        sfServicio = (SelectField) getComponent(Constantes.SERVICIO);
        // These keys are the strings aceptar tests; for each entry the stored key equals its
        // label.
        ClaveValor[] listaServicios = new ClaveValor[3];
        listaServicios[0] = new ClaveValor("GraficoIndicador", "GraficoIndicador");
        listaServicios[1] = new ClaveValor("ServicioOfcOtro", "ServicioOfcOtro");
        listaServicios[2] = new ClaveValor("ServletOfcIndicador", "ServletOfcIndicador");
        OrdenableListModel lmServicios = new OrdenableListModel(listaServicios);
        sfServicio.setModel(lmServicios);

        // parametro
        tfParametro = (TextField) getComponent(Constantes.PARAMETRO);

        // plantilla
        sfPlantilla = (SelectField) getComponent(Constantes.PLANTILLA);
        ClaveValor[] listaPlantillas = new ClaveValor[3];
        listaPlantillas[0] = new ClaveValor("barras", "Barras");
        listaPlantillas[1] = new ClaveValor("lineas", "Lineas");
        listaPlantillas[2] = new ClaveValor("sectores", "Sectores");
        OrdenableListModel lmPlantillas = new OrdenableListModel(listaPlantillas);
        sfPlantilla.setModel(lmPlantillas);
    }

    @Override
    public void aceptar() {
        OpenFlashChart ofc = (OpenFlashChart) getComponent(Constantes.OFC);
        String seleccionado = (String) ((ClaveValor) sfServicio.getSelectedItem()).getClave();

        // opciones
        if (seleccionado.equals("ServletOfcIndicador")) {
            // The data address is built from the raw text, so a parameter of 42 gives
            // "ofcIndicador?parametro=42"; servicio and parametro are set to null so no value from
            // an earlier choice stays on the component.
            String datos = "ofcIndicador?parametro=" + tfParametro.getText();
            ofc.setDatos(datos);
            ofc.setServicio(null);
            ofc.setParametro(null);
        }
        if (seleccionado.equals("GraficoIndicador")) {
            // Clearing datos here removes an address left on the same component by an earlier
            // ServletOfcIndicador run.
            ofc.setDatos(null);
            ofc.setServicio(seleccionado);
            ofc.setParametro(tfParametro.getText());
        }
        if (seleccionado.equals("ServicioOfcOtro")) {
            ofc.setDatos(null);
            ofc.setServicio(seleccionado);
            // Here the parameter given to the chart is the name of a session attribute, not the
            // user's text; the text itself is stored in the HTTP session under codIndicador
            // through the Echo2 container context.
            String nombreVariable = "codIndicador";
            ofc.setParametro(nombreVariable);
            // el parámetro se recoge de sesión
            AplicacionAries apAries = AplicacionAries.getAplicacionAries();
            ContainerContext cContext = (ContainerContext)
                    apAries.getContextProperty(ContainerContext.CONTEXT_PROPERTY_NAME);
            cContext.getSession().setAttribute(nombreVariable, tfParametro.getText());
        }

        // con independencia de la opción, se pasa la plantilla
        ofc.setPlantilla((String) ((ClaveValor) sfPlantilla.getSelectedItem()).getClave());

        // enviar y refrescar gráfico
        ofc.finCarga();
    }

    /**
     * Acción del botón Aceptar en el formulario.
     */
    public void doAceptar() {
        try {
            if (!validar()) {
                return;
            }
        }
        catch (ExcepcionValorIncorrecto e) {
            MensajeUsuarioUtil.mostrarErrorComponente(e);
            return;
        }

        aceptar();
    }
}
