package es.synonia.aries.util;

/**
 * Tipo de valor de una máscara de edición.
 */
public enum TipoEdicion {
	/** Texto libre */
	TEXTO,
	/** Número */
	NUMERO,
	/** Fecha */
	FECHA
}
