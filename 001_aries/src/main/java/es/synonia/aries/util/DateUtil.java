package es.synonia.aries.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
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

	/**
	 * Construye una fecha.
	 * 
	 * @param dia día del mes
	 * @param mes mes, de 1 a 12
	 * @param anio año
	 * @param hora hora, de 0 a 23
	 * @param min minutos
	 * @param seg segundos
	 * @return la fecha
	 */
	public static Date verDateDe(int dia, int mes, int anio, int hora, int min, int seg) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(anio, mes - 1, dia, hora, min, seg);
		return c.getTime();
	}
}
