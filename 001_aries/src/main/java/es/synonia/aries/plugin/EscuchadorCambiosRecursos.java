package es.synonia.aries.plugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.runtime.CoreException;

/**
 * Con cada cambio nos creamos un delta de properties y le pasamos nuestros datos, obteniendo sus datos al final para la siguiente pasada.
 */
public class EscuchadorCambiosRecursos implements IResourceChangeListener {

    private Map<String, ArrayList<String>> listasRecursos = new HashMap<String, ArrayList<String>>();

    /**
     * Only POST_CHANGE events are handled; the cache map is handed to a new visitor each time and
     * taken back afterwards so it survives between events.
     */
    public void resourceChanged(final IResourceChangeEvent event) {
        try {
            switch (event.getType()) {
                case IResourceChangeEvent.POST_CHANGE:
                    final DeltaProperties delta = new DeltaProperties();
                    delta.setListasRecursos(listasRecursos);
                    event.getDelta().accept(delta);
                    // Ahora obtenemos sus datos para recordarlos en nuestra clase y
                    // volver a entregárselos en la siguiente vuelta.
                    listasRecursos = delta.getListasRecursos();
                    break;
            }
        } catch (final CoreException e) {
            // A CoreException from the visit is only printed; later events still get handled.
            e.printStackTrace();
        }
    }
}
