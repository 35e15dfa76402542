package es.synonia.aries.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Utilidades de fechas.
 */
public final class DateUtil {

	/** Formato de fecha y hora */
	public static final String FORMATO = "dd/MM/yyyy HH:mm:ss";

	/**
	 * Para evitar instancias.
	 */
	private DateUtil() {
	}

	/**
	 * @param fecha fecha
	 * @return la fecha como "dd/MM/yyyy HH:mm:ss", o null
	 */
	public static String verCadenaDeDate(Date fecha) {
		return fecha == null ? null : new SimpleDateFormat(FORMATO).format(fecha);
	}
}
