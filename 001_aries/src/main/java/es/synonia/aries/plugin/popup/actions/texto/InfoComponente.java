package es.synonia.aries.plugin.popup.actions.texto;

/**
 * Información de un componente en un fichero Xml de pantalla.
 * 
 */
public class InfoComponente {
	
	private String nombre;
	private String tipo;
	private String tipoFinal;
	private Integer colTabla; // Indica si el componente es hijo de una tabla. 
							  // Si no lo es, vale null.

	/**
	 * Información de un componente en un fichero Xml de pantalla
	 * 
	 * @param pNombre Nombre del componente.
	 * @param pTipo Tipo del componente (fuente Xml, que indica el tipo del componente postprocesado).
	 * @param pColTabla Si es hijo de una tabla, indica el orden de colocación del componente en la tabla 
	 *                  empezando por el 0. Si no es hijo de una tabla, vale null.
	 */
	public InfoComponente(String pNombre, String pTipo, Integer pColTabla) {
		// pTipo must not be null, because tipoFinal is derived from it with startsWith; a null
		// type fails with a NullPointerException.
		nombre = pNombre;
		tipo = pTipo;
		
		// Tipo final: una vez transformado por compilador de pantallas.
		tipoFinal = tipo;
		
		// Quitar el apli: del tipo xml.
		if (tipoFinal.startsWith("apli:"))
			tipoFinal = tipoFinal.substring(5);
		
		// Parche para la traducción CampoFecha -> TextField.
		if (tipoFinal.equals("CampoFecha"))
			tipoFinal = "TextField";

		// Parche para la traducción CampoConBusqueda -> TextField.
		if (tipoFinal.equals("CampoConBusqueda"))
			tipoFinal = "TextField";
		
		
		// Null means the component is not a child of a table; otherwise it is its zero-based
		// position among the table's element children.
		colTabla = pColTabla;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}


	/**
	 * The type with the "apli:" prefix removed and CampoFecha or CampoConBusqueda mapped to
	 * TextField; for example "apli:CampoFecha" gives "TextField". Setters never recompute it.
	 */
	public String getTipoFinal() {
		return tipoFinal;
	}


	public Integer getColTabla() {
		return colTabla;
	}

	public void setColTabla(Integer colTabla) {
		this.colTabla = colTabla;
	}
}
