package es.synonia.aries.aplicacion.componente.tabla;

import nextapp.echo2.app.Component;

/**
 * Columna de una {@link Tabla}, declarada en el XML como hija suya. Su
 * identificador liga la columna a una ruta de propiedades de los registros
 * (lo que sigue al primer punto, si lo hay) y "headerValue" la titula.
 */
public class Columna extends Component {

	/** Versión de serialización */
	private static final long serialVersionUID = 1L;

	/** Título */
	private String headerValue;

	/**
	 * @return el título de la columna
	 */
	public String getHeaderValue() {
		return headerValue;
	}

	/**
	 * @param headerValue título de la columna
	 */
	public void setHeaderValue(String headerValue) {
		this.headerValue = headerValue;
	}

	/**
	 * @return la ruta de propiedades de los registros que presenta
	 */
	public String getRuta() {
		String id = getId();
		// "tabla.titulo" gives "titulo". An id with no dot, or with the dot first, is used whole.
		// An id is required.
		return id.indexOf('.') > 0 ? id.substring(id.indexOf('.') + 1) : id;
	}
}
