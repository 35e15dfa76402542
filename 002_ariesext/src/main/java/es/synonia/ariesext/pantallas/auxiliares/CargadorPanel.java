/*
 * Dialog that loads the panel chosen in a list into the panel viewer. inicializar looks up the
 * list and the viewer by web id and fills the list from PControl. aceptar is reached through
 * doAceptar with no validar step. It passes the selected code to the viewer and then runs ver, a
 * helper that moves a date back by a number of hour, day, week, month or year periods.
 */
package es.synonia.ariesext.pantallas.auxiliares;

import es.synonia.aries.aplicacion.Dialogo;
import es.synonia.aries.aplicacion.componente.persiana.EjemploListModel;
import es.synonia.aries.sistema.componente.ManejadorComponentes;
import es.synonia.aries.util.DateUtil;
import es.synonia.ariesext.componentes.VisorPanel;
import es.synonia.ariesext.datos.PControl;

import java.util.Calendar;
import java.util.Date;

import nextapp.echo2.app.SelectField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Cargador Panel
 * Screen that loads the panel chosen from the list into the panel viewer.
 */
public class CargadorPanel extends Dialogo {

    private static Log log = LogFactory.getLog(CargadorPanel.class);

    private SelectField sfCodPanel;
    private VisorPanel vpVisorPanel;

    /**
     * WebIds de componentes.
     */
    static final class Constantes {
        public static final String CODPANEL     = "codPanel";
        public static final String VISORPANEL   = "visorPanel";

        /**
         * Constructor privado e único.
         */
        private Constantes() {
        }
    }

    public void inicializar() {
        log.debug("inicializar");

        sfCodPanel = (SelectField) getComponent(Constantes.CODPANEL);
        vpVisorPanel = (VisorPanel) getComponent(Constantes.VISORPANEL);
        sfCodPanel.setModel(new EjemploListModel(new PControl(), "codPanel", "descripcion"));
    }

    @Override
    public void aceptar() {
        String codPanel = (String) ManejadorComponentes.get(sfCodPanel);
        // With nothing selected, setCodPanel is not called and the viewer keeps its current panel.
        if (codPanel != null) {
            vpVisorPanel.setCodPanel(codPanel);
        }

        Date fecha = DateUtil.verDateDe(16, 9, 2009, 14, 30, 25);
        // ver is called with a fixed date, the period H and one period.
        ver(fecha, "H", 1);
    }

    /**
     * Acción del botón Aceptar en el formulario.
     */
    public void doAceptar() {
        aceptar();
    }

    /**
     * Retrocede la fecha dada el número de periodos indicado (H, D, S, M o A).
     */
    private void ver(Date fActual, String periodo, Integer numPeriodos) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(fActual);
        // The period codes are compared with equals, so they are case-sensitive; a code matching
        // none of the five branches leaves the calendar unchanged.
        if (periodo.equals("H")) {
            cal.add(Calendar.HOUR_OF_DAY, -numPeriodos);
        }
        if (periodo.equals("D")) {
            cal.add(Calendar.DATE, -numPeriodos);
        }
        if (periodo.equals("S")) {
            // A week counts as seven days, so a numPeriodos of 2 moves the date back 14 days.
            cal.add(Calendar.DATE, -numPeriodos*7);
        }
        if (periodo.equals("M")) {
            // Calendar clamps the day when the target month is shorter, so 31 March minus one
            // month gives the last day of February.
            cal.add(Calendar.MONTH, -numPeriodos);
        }
        if (periodo.equals("A")) {
            cal.add(Calendar.YEAR, -numPeriodos);
        }
    }
}
