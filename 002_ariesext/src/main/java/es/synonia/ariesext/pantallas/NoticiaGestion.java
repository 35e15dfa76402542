/*
 * Provides the editing screen for news items, whose content is shown either rendered as HTML in an
 * HtmlText or as raw text in a TextArea. Two radio buttons switch views, and each switch copies
 * the text from the view being left into the view being shown before swapping their visibility.
 * Saving takes the content from the text area when the HTML view is hidden, URL-decodes it when
 * the HTML view is visible, and then delegates to the base grabar. New records start with
 * importance 5 and the current date, and reading or clearing a record keeps the text area and
 * radio buttons in step while resetting the modified flag.
 */
package es.synonia.ariesext.pantallas;

import es.synonia.aries.aplicacion.Gestion;
import es.synonia.aries.sistema.componente.ExcepcionValorIncorrecto;
import es.synonia.aries.sistema.componente.HtmlText;
import es.synonia.aries.sistema.componente.ManejadorComponentes;
import es.synonia.ariesext.componentes.NuevoRegistroAPartirDeEste;
import es.synonia.ariesext.datos.Noticia;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;

import nextapp.echo2.app.RadioButton;
import nextapp.echo2.app.TextArea;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Gestión de noticias.
 */
public class NoticiaGestion extends Gestion<Noticia> {
    /** Serial version UID. */
    private static final long serialVersionUID = 1L;
    /** Log de la clase. */
    private static Log log = LogFactory.getLog(NoticiaGestion.class);

    /**
     * Clase de constantes.
     */
    static final class Constantes {
        /** Constante "noticia.codNoticia". */
        public static final String NOTICIA_CODNOTICIA = "noticia.codNoticia";
        /** Constante "noticia.titulo". */
        public static final String NOTICIA_TITULO = "noticia.titulo";
        /** Constante "noticia.importancia". */
        public static final String NOTICIA_IMPORTANCIA = "noticia.importancia";
        /** Constante "noticia.categoria". */
        public static final String NOTICIA_CATEGORIA = "noticia.categoria";
        /** Constante "noticia.contenido". */
        public static final String NOTICIA_CONTENIDO = "noticia.contenido";
        /** Constante "textoPlano". */
        public static final String TEXTOPLANO = "textoPlano";
        /** Constante "verTextoHtml". */
        public static final String VERTEXTOHTML = "verTextoHtml";
        /** Constante "verTextoPlano". */
        public static final String VERTEXTOPLANO = "verTextoPlano";
        /** Constante "noticia.fechaInicio". */
        public static final String NOTICIA_FECHAINICIO = "noticia.fechaInicio";
        /** Constante "noticia.fechaFin". */
        public static final String NOTICIA_FECHAFIN = "noticia.fechaFin";
        /** Constante "noticia.publica". */
        public static final String NOTICIA_PUBLICA = "noticia.publica";
        /** Constante "noticia.FCreacion". */
        public static final String NOTICIA_FCREACION = "noticia.FCreacion";
        /** Constante "noticia.ACreacion". */
        public static final String NOTICIA_ACREACION = "noticia.ACreacion";
        /** Constante "noticia.FUltmod". */
        public static final String NOTICIA_FULTMOD = "noticia.FUltmod";
        /** Constante "noticia.AUltmod". */
        public static final String NOTICIA_AULTMOD = "noticia.AUltmod";
        /** Constructor privado. */
        private Constantes() {
        }
    }

    /** Componente "htNoticiaContenido". Muestra el contenido de la noticia en HTML. */
    private HtmlText htNoticiaContenido;
    /** Componente "taTextoPlano". Muestra el contenido de la noticia en texto. */
    private TextArea taTextoPlano;
    /** Componente "verTextoHtml". RadioButton. */
    private RadioButton rbVerTextoHtml;
    /** Componente "verTextoPlano". RadioButton. */
    private RadioButton rbVerTextoPlano;
    /** Valor de importancia media. */
    private static final int IMPORTANCIA_MEDIA = 5;

    /** {@inheritDoc} */
    public void inicializar() {
        log.debug("inicializar");
        setEntidad(Noticia.class);

        htNoticiaContenido = (HtmlText) getComponent(Constantes.NOTICIA_CONTENIDO);
        taTextoPlano = (TextArea) getComponent(Constantes.TEXTOPLANO);
        rbVerTextoHtml = (RadioButton) getComponent(Constantes.VERTEXTOHTML);
        rbVerTextoPlano = (RadioButton) getComponent(Constantes.VERTEXTOPLANO);

        // Acts only when the HTML option is selected and the HTML view is hidden, so clicking the
        // view already shown does nothing. The raw text is read through ManejadorComponentes, set
        // into the HTML component, and the text area is hidden. A read failure is only logged.
        rbVerTextoHtml.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evento) {
                if (rbVerTextoHtml.isSelected()) {
                    if (!htNoticiaContenido.isVisible()) {
                        try {
                            htNoticiaContenido.setVisible(true);
                            String texto = (String) ManejadorComponentes.get(taTextoPlano);
                            htNoticiaContenido.setText(texto);
                            taTextoPlano.setVisible(false);
                        } catch (ExcepcionValorIncorrecto e) {
                            log.error("Excepción", e);
                        }
                    }
                }
            }
        });

        // Mirrors the HTML listener: the text is read from the HTML component into the text area,
        // and then the HTML view is hidden.
        rbVerTextoPlano.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evento) {
                if (rbVerTextoPlano.isSelected()) {
                    if (!taTextoPlano.isVisible()) {
                        try {
                            taTextoPlano.setVisible(true);
                            String texto = (String) ManejadorComponentes.get(htNoticiaContenido);
                            taTextoPlano.setText(texto);
                            htNoticiaContenido.setVisible(false);
                        } catch (ExcepcionValorIncorrecto e) {
                            log.error("Excepción", e);
                        }
                    }
                }
            }
        });

        // The screen opens in the HTML view.
        rbVerTextoHtml.setSelected(true);

        // The helper is built only for users with create permission, with this screen as argument.
        if (this.getPermisos().isCreacion()) {
            new NuevoRegistroAPartirDeEste(this);
        }
    }

    /**
     * Graba la noticia en la base de datos.
     */
    @Override
    protected void grabar() {
        // The HtmlText component's id is noticia.contenido, the content property. When the plain
        // view is active, the text area's text is copied into the entity instead.
        if (!htNoticiaContenido.isVisible()) {
            getEntidad().setContenido(taTextoPlano.getText());
        }

        // Decodifica el contenido con la codificación del sistema; el del editor HTML llega
        // codificado, el del texto plano se graba tal cual se escribió.
        String contenido = getEntidad().getContenido();
        // Decoding happens only for non-null content while the HTML view is visible, using the
        // charset named by the file.encoding system property. For example, a+b%26c becomes a b&c.
        // If the charset is unsupported, the error is logged and the content is stored undecoded.
        if (contenido != null && htNoticiaContenido.isVisible()) {
            try {
                contenido = URLDecoder.decode(contenido, System.getProperty("file.encoding"));
            } catch (UnsupportedEncodingException e) {
                log.error("Excepción", e);
            }
            getEntidad().setContenido(contenido);
        }
        super.grabar();
    }

    /**
     * {@inheritDoc}
     * <p/>
     * Establece la importancia media y la fecha de inicio actual.
     */
    protected void setValoresIniciales() {
        // New records get importance IMPORTANCIA_MEDIA (5) and a start date equal to the moment
        // this runs. The entity is set back so the form shows these values, and the modified flag
        // is cleared so the defaults do not count as user edits.
        Noticia reg = getEntidad();
        reg.setImportancia(IMPORTANCIA_MEDIA);
        reg.setFechaInicio(new Date());
        setEntidad(reg);
        setModificado(Boolean.FALSE);
    }

    /** {@inheritDoc} */
    @Override
    protected void leerRegistro(Object vClave) throws ExcepcionValorIncorrecto {
        // Once the base has read the record, the text area receives the HTML component's text so
        // either view shows the loaded content. The flag is reset because that copy can mark the
        // screen as changed.
        super.leerRegistro(vClave);
        taTextoPlano.setText(htNoticiaContenido.getText());
        setModificado(false);
    }

    /** {@inheritDoc} */
    @Override
    protected void limpiar() {
        // After the base clears the form, the radio button that matches the visible view is
        // selected again, and the flag is reset so the clear does not count as a change.
        super.limpiar();
        if (taTextoPlano.isVisible()) {
            rbVerTextoPlano.setSelected(true);
        } else {
            rbVerTextoHtml.setSelected(true);
        }
        setModificado(Boolean.FALSE);
    }

}
