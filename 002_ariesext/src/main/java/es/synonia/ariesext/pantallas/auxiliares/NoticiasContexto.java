/*
 * Dialog that writes the language and house entered by the user into the application-wide news
 * variables map and then refreshes the news viewer. inicializar looks up the two text fields by
 * web id, and doAceptar validates before calling aceptar. The map is only updated when it already
 * exists, for example as seeded by Bienvenida; until then the fields have no effect. The refresh
 * runs in every case.
 */
package es.synonia.ariesext.pantallas.auxiliares;

import es.synonia.aries.aplicacion.AplicacionAries;
import es.synonia.aries.aplicacion.Dialogo;
import es.synonia.aries.sistema.componente.ExcepcionValorIncorrecto;
import es.synonia.aries.sistema.mensaje.MensajeUsuarioUtil;
import es.synonia.ariesext.componentes.elementos.VisorNoticias;

import java.util.Map;

import nextapp.echo2.app.TextField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NoticiasContexto extends Dialogo {
    private static final long serialVersionUID = 1L;

    private static Log log = LogFactory.getLog(NoticiasContexto.class);

    private TextField tfIdioma;
    private TextField tfCasa;

    /**
     * WebIds de componentes.
     */
    static final class Constantes {
        public static final String IDIOMA = "idioma";
        public static final String CASA = "casa";

        private Constantes() {
        }
    }

    public void inicializar() {
        log.debug("inicializar");

        tfIdioma = (TextField) getComponent(Constantes.IDIOMA);
        tfCasa = (TextField) getComponent(Constantes.CASA);
    }

    @Override
    public void aceptar() {
        AplicacionAries apAries = AplicacionAries.getAplicacionAries();
        if (apAries.getAtributo(VisorNoticias.ATRIBUTO_VARIABLES_NOTICIAS) != null) {
            Map<String, Object> atributos = null;
            Object obj = AplicacionAries.getAplicacionAries().getAtributo(VisorNoticias.ATRIBUTO_VARIABLES_NOTICIAS);
            if (obj instanceof Map) {
                // The existing map is changed in place, and the typed text replaces any earlier
                // idioma and casa entries, including empty text.
                atributos = (Map<String, Object>) obj;
                // actualizar datos
                atributos.put("idioma", tfIdioma.getText());
                atributos.put("casa", tfCasa.getText());

                // The same map object is passed back under the same key.
                apAries.addAtributo(VisorNoticias.ATRIBUTO_VARIABLES_NOTICIAS, atributos);
            }
        }

        // refrescar el visor de noticias
        VisorNoticias.refrescar();
    }

    /**
     * Acción del botón Aceptar en el formulario.
     */
    public void doAceptar() {
        try {
            // A false validar result stops the action with no message. A value error is shown on
            // its component and also stops it; in both cases neither the update nor the refresh
            // runs.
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
