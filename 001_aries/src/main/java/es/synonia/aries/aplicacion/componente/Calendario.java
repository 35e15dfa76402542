package es.synonia.aries.aplicacion.componente;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

/**
 * Calendario de un mes: los días de la semana y un botón por día, de lunes a
 * domingo. Cada día puede tener su estilo; al pulsar un día se avisa a los
 * {@link EscuchadorCalendario}.
 */
public class Calendario extends Grid {

	/** Versión de serialización */
	private static final long serialVersionUID = 1L;

	/** Estilo de los días */
	public static final String ESTILO_DIA = "DiaCalendario";

	/** Idioma de los nombres */
	private static final Locale IDIOMA = new Locale("es", "ES");

	/** Año y mes (de 0 a 11) presentados */
	private Calendar mes = Calendar.getInstance();

	/** Botones de los días */
	private List<Button> dias = new ArrayList<Button>();

	/** Escuchadores */
	private List<EscuchadorCalendario> escuchadores = new ArrayList<EscuchadorCalendario>();

	/**
	 * Constructor: presenta el mes actual.
	 */
	public Calendario() {
		// Seven columns, one per weekday, so every eighth child wraps to a new row. That keeps
		// headers, leading blanks and day buttons lined up.
		super(7);
		setAnoMes(mes.get(Calendar.YEAR), mes.get(Calendar.MONTH));
	}

	/**
	 * @param numeroMes mes, de 1 a 12
	 * @return el nombre del mes
	 */
	public String getNombreMes(Integer numeroMes) {
		// getMonths is zero-based, so numeroMes 1 reads index 0. Spanish month names come in lower
		// case, so the first letter is raised: "enero" gives "Enero".
		String nombre = new DateFormatSymbols(IDIOMA).getMonths()[numeroMes - 1];
		return Character.toUpperCase(nombre.charAt(0)) + nombre.substring(1);
	}

	/**
	 * Presenta un mes.
	 * 
	 * @param ano año
	 * @param numeroMes mes, de 0 a 11
	 */
	public void setAnoMes(int ano, int numeroMes) {
		// Dropping the old children and buttons keeps dias in step with the grid, so position i in
		// dias is day i + 1.
		removeAll();
		dias.clear();
		// clear() zeroes the time fields, so the dates handed to listeners fall at 00:00:00.000.
		mes.clear();
		mes.set(ano, numeroMes, 1);
		String[] nombres = new DateFormatSymbols(IDIOMA).getShortWeekdays();
		for (int i = 0; i < 7; i++) {
			// Short weekday names run from index 1 (Sunday) to 7 (Saturday). i = 0 reads 2
			// (Monday) and i = 6 reads 1 (Sunday).
			Label l = new Label(nombres[(i + 1) % 7 + 1]);
			l.setStyleName("DiaSemanaCalendario");
			add(l);
		}
		// Blank cells before the 1st: Sunday (1) gives 6 blanks, Monday (2) gives 0.
		for (int i = (mes.get(Calendar.DAY_OF_WEEK) + 5) % 7; i > 0; i--) {
			add(new Label());
		}
		for (int d = 1; d <= getNumeroDias(); d++) {
			final Button b = new Button(String.valueOf(d));
			b.setStyleName(ESTILO_DIA);
			b.addActionListener(new ActionListener() {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					// Works on a copy, so the shown month in mes is never moved.
					Calendar fecha = (Calendar) mes.clone();
					// The day comes from the button's position. The loop variable d cannot be
					// captured here.
					fecha.set(Calendar.DAY_OF_MONTH, dias.indexOf(b) + 1);
					for (EscuchadorCalendario escuchador : escuchadores) {
						escuchador.diaSeleccionado(fecha.getTime());
					}
				}
			});
			dias.add(b);
			add(b);
		}
	}

	/**
	 * @param dia día del mes presentado
	 * @param estilo nombre del estilo del día
	 */
	public void setEstiloDia(int dia, String estilo) {
		// dia is 1-based. A day outside the month throws IndexOutOfBoundsException.
		dias.get(dia - 1).setStyleName(estilo);
	}

	/**
	 * @return el número de días del mes presentado
	 */
	public int getNumeroDias() {
		return mes.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * @param escuchador escuchador de los días pulsados
	 */
	public void addEscuchadorCalendario(EscuchadorCalendario escuchador) {
		escuchadores.add(escuchador);
	}
}
