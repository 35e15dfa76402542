package es.synonia.aries.persistencia;

/**
 * Utilidades de acceso a los DAO.
 */
public final class DAOUtils {

	private DAOUtils() {
		super();
	}

	/**
	 * Lee el registro con la clave del ejemplo, a través del DAO de su entidad.
	 * 
	 * @param ejemplo entidad con la clave.
	 * @return registro, o null si no existe.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Object leer(Object ejemplo) {
		// The raw cast lets one call serve any entity. A null example throws NullPointerException
		// here.
		BusquedaDAO dao = (BusquedaDAO) FactoriaDAO.getInstancia().get(ejemplo.getClass());
		return dao.leer(ejemplo);
	}
}
