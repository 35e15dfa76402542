package es.synonia.aries.plugin.asistentes.datos;

/**
 * Objeto para obtener los datos de un asistente de generación para un tipo de elemento
 * 
 * 
 */
public class ConfiguracionGeneracion extends ConfiguracionAsistente {

	/** Nombre interno asistente */
	private String nombre = "";
	/** Descripción del asistente */
	private String descripcion = "";
	/** Extensión del fichero generado */
	private String extension = "";
	/** En caso de seleccion de multiples elementos, si hay que generar o no este elemento */
	private boolean hayQueGenerar = false;

	/**
	 * Constructor
	 * 
	 * @param attOrigen atributo origen de tipo de elemento de origen de generacion
	 * @param attDestino atributo destino de tipo de elemento de generación
	 * @param attProyectoDestino atributo proyectoDestino de generación
	 * @param attCondicion atributo condicion de aparición del asistente
	 * @param attConfigurable atributo configurable de un asistente de modificación
	 * @param attCondicionConfiguracion atributo condicionConfiguracion de un asistente configurable
	 * @param attEditar atributo que indica si hay que editar el fichero generado
	 * @param attNombre nombre de la generación
	 * @param attDescripcion descripción de la generación
	 * @param attExtension extensión de los ficheros generados
	 */
	public ConfiguracionGeneracion(String attOrigen, String attDestino, String attProyectoDestino, String attCondicion,
	        String attConfigurable, String attCondicionConfiguracion, String attEditar, String attNombre,
	        String attDescripcion, String attExtension) {
		// The base constructor must run first; it sets origin, destination, condition and editing,
		// and this class only adds name, description and extension.
		super(attOrigen, attDestino, attProyectoDestino, attCondicion, attConfigurable, attCondicionConfiguracion,
		        attEditar);

		// Null attributes keep the "" defaults, so the getters never return null for these three
		// fields.
		if (attNombre != null) {
			nombre = attNombre;
		}
		if (attDescripcion != null) {
			descripcion = attDescripcion;
		}
		if (attExtension != null) {
			extension = attExtension;
		}
	}

	/**
	 * @return el nombre
	 */
	public String getNombre() {
		return nombre;
	}

	/**
	 * @return la descripcion
	 */
	public String getDescripcion() {
		return descripcion;
	}

	/**
	 * @return la extension
	 */
	public String getExtension() {
		return extension;
	}

	/**
	 * @return el valor de hay que generar
	 */
	public boolean isHayQueGenerar() {
		return hayQueGenerar;
	}

	/**
	 * @param generar Valor de hayQueGenerar a establecer.
	 */
	public void setHayQueGenerar(boolean generar) {
		// This flag is not read from the configuration; it starts false and is only changed here,
		// by the caller, when several elements are selected.
		this.hayQueGenerar = generar;
	}

	public String ver() {
		String ret = "";

		// Name and extension go before the base fields; the description is not included in the
		// trace.
		ret += " Nombre=" + this.getNombre();
		ret += " Extension=" + this.getExtension();
		ret += super.ver();

		return ret;
	}
}
