/*
 * Welcome screen that lets the user pick a panel code and shows that panel in the embedded panel
 * viewer. inicializar must run first: it looks up the list and the viewer by web id, fills the
 * list from PControl and seeds the application-wide news variables map if no screen has set it
 * yet. doCargar then reads the selected code and hands it to the viewer.
 */
package es.synonia.ariesext.pantallas.auxiliares;

import es.synonia.aries.aplicacion.AplicacionAries;
import es.synonia.aries.aplicacion.PantallaGeneral;
import es.synonia.aries.aplicacion.componente.persiana.EjemploListModel;
import es.synonia.aries.sistema.componente.ManejadorComponentes;
import es.synonia.ariesext.componentes.VisorPanel;
import es.synonia.ariesext.componentes.elementos.VisorNoticias;
import es.synonia.ariesext.datos.PControl;

import java.util.HashMap;
import java.util.Map;

import nextapp.echo2.app.SelectField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Bienvenida extends PantallaGeneral {
    private static Log log = LogFactory.getLog(Bienvenida.class);

    private SelectField sfCodPanel;
    private VisorPanel vpVisorPanel;

    /* (non-Javadoc)
     * @see es.synonia.aries.aplicacion.PantallaGeneral#cargarMenu()
     */
    @Override
    protected void cargarMenu() {
        // Passing null leaves this screen with no menu.
        setMenu(null);
    }

    static final class Constantes {
        public static final String CODPANEL = "codPanel";
        public static final String CARGAR = "cargar";
        public static final String VISORPANEL = "visorPanel";

        private Constantes() {
            // para evitar instancias
        }
    }

    public void inicializar() {
        log.debug("inicializar");

        vpVisorPanel = (VisorPanel) getComponent(Constantes.VISORPANEL);

        sfCodPanel = (SelectField) getComponent(Constantes.CODPANEL);
        // The list model is built over PControl with the property names codPanel and descripcion.
        sfCodPanel.setModel(new EjemploListModel(new PControl(), "codPanel", "descripcion"));

        // The seed map is only written when the attribute is absent, so values stored later, such
        // as idioma and casa from NoticiasContexto, survive reopening this screen.
        if (AplicacionAries.getAplicacionAries().getAtributo(VisorNoticias.ATRIBUTO_VARIABLES_NOTICIAS) == null) {
            Map<String, String> atributos = new HashMap<String, String>();
            atributos.put("clave1", "valor1");
            atributos.put("clave2", "valor2");
            atributos.put("dir", "google");
            atributos.put("categoria", "pruebas");
            AplicacionAries.getAplicacionAries().addAtributo(VisorNoticias.ATRIBUTO_VARIABLES_NOTICIAS, atributos);
        }
    }

    public void doCargar() {
        String codPanel = (String) ManejadorComponentes.get(sfCodPanel);
        vpVisorPanel.setCodPanel(codPanel);
    }
}
