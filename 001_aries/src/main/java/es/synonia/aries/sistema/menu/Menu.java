package es.synonia.aries.sistema.menu;

import es.synonia.aries.sistema.evento.EscuchadorEventoMenu;
import es.synonia.aries.sistema.evento.EventoMenu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

/**
 * Menú: opciones, agrupadas o no, que al pulsarse avisan a los escuchadores con
 * un {@link EventoMenu} cuyo comando es el identificador de la opción. Este menú
 * se presenta en vertical; los grupos muestran u ocultan sus opciones.
 */
public class Menu implements Serializable {

	/** Versión de serialización */
	private static final long serialVersionUID = 1L;

	/** Estilo de las opciones */
	public static final String ESTILO_OPCION = "OpcionMenu";

	/** Estilo de los grupos */
	public static final String ESTILO_GRUPO = "GrupoMenu";

	/** Opciones de primer nivel */
	private List<OpcionMenu> opciones = new ArrayList<OpcionMenu>();

	/** Escuchadores */
	private List<EscuchadorEventoMenu> escuchadores = new ArrayList<EscuchadorEventoMenu>();

	/** Componente que presenta el menú */
	private Component componente;

	/** Escuchador de las opciones */
	private ActionListener escuchadorOpciones = new ActionListener() {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent e) {
			// The cast holds because this listener is only ever added to OpcionMenu instances.
			pulsar((OpcionMenu) e.getSource());
		}
	};

	/**
	 * Añade una opción de primer nivel.
	 * 
	 * @param opcion opción
	 */
	public void add(OpcionMenu opcion) {
		opciones.add(opcion);
		// Only the option and its direct children get the listener; options nested deeper are not
		// wired here.
		opcion.addActionListener(escuchadorOpciones);
		for (OpcionMenu hija : opcion.getOpciones()) {
			hija.addActionListener(escuchadorOpciones);
		}
		// Once the component exists, new options are shown at once; before that, getComponente
		// presents them all.
		if (componente != null) {
			presentar(componente, opcion);
		}
	}

	/**
	 * Busca una opción por su identificador, también dentro de los grupos.
	 * 
	 * @param id identificador
	 * @return la opción, o null si no existe
	 */
	public OpcionMenu get(String id) {
		return buscar(opciones, id);
	}

	/**
	 * Quita una opción del menú.
	 * 
	 * @param opcion opción a quitar
	 */
	public void quitar(OpcionMenu opcion) {
		if (opcion == null) {
			return;
		}
		// An option that is not first level is looked for only among the children of first-level
		// groups.
		if (!opciones.remove(opcion)) {
			for (OpcionMenu o : opciones) {
				o.getOpciones().remove(opcion);
			}
		}
		// It is also taken off the screen, whether it hangs from the menu container or from a
		// group's column.
		if (opcion.getParent() != null) {
			opcion.getParent().remove(opcion);
		}
	}

	/**
	 * @return las opciones de primer nivel
	 */
	public List<OpcionMenu> getOpciones() {
		// This is the live list: options added to it directly skip listener wiring and
		// presentation.
		return opciones;
	}

	/**
	 * Añade un escuchador de los eventos del menú.
	 * 
	 * @param escuchador escuchador
	 */
	public void addEscuchadorEventoMenu(EscuchadorEventoMenu escuchador) {
		escuchadores.add(escuchador);
	}

	/**
	 * Devuelve el componente que presenta el menú, creándolo la primera vez.
	 * 
	 * @return el componente
	 */
	public Component getComponente() {
		if (componente == null) {
			componente = crearComponente();
			for (OpcionMenu o : opciones) {
				presentar(componente, o);
			}
		}
		return componente;
	}

	/**
	 * Crea el contenedor de las opciones.
	 * 
	 * @return el contenedor
	 */
	protected Component crearComponente() {
		Column c = new Column();
		c.setStyleName("Menu");
		return c;
	}

	/**
	 * Añade al contenedor una opción; un grupo lleva debajo una columna con sus
	 * opciones.
	 * 
	 * @param contenedor contenedor
	 * @param opcion opción
	 */
	protected void presentar(Component contenedor, OpcionMenu opcion) {
		contenedor.add(opcion);
		if (!opcion.getOpciones().isEmpty()) {
			// Styles are set only when absent, so a style given beforehand, as OpcionMenuPantalla
			// does, is kept.
			if (opcion.getStyleName() == null) {
				opcion.setStyleName(ESTILO_GRUPO);
			}
			Column hijas = new Column();
			hijas.setStyleName("GrupoOpcionesMenu");
			for (OpcionMenu hija : opcion.getOpciones()) {
				if (hija.getStyleName() == null) {
					hija.setStyleName(ESTILO_OPCION);
				}
				hijas.add(hija);
			}
			// The children column goes right after its group, and pulsar finds it as the parent of
			// the first child.
			contenedor.add(hijas);
		} else if (opcion.getStyleName() == null) {
			opcion.setStyleName(ESTILO_OPCION);
		}
	}

	/**
	 * Atiende la pulsación de una opción: un grupo muestra u oculta sus opciones;
	 * cualquier otra avisa a los escuchadores.
	 * 
	 * @param opcion opción pulsada
	 */
	protected void pulsar(OpcionMenu opcion) {
		if (!opcion.getOpciones().isEmpty()) {
			// This is null before the menu is presented, while the children have no parent yet.
			Component hijas = opcion.getOpciones().get(0).getParent();
			if (hijas != null) {
				hijas.setVisible(!hijas.isVisible());
			}
			return;
		}
		EventoMenu evento = new EventoMenu(this, opcion.getComando());
		// Iterates over a copy so a listener can add listeners while the event is being
		// dispatched.
		for (EscuchadorEventoMenu e : new ArrayList<EscuchadorEventoMenu>(escuchadores)) {
			e.procesarEvento(evento);
		}
	}

	/**
	 * Busca una opción en una lista y en sus grupos.
	 * 
	 * @param lista lista de opciones
	 * @param id identificador
	 * @return la opción, o null
	 */
	private static OpcionMenu buscar(List<OpcionMenu> lista, String id) {
		for (OpcionMenu o : lista) {
			// The search is depth first, parent before children. id must not be null, and options
			// without a command never match.
			if (id.equals(o.getComando())) {
				return o;
			}
			OpcionMenu hija = buscar(o.getOpciones(), id);
			if (hija != null) {
				return hija;
			}
		}
		return null;
	}
}
