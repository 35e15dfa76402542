package es.synonia.aries.plugin.asistentes.datos;

import es.synonia.aries.plugin.util.Traza;

/**
 * Objeto para obtener los datos del fichero de configuracion de los asistentes de generacion y modificacion para un tipo
 * de elemento
 * 
 * 
 */
public abstract class ConfiguracionAsistente {
    /** Tipo elemento origen */
    protected String origen = "";
    /** Se usa para generación, el tipo elemento nuevo generado; para modificación el tipo elemento a modificar */
    protected String destino = "";
    /**
     * En elementos generacion. Si el elemento generado se guarda en otro proyecto, el nombre de dicho proyecto
     */
    protected String proyectoDestino = "";
    /** Condicion para mostrar el asistente */
    protected String condicion = "";
    /**
     * Solo aplicable para elementos modificacion
     */
    protected boolean configurable = false;
    /**
     * Condición que deben cumplir los elementos a mostrar para poder seleccionarlos. Solo es aplicable si el elemento es
     * configurable.
     */
    protected String condicionConfiguracion = "";
    /**
     * Se usa para indicar si el fichero generado se debe editar para que el usuario pueda alimentar de contenido el
     * fichero o no.
     */
    protected boolean hayQueEditar = true;

    /**
     * Constructor
     * 
     * @param attOrigen atributo origen de tipo de elemento de origen del asistente
     * @param attDestino atributo destino de tipo de elemento de generación o modificación del asistente
     * @param attProyectoDestino atributo proyectoDestino de generación o modificación del asistente
     * @param attCondicion atributo condicion de aparición del asistente
     * @param attConfigurable atributo configurable de un asistente de modificación
     * @param attCondicionConfiguracion atributo condicionConfiguracion de un asistente configurable
     * @param attEditar atributo que indica si hay que editar el fichero ("false" para no editarlo)
     */
    public ConfiguracionAsistente(String attOrigen, String attDestino, String attProyectoDestino, String attCondicion,
            String attConfigurable, String attCondicionConfiguracion, String attEditar) {
        // The trace is written before any field is set, so it shows the raw attribute values,
        // nulls included.
        Traza.traza("ConfiguracionAsistente::ConfiguracionAsistente(attOrigen=" + attOrigen + " attDestino="
                + attDestino + " attProyectoDestino=" + attProyectoDestino + " attCondicion=" + attCondicion
                + " attConfigurable=" + attConfigurable + " attCondicionConfiguracion=" + attCondicionConfiguracion + " attEditar=" + attEditar + ")");
        // Origin and destination are copied as given, even when null, so the "" default only holds
        // for the other fields.
        origen = attOrigen;
        destino = attDestino;
        if (attProyectoDestino != null) {
            proyectoDestino = attProyectoDestino;
        }
        if (attCondicion != null) {
            condicion = attCondicion;
        }
        // Only the exact string "true" turns this on; "TRUE", " true" or null leave it false.
        if (attConfigurable != null && attConfigurable.equals("true")) {
            configurable = true;
        }
        if (attCondicionConfiguracion != null) {
            condicionConfiguracion = attCondicionConfiguracion;
        }
        // Editing stays on unless the attribute is exactly "false", so a missing or misspelt value
        // still opens the editor.
        if (attEditar != null && attEditar.equals("false")) {
            hayQueEditar = false;
        }
    }
    
    /**
     * @return the origen
     */
    public String getOrigen() {
        return origen;
    }

    /**
     * @return the destino
     */
    public String getDestino() {
        return destino;
    }

    /**
     * @return the proyectoDestino
     */
    public String getProyectoDestino() {
        return proyectoDestino;
    }

    /**
     * @return the configurable
     */
    public boolean isConfigurable() {
        return configurable;
    }

    /**
     * @return the condicion
     */
    public String getCondicion() {
        return condicion;
    }

    public String getCondicionConfiguracion() {
        return condicionConfiguracion;
    }
    
    public boolean isHayQueEditar() {
        return hayQueEditar;
    }
    
    /**
     * Mostrar los datos de la configuracion de asistente
     * 
     * @return datos del objeto formateado
     */
    public String ver() {
        // Each entry starts with a space, so subclasses can prepend their own fields and the
        // result reads as one line.
        String ret = "";

        ret += " Origen=" + this.origen;
        ret += " Destino=" + this.destino;
        ret += " ProyectoDestino=" + this.proyectoDestino;
        ret += " Condicion=" + this.condicion;
        ret += " Configurable=" + this.configurable;
        ret += " CondicionConfiguracion=" + this.condicionConfiguracion;
        ret += " Editar=" + this.hayQueEditar;

        return ret;
    }
}
