package es.synonia.aries.plugin.asistentes.datos;

import es.synonia.aries.plugin.util.Traza;

/**
 * Datos de la configuración de un componente al abrir el asistente
 * 
 * 
 */
public class ConfiguracionComponente {

    private String id = "";
    /**
     * These defaults come from the static getters, so the no-argument constructor and a null or
     * absent attribute give the same values.
     */
    private boolean visible = getDefectoVisible();
    private boolean obligatorio = getDefectoObligatorio();
    private String valor = getDefectoValor();

    /**
     * Constructor
     */
    public ConfiguracionComponente() {
    }

    /**
     * Constructor
     * 
     * @param idAtt el identificador del componente
     * @param visibleAtt si el componente es visible al crear el asistente
     * @param obligatorioAtt si el componente es obligatorio al crear el asistente
     * @param valorAtt si el componente tiene valor inicial
     */
    public ConfiguracionComponente(String idAtt, String visibleAtt, String obligatorioAtt, String valorAtt) {
        Traza.traza("ConfiguracionComponente(id=" + idAtt + " visible=" + visibleAtt + " obligatorio=" + obligatorioAtt
                + " valor=" + valorAtt);
        if (idAtt != null) {
            id = idAtt;
        }
        // Visibility is switched off only by the exact string "false"; anything else, null
        // included, keeps the default true.
        if ("false".equals(visibleAtt)) {
            this.visible = false;
        }
        // Mandatory is switched on only by the exact string "true"; any other value keeps the
        // default false.
        if ("true".equals(obligatorioAtt)) {
            this.obligatorio = true;
        }
        // An empty string is kept as given and is not the same as null, though both end up as "".
        if (valorAtt != null) {
            this.valor = valorAtt;
        }
    }

    /**
     * Valor de la configuracion formateado para mostrarlo por traza
     * 
     * @return datos del objeto formateado
     */
    public String ver() {
        // Obtener el valor formateado para mostrar por traza
        String ret = "id=" + getId() + " visible=" + isVisible() + " obligatorio=" + isObligatorio() + " valor="
                + getValor();
        return ret;
    }

    /**
     * @return el id
     */
    public String getId() {
        return id;
    }

    /**
     * @return the obligatorio
     */
    public boolean isObligatorio() {
        return obligatorio;
    }

    /**
     * @return el valor
     */
    public String getValor() {
        return valor;
    }

    /**
     * @return el visible
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * @return el visible por defecto
     */
    public static boolean getDefectoVisible() {
        return true;
    }

    /**
     * @return el obligatorio por defecto
     */
    public static boolean getDefectoObligatorio() {
        return false;
    }

    /**
     * @return el valor por defecto
     */
    public static String getDefectoValor() {
        return "";
    }
}
