package es.synonia.aries.plugin.asistentes;

import es.synonia.aries.plugin.Activator;
import es.synonia.aries.plugin.Constantes;

import java.util.Properties;

import org.eclipse.jface.wizard.Wizard;

/**
 * Asistente de configuración
 */
public class AsistenteConfiguracion extends Wizard {
    private PaginaAsistenteConfiguracion paginaAsistente;

    // Opciones elegidas que serán
    // posteriormente usadas para generar código
    private Properties opcionesElegidas;

    // Nombre fichero de configuración que se
    // va a utilizar para recuperar opciones
    // previas.
    // Si es null, no hay fichero
    private String nombreFicheroConfiguracion;

    /**
     * Constructor
     *
     * @param nombreFicheroConfiguracion
     *            nombre del fichero de configuración
     */
    public AsistenteConfiguracion(String nombreFicheroConfiguracion) {
        super();
        setWindowTitle(Messages.Configuracion);
        setDefaultPageImageDescriptor(Activator
                .getImageDescriptor(Constantes.PATH_IMAGENES + Constantes.IMAGEN_APLICACION));
        setNeedsProgressMonitor(true);
        this.nombreFicheroConfiguracion = nombreFicheroConfiguracion;
    }

    @Override
    public void addPages() {
        // The page is created here rather than in the constructor, and it takes the configuration
        // file name, which may be null when there is no file.
        paginaAsistente = new PaginaAsistenteConfiguracion(
                nombreFicheroConfiguracion);
        addPage(paginaAsistente);
    }

    @Override
    public boolean performFinish() {
        // Reads the page's options only when the wizard finishes, so getOpcionesElegidas returns
        // null until then and also after the wizard is cancelled.
        opcionesElegidas = paginaAsistente.getPropertiesOpciones();
        return true;
    }

    /**
     * @return the opcionesElegidas
     */
    public Properties getOpcionesElegidas() {
        return opcionesElegidas;
    }

}
