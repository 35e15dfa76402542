package es.synonia.aries.plugin.asistentes.datos;

import es.synonia.aries.plugin.util.Traza;

/**
 * Objeto para obtener los datos del fichero de configuracion de un asistente de modificación para un tipo de elemento
 * 
 * 
 */
public class ConfiguracionModificacion extends ConfiguracionAsistente {
	/** Punto inserción para componentes del asistente */
	private String puntoInsercion = "";

	/**
	 * Constructor
	 * 
	 * @param attOrigen atributo origen de tipo de elemento de origen del asistente
	 * @param attDestino atributo destino de tipo de elemento de modificación
	 * @param attProyectoDestino atributo proyectoDestino de modificación
	 * @param attCondicion atributo condicion de aparición del asistente
	 * @param attConfigurable atributo configurable de un asistente de modificación
	 * @param attCondicionConfiguracion atributo condicionConfiguracion de un asistente configurable
	 * @param attEditar atributo que indica si hay que editar el fichero modificado
	 * @param attPuntoInsercion punto de inserción del componente
	 */
	public ConfiguracionModificacion(String attOrigen, String attDestino, String attProyectoDestino,
	        String attCondicion, String attConfigurable, String attCondicionConfiguracion, String attEditar,
	        String attPuntoInsercion) {
		super(attOrigen, attDestino, attProyectoDestino, attCondicion, attConfigurable, attCondicionConfiguracion,
		        attEditar);
		// Only the insertion point is traced here, because the base constructor has already traced
		// the shared attributes.
		Traza.traza("ConfiguracionModificacion::ConfiguracionModificacion(puntoInsercion=" + attPuntoInsercion + ")");
		// Unlike the other string fields, a null insertion point is stored as null rather than
		// left as "".
		puntoInsercion = attPuntoInsercion;
	}

	/**
	 * @return the puntoInsercion
	 */
	public String getPuntoInsercion() {
		return puntoInsercion;
	}

	public String ver() {
		String ret = "";

		// The insertion point goes first so it appears in front of the shared fields in the trace.
		ret += " PuntoInsercion=" + this.getPuntoInsercion();
		ret += super.ver();

		return ret;
	}
}
