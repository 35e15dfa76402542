package es.synonia.aries.plugin;

/**
 * Nombres de las propiedades de configuración del plugin.
 */
public class PropiedadesConfiguracion {

    /**
     * Valores posibles: false, lista de recursos separada con comas o nada (se lee el recursos.xml).
     */
    public static final String GENERAR_CONSTANTES_DE_RECURSOS = "plugin.aries.recursos.constantes";

    /**
     * Esta clase es una librería de constantes estáticas, sin instancias.
     */
    private PropiedadesConfiguracion() {
        // Constructor oculto para no permitir instanciarla
    }

}
