package es.synonia.aries.aplicacion.componente;

import java.io.Serializable;
import java.util.Date;

/**
 * Escuchador de un {@link Calendario}: recibe el día que pulsa el usuario.
 */
public interface EscuchadorCalendario extends Serializable {

	/**
	 * El usuario ha pulsado un día del calendario.
	 * 
	 * @param fecha fecha del día pulsado
	 */
	void diaSeleccionado(Date fecha);
}
