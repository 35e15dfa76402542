package es.synonia.aries.aplicacion.componente;

import es.synonia.aries.aplicacion.AplicacionAries;
import es.synonia.aries.aplicacion.Busqueda;
import es.synonia.aries.aplicacion.Operacion;
import es.synonia.aries.sistema.FactoriaPantalla;
import es.synonia.aries.sistema.componente.ManejadorComponentes;
import es.synonia.aries.sistema.evento.EscuchadorEventoCierre;
import es.synonia.aries.sistema.evento.Evento;
import es.synonia.aries.sistema.mensaje.VentanaMensaje;
import es.synonia.aries.util.PropiedadesUtil;
import es.synonia.aries.util.Recursos;

import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

/**
 * Bloque que relaciona uno de sus campos con una búsqueda: su acción (la de un
 * botón que le reenvía el evento) abre la búsqueda en una ventana para elegir
 * un registro, y copia el dato elegido en el campo.
 */
public class BloqueRelacion extends Bloque implements ActionListener {

	/** Versión de serialización */
	private static final long serialVersionUID = 1L;

	/** Nombre de la pantalla de búsqueda */
	private String busqueda;

	/** Identificador del campo que recibe el dato */
	private String campo;

	/** Propiedad del registro elegido que se copia */
	private String dato;

	/**
	 * Abre la búsqueda para elegir un registro.
	 * 
	 * @see nextapp.echo2.app.event.ActionListener#actionPerformed(nextapp.echo2.app.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// A new search window is created on each action.
		final Busqueda<?> pantalla = (Busqueda<?>) new FactoriaPantalla().crearVentana(busqueda);
		if (pantalla == null) {
			VentanaMensaje.mostrarError(Recursos.getInstancia().get("error.pantalla.carga"));
			return;
		}
		// Selection mode is set before the window is shown, so the search returns the chosen
		// record.
		pantalla.setOperacion(Operacion.SELECCION);
		pantalla.addEscuchadorEventoCierre(new EscuchadorEventoCierre() {
			private static final long serialVersionUID = 1L;

			public void procesarEvento(Evento evento) {
				// Runs on any close. With nothing chosen, getRegistro returns null and the field
				// is left unchanged.
				Object registro = pantalla.getRetorno().getRegistro();
				if (registro != null) {
					// The field is looked up by id from this block when the window closes.
					ManejadorComponentes.set(getComponent(campo), PropiedadesUtil.get(registro, dato));
				}
			}
		});
		// Shown only after the close listener is registered, so no close is missed.
		AplicacionAries.getAplicacion().getEscritorio().addVentana(pantalla);
	}

	/**
	 * @param busqueda nombre de la pantalla de búsqueda
	 */
	public void setBusqueda(String busqueda) {
		this.busqueda = busqueda;
	}

	/**
	 * @param campo identificador del campo que recibe el dato
	 */
	public void setCampo(String campo) {
		this.campo = campo;
	}

	/**
	 * @param dato propiedad del registro elegido que se copia
	 */
	public void setDato(String dato) {
		this.dato = dato;
	}
}
