package es.synonia.aries.aplicacion;

import java.io.Serializable;

/**
 * Lo que devuelve una búsqueda a quien la abrió: el registro seleccionado.
 */
public class Retorno implements Serializable {

	/** Versión de serialización */
	private static final long serialVersionUID = 1L;

	/** Registro seleccionado */
	private Object registro;

	/**
	 * @return el registro seleccionado, o null
	 */
	public Object getRegistro() {
		return registro;
	}

	/**
	 * @param registro registro seleccionado
	 */
	public void setRegistro(Object registro) {
		this.registro = registro;
	}
}
