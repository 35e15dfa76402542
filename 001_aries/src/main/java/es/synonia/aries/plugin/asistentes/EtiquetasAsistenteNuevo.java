/*
 * Holds translatable labels. When the class loads, NLS fills each public static String field with
 * the value of the key of the same name in the etiquetasAsistenteNuevo bundle.
 */
package es.synonia.aries.plugin.asistentes;

import org.eclipse.osgi.util.NLS;

/**
 * Clase indicadora de los mensajes internacionalizables.
 */
public class EtiquetasAsistenteNuevo extends NLS {
    /**
     * The bundle base name is resolved as a properties resource in this package.
     */
    private static final String BUNDLE_NAME = "es.synonia.aries.plugin.asistentes.etiquetasAsistenteNuevo";

    public static String Nombre;
    public static String MapearIdentificadores;
    public static String Validable;
    public static String Entidad;
    public static String Tipo;
    public static String EntidadPrincipal;
    public static String Titulo;
    public static String IncluirEnMenu;
    public static String InternacionalizarTextos;
    public static String CrearVo;

    // Inicialización de la clase.
    static {
        // This must run in the static initializer so that the fields are filled before any code
        // reads them.
        NLS.initializeMessages(BUNDLE_NAME, EtiquetasAsistenteNuevo.class);
    }

    /**
     * The private constructor prevents instances, since only the static fields are used.
     */
    private EtiquetasAsistenteNuevo() {
    }
}
