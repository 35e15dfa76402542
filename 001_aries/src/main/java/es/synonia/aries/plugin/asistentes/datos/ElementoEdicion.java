package es.synonia.aries.plugin.asistentes.datos;

/**
 * Clase para representar la información de un ficheros que se debe editar.
 * 
 * 
 */
public class ElementoEdicion {

	/** Path del fichero a editar */
	private String pathAbsoluto = "";

	/** Path con el directorio del proyecto y el nombre del fichero creado */
	private String pathRelativo = "";

	/** Editor o aplicación que debe usarse para abrir el elemento */
	private String editor = "";

	/**
	 * Constructor
	 * 
	 * @param pathAbsoluto path donde se ha copiado el fichero
	 * @param pathRelativo path con el directorio del proyecto y el nombre del fichero creado
	 * @param editor editor a usar para abrir el fichero
	 */
	public ElementoEdicion(String pathAbsoluto, String pathRelativo, String editor) {
		// Values are stored as given, so null arguments replace the "" defaults and the getters
		// can return null.
		this.pathAbsoluto = pathAbsoluto;
		this.pathRelativo = pathRelativo;
		this.editor = editor;
	}

	/**
	 * Obtener el editor para editar el fichero
	 * 
	 * @return editor
	 */
	public String getEditor() {
		return editor;
	}

	/**
	 * Establecer el editor para editar el fichero
	 * 
	 * @param editor editor para editar el fichero
	 */
	public void setEditor(String editor) {
		// The editor and both paths can be changed after construction, so the same instance may be
		// reused once the file has been moved or reassigned.
		this.editor = editor;
	}

	/**
	 * Obtener el path donde se ha copiado el fichero
	 * 
	 * @return path donde se ha copiado el fichero
	 */
	public String getPathAbsoluto() {
		return pathAbsoluto;
	}

	/**
	 * Establecer el path donde se ha copiado el fichero
	 * 
	 * @param path path donde se ha copiado el fichero
	 */
	public void setPathAbsoluto(String path) {
		this.pathAbsoluto = path;
	}

	/**
	 * Obtener el path con el directorio del proyecto y el nombre del fichero creado
	 * 
	 * @return the pathRelativo
	 */
	public String getPathRelativo() {
		return pathRelativo;
	}

	/**
	 * Establecer el path con el directorio del proyecto y el nombre del fichero creado
	 * 
	 * @param path el pathRelativo to set
	 */
	public void setPathRelativo(String path) {
		this.pathRelativo = path;
	}
}
