package es.synonia.aries.aplicacion;

/**
 * Operación con que se abre una pantalla.
 */
public enum Operacion {
	/** Alta de un registro */
	CREACION,
	/** Corrección de un registro existente */
	CORRECCION,
	/** Selección de un registro, que se devuelve a quien abrió la pantalla */
	SELECCION
}
