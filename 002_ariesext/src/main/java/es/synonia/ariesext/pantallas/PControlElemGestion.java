/*
 * Provides the editing screen for one control-panel element, whose extra properties are edited in
 * a sub-form that depends on the element type. When the type selector's value changes,
 * propertyChange removes any previous sub-form and looks up a Spring bean named panel.<type>.Cfg.
 * If that bean is a ConfiguradorElementoPanelControl, it is styled, initialised, filled from the
 * entity's parametros and shown in the properties block. Saving requires a type and a valid
 * sub-form, and preGrabar copies the sub-form's properties into parametros, or null when there is
 * none. The delete button is hidden.
 */
package es.synonia.ariesext.pantallas;

import es.synonia.aries.aplicacion.AplicacionAries;
import es.synonia.aries.aplicacion.Gestion;
import es.synonia.aries.aplicacion.componente.Bloque;
import es.synonia.aries.persistencia.ExcepcionIntegridad;
import es.synonia.aries.sistema.EscuchadorWebAries;
import es.synonia.aries.sistema.componente.ExcepcionValorIncorrecto;
import es.synonia.aries.sistema.componente.ManejadorComponentes;
import es.synonia.aries.sistema.mensaje.VentanaMensaje;
import es.synonia.aries.util.Recursos;
import es.synonia.ariesext.componentes.configuradores.ConfiguradorElementoPanelControl;
import es.synonia.ariesext.datos.PControlElem;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.SelectField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;

/**
 * Gestión de los elementos de un panel de control.
 */
public class PControlElemGestion extends Gestion<PControlElem> implements PropertyChangeListener {
    /** Serial version UID. */
    private static final long serialVersionUID = 1L;
    /** Log de la clase. */
    private static Log log = LogFactory.getLog(PControlElemGestion.class);

    /**
     * Clase de constantes.
     */
    static final class Constantes {
        /** Constante "pControlElem.orden". */
        public static final String PCONTROLELEM_ORDEN = "pControlElem.orden";
        /** Constante "pControlElem.estilo". */
        public static final String PCONTROLELEM_ESTILO = "pControlElem.estilo";
        /** Constante "pControlElem.expandir". */
        public static final String PCONTROLELEM_EXPANDIR = "pControlElem.expandir";
        /** Constante "lblTitulo". */
        public static final String LBLTITULO = "lblTitulo";
        /** Constante "pControlElem.titulo". */
        public static final String PCONTROLELEM_TITULO = "pControlElem.titulo";
        /** Constante "pControlElem.tipoElemento". */
        public static final String PCONTROLELEM_TIPOELEMENTO = "pControlElem.tipoElemento";
        /** Constante "propiedadesElemento". */
        public static final String PROPIEDADESELEMENTO = "propiedadesElemento";
        /** Constructor privado. */
        private Constantes() {
        }
    }

    /** Select Field "Tipo elemento". */
    private SelectField sfPControlElemTipoElemento;
    /** Bloque de las propiedades del elemento. */
    private Bloque bPropiedadesElemento;
    /** Componente donde se editan las propiedades del elemento. */
    private Component componentePropiedades;

    /** {@inheritDoc} */
    public void inicializar() {
        log.debug("inicializar");
        setEntidad(PControlElem.class);

        // Ocultamos el botón borrar.
        Button btnBorrar = (Button) getComponent("borrar");
        // The null check covers a layout that has no borrar component; when it exists, the button
        // is hidden rather than disabled.
        if (btnBorrar != null) {
            btnBorrar.setVisible(false);
        }

        setCerrarTrasGrabar(true);

        bPropiedadesElemento = (Bloque) getComponent(Constantes.PROPIEDADESELEMENTO);
        // The properties block starts hidden and is shown only once a configurator has been loaded
        // into it.
        bPropiedadesElemento.setVisible(false);

        sfPControlElemTipoElemento = (SelectField) getComponent(Constantes.PCONTROLELEM_TIPOELEMENTO);
    }

    /** {@inheritDoc} */
    @Override
    protected boolean isGrabarOk() throws ExcepcionValorIncorrecto {
        // The checks run in order: base validation, then a required element type with an error
        // message, then the configurator's isValido. That last check returns false here without
        // any message of its own.
        if (!super.isGrabarOk()) {
            return false;
        }
        if (getEntidad().getTipoElemento() == null) {
            VentanaMensaje.mostrarError(Recursos.getInstancia().get("error.tipo.elemento"));
            return false;
        }
        if (componentePropiedades != null && !((ConfiguradorElementoPanelControl) componentePropiedades).isValido()) {
            return false;
        }
        return true;
    }

    /** {@inheritDoc} */
    protected void preGrabar() throws ExcepcionValorIncorrecto, ExcepcionIntegridad {
        // With no configurator, parametros is set to null, so switching to a type without one
        // drops the earlier parameters on save.
        if (componentePropiedades != null) {
            getEntidad()
                    .setParametros(((ConfiguradorElementoPanelControl) componentePropiedades).getPropiedades());
        } else {
            getEntidad().setParametros(null);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Reacts only to events from a SelectField with id pControlElem.tipoElemento whose
        // property name equals the value property ManejadorComponentes reports for the type
        // selector. Every event, handled or not, still reaches the base propertyChange at the end.
        if (evt.getSource() instanceof SelectField
                && (Constantes.PCONTROLELEM_TIPOELEMENTO).equals(((SelectField) evt.getSource()).getId())
                && evt.getPropertyName().equals(
                        ManejadorComponentes.getPropiedadValor(sfPControlElemTipoElemento))) {

            // Si el tipo de elemento cambió, elimina el componente actual y carga el del nuevo tipo
            if (componentePropiedades != null) {
                // The old sub-form is hidden, detached from its parent and forgotten before a new
                // one is loaded, so the block holds at most one configurator.
                bPropiedadesElemento.setVisible(false);
                componentePropiedades.getParent().remove(componentePropiedades);
                componentePropiedades = null;
            }

            String tipoElemento = (String) ManejadorComponentes.get(sfPControlElemTipoElemento);
            // A null type leaves no sub-form, so isGrabarOk then stops on the missing type.
            if (tipoElemento != null) {
                // ELEMENTOS DEL PANEL
                String bean = "panel." + tipoElemento + ".Cfg";
                Component componente = null;

                try {
                    // For a type X, the bean looked up is panel.X.Cfg. A missing bean is logged at
                    // debug level and leaves componente null, and a bean that is not a
                    // configurator is ignored as well, so in both cases the block stays hidden.
                    componente = (Component) EscuchadorWebAries.getSpringApplicationContext().getBean(bean);
                } catch (NoSuchBeanDefinitionException e) {
                    // Un tipo sin configurador no tiene propiedades que editar
                    log.debug("Sin configurador " + bean);
                }

                if (componente instanceof ConfiguradorElementoPanelControl) {
                    ConfiguradorElementoPanelControl ce = (ConfiguradorElementoPanelControl) componente;
                    // finCarga, styling, inicializar and setPropiedades run in this order before
                    // the sub-form is added and shown. It is kept in componentePropiedades so
                    // isGrabarOk and preGrabar can reach it.
                    ce.finCarga();

                    AplicacionAries.getAplicacionAries().getEstilizador().estilizar(componente);
                    ce.inicializar();
                    ce.setPropiedades(this.getEntidad().getParametros());
                    bPropiedadesElemento.add(componente);
                    bPropiedadesElemento.setVisible(true);
                    componentePropiedades = componente;

                    // Añade los escuchadores a los componentes del contenido
                    addEscuchadoresComponentes(getContenido());
                }
            }
        }
        // The base handler always runs last, after any sub-form swap.
        super.propertyChange(evt);
    }
}
