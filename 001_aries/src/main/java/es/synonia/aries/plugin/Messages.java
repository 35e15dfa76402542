/*
 * Uses NLS to fill the static `Activator_0` field from the "es.synonia.aries.plugin.messages"
 * bundle when the class loads.
 */
package es.synonia.aries.plugin;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "es.synonia.aries.plugin.messages"; //$NON-NLS-1$
    public static String Activator_0;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {}
}
