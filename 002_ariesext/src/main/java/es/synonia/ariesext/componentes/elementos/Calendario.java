/*
 * A month calendar element that loads its layout from ElementoCalendario.xml in finCarga and keeps
 * the shown year and month in ano and mes. The four navigation buttons change those fields and
 * then call setAnoMes. setAnoMes rewrites the year and month fields and redraws the inner calendar
 * with its day styles. The day styler and the calendar listener are read from application
 * attributes when finCarga runs, so they must be registered before then.
 */
package es.synonia.ariesext.componentes.elementos;

import es.synonia.aries.aplicacion.AplicacionAries;
import es.synonia.aries.aplicacion.componente.EscuchadorCalendario;
import es.synonia.aries.aplicacion.util.EstiloDiaPantallaCalendario;
import es.synonia.aries.util.CargadorPantalla;
import es.synonia.aries.util.ComponenteComplejo;
import es.synonia.aries.util.DateUtil;
import es.synonia.aries.util.DescriptorPantalla;

import java.util.Date;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Composite;
import nextapp.echo2.app.TextField;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

public class Calendario  extends Composite implements ComponenteComplejo{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Null until finCarga runs, and the do* methods unbox them, so those methods must not be
	 * called before loading. mes is 1-based.
	 */
	private Integer ano = null;
	private Integer mes = null;
	/**
	 * Set at construction; this day gets the selected-day style whenever its year and month are
	 * shown.
	 */
	private Date fechaInicial = new Date();
	private es.synonia.aries.aplicacion.componente.Calendario cCalendario;
	private TextField lMes;
	private TextField lAno;
	private EstiloDiaPantallaCalendario determinadorEstiloDia = null;
	public static final String ATRIBUTO_DETERMINADOR_ESTILO_DIA = "ElementoCalendario.DETERMINADOR_ESTILO_DIA";
    public static final String ATRIBUTO_ESCUCHADOR_CALENDARIO = "ElementoCalendario.ESCUCHADOR_CALENDARIO";

	private static final class Constantes {
        public static final String MESANT = "mesAnt";
        public static final String MES = "mes";
        public static final String MESSIG = "mesSig";
        public static final String ANOANT = "anoAnt";
        public static final String ANO = "ano";
        public static final String ANOSIG = "anoSig";
        public static final String CALENDARIO = "calendario";
    }
	
	private void setAnoMes() {
		if ((ano!=null) && (mes!=null)){
			lAno.setText(String.valueOf(ano));
			lMes.setText(String.valueOf(cCalendario.getNombreMes(mes)));
			// The inner calendar gets mes - 1, so month 3 is passed as 2, while the day styler
			// below receives the 1-based mes.
			cCalendario.setAnoMes(ano, mes - 1);
			//Poniendo fecha seleccionada
			if ((ano.equals(DateUtil.verValorAniosDeDate(fechaInicial)) && (mes.equals(DateUtil
					.verValorMesDeDate(fechaInicial))))) {
				cCalendario.setEstiloDia(DateUtil
						.verValorDiasDeDate(fechaInicial),
						"DiaSeleccionadoCalendarioCampoFecha");
			}
			
			// Runs after the selected-day style, so a styler result for that same day is set last.
			// A null result leaves the day untouched.
			if (determinadorEstiloDia != null) {
				for (int i = 1; i <= cCalendario.getNumeroDias(); i++) {
					String estilo = determinadorEstiloDia.get(ano, mes, i);
					if (estilo != null) {
						cCalendario.setEstiloDia(i, estilo);
					}
				}
			}
		}
	}
	
	public void doAnoAnt() {
    	ano = ano-1;
    	setAnoMes();
	}

	/**
	 * Wraps across the year: month 1 goes to month 12 of ano - 1.
	 */
	public void doMesAnt() {
		if (mes>1) {
			mes = mes - 1;
		} else {
			ano = ano - 1;
			mes = 12;
		}
		setAnoMes();
	}
    public void doMesSig() {
		// Month 12 rolls over to month 1 of ano + 1.
		if (mes<12) {
			mes = mes + 1;
		} else {
			ano = ano + 1;
			mes = 1;
		}
		setAnoMes();
    }

    public void doAnoSig() {
    	ano = ano + 1;
    	setAnoMes();
    }

	public void finCarga() {
		//Recuperanos el determinador de estilos para el calendario 
		determinadorEstiloDia = (EstiloDiaPantallaCalendario) AplicacionAries.getAplicacionAries()
				.getAtributo(ATRIBUTO_DETERMINADOR_ESTILO_DIA);
				
		//Cargamos la pantalla
		DescriptorPantalla dp = CargadorPantalla.getInstancia().cargarPantalla("/recursos/pantallas/componentes/ElementoCalendario.xml");
		Component padre = dp.getContenido();
		
		//Referencia a los componenentes de la pantalla 
		lMes = (TextField) padre.getComponent(Constantes.MES);
		lAno = (TextField) padre.getComponent(Constantes.ANO);
		cCalendario =   (es.synonia.aries.aplicacion.componente.Calendario) padre
				.getComponent(Constantes.CALENDARIO);		
		
		EscuchadorCalendario escuchador = (EscuchadorCalendario)AplicacionAries.getAplicacion().getAtributo(ATRIBUTO_ESCUCHADOR_CALENDARIO);
		if (escuchador!=null){			
			cCalendario.addEscuchadorCalendario(escuchador);
		}
		
		// Starts on the current month, whatever fechaInicial holds.
		Date hoy = new Date();
		ano = DateUtil.verValorAniosDeDate(hoy);
		mes = DateUtil.verValorMesDeDate(hoy);

		setAnoMes();
		//Añadimos el contenido al componente
		removeAll();
		add(padre);
		
		//Eventos
		((Button) padre.getComponent(Constantes.ANOANT))
				.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						doAnoAnt();
					}
				});
		((Button) padre.getComponent(Constantes.ANOSIG))
				.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						doAnoSig();
					}
				});
		((Button) padre.getComponent(Constantes.MESANT))
				.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						doMesAnt();
					}
				});
		((Button) padre.getComponent(Constantes.MESSIG))
				.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						doMesSig();
					}
				});
		
	}
}
