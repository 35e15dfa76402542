package es.synonia.aries.aplicacion;

import java.io.Serializable;
import java.util.List;

/**
 * Lo que devuelve una búsqueda: los registros que se le pasan a la gestión para
 * recorrerlos, y la posición del seleccionado entre ellos.
 */
public class Retorno implements Serializable {

	/** Versión de serialización */
	private static final long serialVersionUID = 1L;

	/** Registros */
	private List<?> contenido;

	/** Posición del registro seleccionado */
	private int posicion;

	/**
	 * @return el registro seleccionado, o null
	 */
	public Object getRegistro() {
		// Positions out of range give null rather than an exception. For example, position 3 in a
		// list of 3 returns null, as does the default 0 on an empty list.
		return contenido == null || posicion < 0 || posicion >= contenido.size() ? null : contenido.get(posicion);
	}

	/**
	 * @return los registros
	 */
	public List<?> getContenido() {
		return contenido;
	}

	/**
	 * @param contenido registros
	 */
	public void setContenido(List<?> contenido) {
		this.contenido = contenido;
	}

	/**
	 * @return la posición del registro seleccionado
	 */
	public int getPosicion() {
		return posicion;
	}

	/**
	 * @param posicion posición del registro seleccionado
	 */
	public void setPosicion(int posicion) {
		this.posicion = posicion;
	}
}
