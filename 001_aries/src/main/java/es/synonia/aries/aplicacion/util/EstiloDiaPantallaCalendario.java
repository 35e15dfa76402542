package es.synonia.aries.aplicacion.util;

import java.io.Serializable;

/**
 * Determina el estilo con que un calendario presenta cada día.
 */
public interface EstiloDiaPantallaCalendario extends Serializable {

	/**
	 * @param ano año
	 * @param mes mes, de 1 a 12
	 * @param dia día del mes
	 * @return el nombre del estilo del día, o null para el estilo normal
	 */
	String get(Integer ano, Integer mes, int dia);
}
