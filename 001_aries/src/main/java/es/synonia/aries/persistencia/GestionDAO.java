package es.synonia.aries.persistencia;

/**
 * DAO de búsqueda y mantenimiento de una entidad. Cada operación se confirma al terminar.
 */
public interface GestionDAO<T> extends BusquedaDAO<T> {

	/**
	 * Graba el registro, nuevo o existente, rellenando sus datos de auditoría.
	 * 
	 * @param entidad registro.
	 * @return registro grabado.
	 * @throws ExcepcionIntegridad si viola una restricción de la base de datos.
	 */
	public T grabar(T entidad) throws ExcepcionIntegridad;

	/**
	 * Borra el registro.
	 * 
	 * @param entidad registro.
	 * @throws ExcepcionIntegridad si viola una restricción de la base de datos.
	 */
	public void borrar(T entidad) throws ExcepcionIntegridad;

	/**
	 * Borra todos los registros que coinciden con las propiedades no nulas del ejemplo.
	 * 
	 * @param ejemplo entidad de ejemplo.
	 * @throws ExcepcionIntegridad si viola una restricción de la base de datos.
	 */
	public void borrarPorEjemplo(T ejemplo) throws ExcepcionIntegridad;
}
