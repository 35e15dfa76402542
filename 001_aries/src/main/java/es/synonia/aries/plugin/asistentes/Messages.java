/*
 * Holds the translatable messages of the wizards. When the class loads, NLS fills each public
 * static String field from the key of the same name in the messages bundle. Some entries, such as
 * FicheroYaExistente and ErrorEnGeneracion, are templates that callers fill through Messages.bind,
 * with a file path as argument {0}.
 */
package es.synonia.aries.plugin.asistentes;

import org.eclipse.osgi.util.NLS;

/**
 * Clase indicadora de los mensajes internacionalizables.
 */
public class Messages extends NLS {
    /**
     * This is the base name of the messages properties bundle in this package.
     */
    private static final String BUNDLE_NAME = 
    		"es.synonia.aries.plugin.asistentes.messages";

    public static String AsistenteNuevaPantalla_Titulo;

    public static String BotonSeleccionarTodos_Texto;

    public static String BotonSeleccionarTodos_Tooltip;

    public static String BotonDeseleccionarTodos_Texto;

    public static String BotonDeseleccionarTodos_Tooltip;

    public static String AsistenteNuevaPantalla_PaginaOpciones_Titulo;

    public static String AsistenteNuevaPantalla_PaginaOpciones_Descripcion;

    public static String PaginaElegirDatosEntidad_Titulo;

    public static String PaginaElegirDatosEntidad_TipoRaiz;

    public static String PaginaElegirDatosEntidad_TipoElementos;

    public static String AsistenteNuevaPantalla_PaginaDatosGestion_Descripcion;

    public static String AsistenteNuevaPantalla_PaginaDatosDatosBusqueda_Descripcion;

    public static String SeleccionEntidad_Titulo;

    public static String SeleccionEntidad_Mensaje;

    public static String AsistenteNuevaPantalla_Descripcion;

    public static String Creando;

    public static String Se_debe_seleccionar_un_proyecto;

    public static String Error_cargando_configuracion;

    public static String ObligatorioEntidad;

    public static String ErrorEnPlugin;

    /**
     * The text is bound with the destination path as {0} when generation would overwrite an
     * existing file.
     */
    public static String FicheroYaExistente;

    /**
     * The text is bound with the source path when the source of a .jar copy cannot be opened.
     */
    public static String FicheroNoExistente;

    public static String FicheroYaExistente2;

    public static String Seleccionar;

    public static String EntidadInvalida;

    public static String DescripcionNuevoDao;
    public static String TituloNuevoDao;
    /**
     * The text is bound with the path of the file whose template rendering returned false.
     */
    public static String ErrorEnGeneracion;


    public static String AsistenteNuevoComponente_Titulo;

    public static String AsistenteNuevoComponente_Descripcion;


    public static String Configuracion;

    public static String DescripcionConfiguracion;

    public static String TituloConfiguracion;

    public static String ErrorInternacionalizar;


    public static String AsistenteNuevo_NoDisponibleEnEstaPlataforma;


    
    public static String AsistenteNuevoServicio_Titulo;

    public static String AsistenteNuevoServicio_Descripcion;


    public static String NombreInvalido;
    
    // Inicialización de la clase.
    static {
        // Field names must match the bundle keys, because NLS assigns values by name when the
        // class loads.
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
