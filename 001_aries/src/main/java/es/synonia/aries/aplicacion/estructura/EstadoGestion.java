package es.synonia.aries.aplicacion.estructura;

/**
 * Estado de una pantalla de gestión.
 */
public enum EstadoGestion {
	/** Sin registro leído: preparada para un alta */
	LIMPIO,
	/** Con un registro leído de la base de datos */
	CARGADO
}
