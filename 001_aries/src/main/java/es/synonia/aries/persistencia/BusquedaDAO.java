package es.synonia.aries.persistencia;

import java.util.List;

/**
 * DAO de búsqueda de una entidad.
 */
public interface BusquedaDAO<T> {

	/**
	 * Busca todos los registros que cumplen el criterio.
	 * 
	 * @param criterio criterio de búsqueda.
	 * @return registros encontrados.
	 */
	public List<T> buscar(Criterio criterio);

	/**
	 * Busca una página de los registros que cumplen el criterio.
	 * 
	 * @param criterio criterio de búsqueda.
	 * @param primero posición del primer registro, desde 0.
	 * @param maximo número máximo de registros; 0 o menos, todos.
	 * @return registros encontrados.
	 */
	public List<T> buscar(Criterio criterio, int primero, int maximo);

	/**
	 * Cuenta los registros que cumplen el criterio.
	 * 
	 * @param criterio criterio de búsqueda.
	 * @return número de registros.
	 */
	public Long contar(Criterio criterio);

	/**
	 * Lee el registro con la clave del ejemplo.
	 * 
	 * @param ejemplo entidad con la clave.
	 * @return registro, o null si no existe.
	 */
	public T leer(T ejemplo);
}
