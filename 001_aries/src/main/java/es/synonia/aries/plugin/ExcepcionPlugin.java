/*
 * Checked exception for plugin errors, carrying only a message.
 */
package es.synonia.aries.plugin;

public class ExcepcionPlugin extends Exception {

    public ExcepcionPlugin(final String mensaje) {
        super(mensaje);
    }

}
