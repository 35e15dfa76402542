package es.synonia.aries.aplicacion;

/**
 * Pantalla de búsqueda. Abierta en la operación {@link Operacion#SELECCION},
 * devuelve el registro elegido en {@link #getRetorno()}.
 * 
 * @param <T> tipo de la entidad buscada
 */
public class Busqueda<T> extends PantallaGeneral<T> {

	/** Versión de serialización */
	private static final long serialVersionUID = 1L;

	/** Operación */
	private Operacion operacion;

	/** Retorno */
	private Retorno retorno = new Retorno();

	/**
	 * @param operacion operación con que se abre la búsqueda
	 */
	public void setOperacion(Operacion operacion) {
		this.operacion = operacion;
	}

	/**
	 * @return la operación con que se abrió la búsqueda
	 */
	public Operacion getOperacion() {
		return operacion;
	}

	/**
	 * @return lo que la búsqueda devuelve a quien la abrió
	 */
	public Retorno getRetorno() {
		return retorno;
	}
}
