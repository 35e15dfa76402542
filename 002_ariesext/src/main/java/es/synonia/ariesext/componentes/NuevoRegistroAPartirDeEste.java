/*
 * Adds a copy option to a Gestion's menu. When the option is chosen, the record on screen becomes
 * the start of a new one: selection and key values are cleared, the other fields keep their
 * values, and the Gestion switches to creation. The constructor both adds the option and registers
 * the listener, so building one instance does all the wiring.
 */
package es.synonia.ariesext.componentes;

import es.synonia.aries.aplicacion.Gestion;
import es.synonia.aries.aplicacion.Operacion;
import es.synonia.aries.aplicacion.estructura.EstadoGestion;
import es.synonia.aries.aplicacion.util.Introspector;
import es.synonia.aries.aplicacion.util.RegistroUtil;
import es.synonia.aries.sistema.componente.ExcepcionValorIncorrecto;
import es.synonia.aries.sistema.componente.ManejadorComponentes;
import es.synonia.aries.sistema.evento.EscuchadorEventoMenu;
import es.synonia.aries.sistema.evento.Evento;
import es.synonia.aries.sistema.evento.EventoMenu;
import es.synonia.aries.sistema.menu.MenuPantalla;
import es.synonia.aries.sistema.menu.OpcionMenuPantalla;
import es.synonia.aries.util.CargadorImagenes;
import es.synonia.aries.util.Recursos;

import nextapp.echo2.app.Component;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Clase para realizar una gestión con los datos del registro actual.
 * 
 */
public class NuevoRegistroAPartirDeEste implements EscuchadorEventoMenu {

	/**
	 * Command of the added option; procesarEvento compares incoming commands with it, and doNuevo
	 * hides the option by this name.
	 */
	private static final String NUEVO = "nuevo";

	private Gestion<?> gestion;

	private Log log = LogFactory.getLog(NuevoRegistroAPartirDeEste.class);

	public NuevoRegistroAPartirDeEste(Gestion<? extends Object> gestion) {
		this.gestion = gestion;

		OpcionMenuPantalla opc = new OpcionMenuPantalla(NUEVO, Recursos
				.getInstancia().get("boton.gestion.nuevo"), null,
				CargadorImagenes.getInstancia().getImagen(
						"/recursos/img/menu/copiar.png"));
		opc.setTooltipText(Recursos.getInstancia().get("tooltip.gestion.nuevo"));
		// The menu must be a MenuPantalla, because the next line casts it to one to register this
		// listener; any other menu type throws ClassCastException in the constructor.
		gestion.getMenu().add(opc);
		((MenuPantalla) gestion.getMenu()).addEscuchadorEventoMenu(this);
	}

	@Override
	public void procesarEvento(Evento evento) {
		if (evento instanceof EventoMenu) {
			EventoMenu ev = (EventoMenu) evento;
			// Events of other types or with other commands are ignored.
			if (NUEVO.equals(ev.getComando())) {
				doNuevo();
			}
		}
	}

	/**
	 * Establece en los componentes clave el valor null para que el usuario
	 * pueda realizar un alta únicamente con los datos actuales de los campos.
	 *
	 */
	private void doNuevo() {
		gestion.setRegistrosSeleccionados(null);

		for (Component c : gestion.getComponentesClave()) {
			ManejadorComponentes.inicializar(c);
		}

		//Eliminares los valor de los campos claves.
		try {
			// Each primary key property of the entity class is set to null on the current entity.
			// If one fails, the error is logged and the remaining keys in the loop are skipped,
			// but the steps after the loop still run.
			for (String nombre : RegistroUtil.getPropiedadesClavePrincipal(gestion
					.getEntidad().getClass())) {
				Introspector.setPropiedad(nombre, gestion
						.getEntidad(), null);
			}
		} catch (ExcepcionValorIncorrecto e) {
			log.error("Error en doNuevo", e);
		}		
		
		Component navegador = gestion.getComponent("navegador");
		if (navegador != null) {
			navegador.setVisible(false);
		}
		// Creation mode with a clean state; the option is then hidden by its command name.
		gestion.setOperacion(Operacion.CREACION);
		gestion.setEstado(EstadoGestion.LIMPIO);
		gestion.setVisible(NUEVO, false);
	}

}
