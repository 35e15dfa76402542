/*
 * Edits email templates and keeps the body in two views, an HtmlText editor and a plain TextArea,
 * with only one of them shown at a time. Two radio buttons switch between them, copying the text
 * of the visible view into the other before hiding it. doGrabar takes the text from whichever view
 * is showing and URL-decodes it only when it comes from the HTML editor. leerRegistro copies the
 * read text into the plain area, limpiar reselects the radio that matches the visible view, and
 * users with creation permission also get a NuevoRegistroAPartirDeEste helper.
 */
package es.synonia.ariesext.pantallas;

import es.synonia.aries.aplicacion.Gestion;
import es.synonia.aries.sistema.componente.ExcepcionValorIncorrecto;
import es.synonia.aries.sistema.componente.HtmlText;
import es.synonia.aries.sistema.componente.ManejadorComponentes;
import es.synonia.ariesext.componentes.NuevoRegistroAPartirDeEste;
import es.synonia.ariesext.datos.PlantillaCorreo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import nextapp.echo2.app.RadioButton;
import nextapp.echo2.app.TextArea;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Pantalla de gestión de las plantillas para envío de mensajes por correo electrónico.
 * 
 */
public class PlantillaCorreoGestion extends Gestion<PlantillaCorreo> {

    // *******************************************************************************
    //
    // CONSTANTES
    //
    // *******************************************************************************
    private static final long serialVersionUID = 1L;

    private static Log log = LogFactory.getLog(PlantillaCorreoGestion.class);

    // Componentes
    private HtmlText htPlantillaCorreo_texto;

    /**
     * Plain-text view of the body; it is shown when the plain radio takes over and hidden when the
     * HTML view is chosen.
     */
    private TextArea taTextoPlano;

    private RadioButton rbVerTextoHtml;
    private RadioButton rbVerTextoPlano;

    /**
     * Collection with all the screen constants.
     */
    static final class Constantes {

        /**
         * Component ids; inicializar uses four of them and casts each lookup to a fixed type.
         */
        public static final String SEPARADORCLAVESDATOS = "separadorClavesDatos";

        public static final String PLANTILLACORREO_CODIGO = "plantillaCorreo.codigo";

        public static final String SOLAPA = "solapa";

        public static final String PLANTILLACORREO_DE = "plantillaCorreo.de";
        public static final String PLANTILLACORREO_DESTINO = "plantillaCorreo.destino";
        public static final String PLANTILLACORREO_ASUNTO = "plantillaCorreo.asunto";
        public static final String PLANTILLACORREO_TEXTO = "plantillaCorreo.texto";

        public static final String TEXTOPLANO = "textoPlano";
        public static final String VERTEXTOHTML = "verTextoHtml";
        public static final String VERTEXTOPLANO = "verTextoPlano";
        public static final String ADJUNTOS = "adjuntos";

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

        setEntidad(PlantillaCorreo.class);

        rbVerTextoPlano = (RadioButton) getComponent(Constantes.VERTEXTOPLANO);
        rbVerTextoHtml = (RadioButton) getComponent(Constantes.VERTEXTOHTML);
        htPlantillaCorreo_texto = (HtmlText) getComponent(Constantes.PLANTILLACORREO_TEXTO);
        taTextoPlano = (TextArea) getComponent(Constantes.TEXTOPLANO);

        // Al seleccionar la vista HTML se pasa el texto plano al editor HTML
        rbVerTextoHtml.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evento) {
                // Acts only when the HTML radio is selected and the editor is hidden, so clicking
                // the selected radio again does not overwrite the editor text. The editor is shown
                // before the plain text is read into it. On ExcepcionValorIncorrecto the error is
                // only logged.
                if (rbVerTextoHtml.isSelected()) {
                    if (!htPlantillaCorreo_texto.isVisible()) {
                        String texto = null;
                        try {
                            htPlantillaCorreo_texto.setVisible(true);
                            texto = (String) ManejadorComponentes.get(taTextoPlano);
                            htPlantillaCorreo_texto.setText(texto);
                            taTextoPlano.setVisible(false);
                        } catch (ExcepcionValorIncorrecto e) {
                            log.error("Excepción", e);
                        }
                    }
                }
            }

        });

        rbVerTextoPlano.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evento) {
                // Mirrors the HTML listener: it runs only when the plain area is hidden, and it
                // reads the editor's value through ManejadorComponentes before hiding the editor.
                if (rbVerTextoPlano.isSelected()) {
                    if (!taTextoPlano.isVisible()) {
                        try {
                            taTextoPlano.setVisible(true);
                            String texto = (String) ManejadorComponentes.get(htPlantillaCorreo_texto);
                            taTextoPlano.setText(texto);
                            htPlantillaCorreo_texto.setVisible(false);
                        } catch (ExcepcionValorIncorrecto e) {
                            log.error("Excepción", e);
                        }
                    }
                }
            }

        });

        // The HTML view is the selected one at start.
        rbVerTextoHtml.setSelected(true);

        // The helper is built only with creation permission; it is given this screen and no
        // reference to it is kept here.
        if (getPermisos().isCreacion()) {
            new NuevoRegistroAPartirDeEste(this);
        }
    }

    @Override
    public void doGrabar() {
        // When the plain view is showing, its text goes into the entity first, so the saved body
        // is what the user sees.
        if (!htPlantillaCorreo_texto.isVisible()) {
            String texto = taTextoPlano.getText();
            getEntidad().setTexto(texto);
        }

        // Se decodifica el texto en formato application/x-www-form-urlencoded antes de grabar
        String texto = getEntidad().getTexto();
        try {
            // The text is decoded as application/x-www-form-urlencoded using the platform default
            // encoding, so "%20" or "+" become spaces. If the encoding is unsupported, the error
            // is logged and the text is saved undecoded.
            // Solo el del editor HTML llega codificado; el del texto plano se graba tal cual.
            if (texto != null && htPlantillaCorreo_texto.isVisible())
                texto = URLDecoder.decode(texto, System.getProperty("file.encoding"));
        } catch (UnsupportedEncodingException e) {
            log.error("Excepción", e);
        }
        // The text is written back even when decoding failed, in which case it stays undecoded.
        getEntidad().setTexto(texto);
        super.doGrabar();
    }

    @Override
    protected void leerRegistro(Object vClave) throws ExcepcionValorIncorrecto {
        // After the base read, the HTML editor's text is copied into the plain area so both views
        // start equal. The modified flag is then reset so the copy does not leave the record
        // marked as changed.
        super.leerRegistro(vClave);
        taTextoPlano.setText(htPlantillaCorreo_texto.getText());
        setModificado(false);
    }

    @Override
    protected void limpiar() {
        // After the base clear, the radio that matches the visible view is selected so the radios
        // agree with what is shown, and the modified flag is reset.
        super.limpiar();
        if (taTextoPlano.isVisible()) {
            rbVerTextoPlano.setSelected(true);
        } else {
            rbVerTextoHtml.setSelected(true);
        }
        setModificado(Boolean.FALSE);
    }

}
