/*
 * Dialog bound to the PlantillaCorreo entity that sends a mail built from the template whose code
 * is typed in the form. aceptar reads the code field and uses the shared news variables map as
 * template variables when the application attribute holds one. It passes both to
 * Mensajero.enviarCorreo with a fixed recipient and sender.
 */
package es.synonia.ariesext.pantallas.auxiliares;

import es.synonia.aries.aplicacion.AplicacionAries;
import es.synonia.aries.aplicacion.Dialogo;
import es.synonia.aries.sistema.componente.ExcepcionValorIncorrecto;
import es.synonia.aries.sistema.componente.ManejadorComponentes;
import es.synonia.ariesext.Mensajero;
import es.synonia.ariesext.componentes.elementos.VisorNoticias;
import es.synonia.ariesext.datos.PlantillaCorreo;

import java.util.Map;

import nextapp.echo2.app.TextField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EnviarPlantilla extends Dialogo<PlantillaCorreo> {
    private static final long serialVersionUID = 1L;

    private static Log log = LogFactory.getLog(EnviarPlantilla.class);

    public void inicializar() {
        log.debug("inicializar");

        setEntidad(PlantillaCorreo.class);
    }

    /**
     * Acción del botón Aceptar en el formulario.
     */
    public void doAceptar() {
        aceptar();
    }

    @Override
    public void aceptar() {
        TextField tfCodigo = (TextField) getContenido().getComponent("plantillaCorreo.codigo");

        try {
            String codigo = (String) ManejadorComponentes.get(tfCodigo);

            // variables para la plantilla, si las hay
            Map<String, Object> atributos = null;
            Object obj = AplicacionAries.getAplicacionAries().getAtributo(VisorNoticias.ATRIBUTO_VARIABLES_NOTICIAS);
            // Anything other than a Map, including a missing attribute, leaves atributos null, and
            // enviarCorreo then receives null.
            if (obj instanceof Map) {
                atributos = (Map<String, Object>) obj;
            }

            Mensajero.enviarCorreo(codigo, "destino@correo.example", "origen@correo.example", atributos);
        }
        catch (ExcepcionValorIncorrecto e) {
            // If reading the code fails, the stack trace is printed and no mail is sent.
            e.printStackTrace();
        }
    }
}
