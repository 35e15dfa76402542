package es.synonia.aries.persistencia;

/**
 * Error de integridad de la base de datos: clave duplicada, referencia inexistente o registro referenciado.
 */
public class ExcepcionIntegridad extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Checked, so callers of grabar and borrar must handle constraint violations. The cause keeps
	 * the original persistence error.
	 */
	public ExcepcionIntegridad(String mensaje, Throwable causa) {
		super(mensaje, causa);
	}
}
