package es.synonia.aries.util;

/**
 * Filtro de las opciones de menú que carga {@link CargadorMenu}.
 */
public interface FiltroCargadorMenu {

	/**
	 * Indica si una opción entra en el menú.
	 * 
	 * @param id identificador de la opción (el nombre de su pantalla)
	 * @return si entra
	 */
	boolean isAceptada(String id);
}
