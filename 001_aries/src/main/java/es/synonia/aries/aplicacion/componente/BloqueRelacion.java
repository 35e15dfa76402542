package es.synonia.aries.aplicacion.componente;

import es.synonia.aries.aplicacion.AplicacionAries;
import es.synonia.aries.aplicacion.Busqueda;
import es.synonia.aries.aplicacion.Operacion;
import es.synonia.aries.sistema.FactoriaPantalla;
import es.synonia.aries.sistema.componente.ManejadorComponentes;
import es.synonia.aries.sistema.evento.EscuchadorEventoCierre;
import es.synonia.aries.sistema.evento.Evento;
import es.synonia.aries.util.PropiedadesUtil;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

/**
 * Bloque que relaciona un campo con una búsqueda: al recibir una acción abre
 * la búsqueda {@link #setPantalla(String)} en una ventana para elegir un
 * registro, y pone la propiedad {@link #setDato(String)} del registro elegido
 * en el campo {@link #setCampo(String)} del bloque.
 */
public class BloqueRelacion extends Bloque implements ActionListener {

	/** Versión de serialización */
	private static final long serialVersionUID = 1L;

	/** Nombre de la búsqueda */
	private String pantalla;

	/** Propiedad del registro elegido */
	private String dato;

	/** Identificador del campo que recibe el dato */
	private String campo;

	/**
	 * Abre la búsqueda para elegir un registro.
	 * 
	 * @see nextapp.echo2.app.event.ActionListener#actionPerformed(nextapp.echo2.app.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		final Busqueda<?> busqueda = (Busqueda<?>) new FactoriaPantalla().crearVentana(pantalla);
		busqueda.setOperacion(Operacion.SELECCION);
		busqueda.addEscuchadorEventoCierre(new EscuchadorEventoCierre() {
			private static final long serialVersionUID = 1L;

			public void procesarEvento(Evento evento) {
				Object registro = busqueda.getRetorno().getRegistro();
				Component c = getComponent(campo);
				if (registro != null && c != null) {
					ManejadorComponentes.set(c, PropiedadesUtil.get(registro, dato));
				}
			}
		});
		AplicacionAries.getAplicacion().getEscritorio().addVentana(busqueda);
	}

	/**
	 * @param pantalla nombre de la búsqueda
	 */
	public void setPantalla(String pantalla) {
		this.pantalla = pantalla;
	}

	/**
	 * @param dato propiedad del registro elegido
	 */
	public void setDato(String dato) {
		this.dato = dato;
	}

	/**
	 * @param campo identificador del campo que recibe el dato
	 */
	public void setCampo(String campo) {
		this.campo = campo;
	}
}
