package es.synonia.aries.aplicacion;

import es.synonia.aries.sistema.Escritorio;
import es.synonia.aries.sistema.FactoriaPantalla;
import es.synonia.aries.sistema.Pantalla;
import es.synonia.aries.sistema.evento.EscuchadorEventoMenu;
import es.synonia.aries.sistema.evento.Evento;
import es.synonia.aries.sistema.evento.EventoMenu;
import es.synonia.aries.sistema.menu.Menu;
import es.synonia.aries.sistema.mensaje.VentanaMensaje;
import es.synonia.aries.util.Recursos;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.ContentPane;
import nextapp.echo2.app.SplitPane;

/**
 * Escritorio de las aplicaciones: la cabecera arriba, el menú a la izquierda y
 * el área de trabajo con la pantalla actual. Cada opción del menú abre la
 * pantalla de su mismo nombre; al cerrar la última pantalla se vuelve a la
 * inicial.
 */
public abstract class EscritorioAplicacion extends Escritorio {

	/** Versión de serialización */
	private static final long serialVersionUID = 1L;

	/** Panel raíz */
	private ContentPane raiz;

	/** Área de trabajo */
	private ContentPane areaTrabajo;

	/**
	 * @return la cabecera del escritorio
	 */
	protected abstract Component getCabeceraInicial();

	/**
	 * @return el menú del escritorio, o null
	 */
	protected abstract Menu getMenuInicial();

	/**
	 * @return la pantalla que se presenta al empezar, o null
	 */
	protected abstract Pantalla getPantallaInicial();

	/*
	 * (non-Javadoc)
	 * 
	 * @see es.synonia.aries.sistema.Escritorio#getComponente()
	 */
	@Override
	public ContentPane getComponente() {
		// Built once, on first access. Later calls return the same root.
		if (raiz == null) {
			construir();
		}
		return raiz;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see es.synonia.aries.sistema.Escritorio#getAreaTrabajo()
	 */
	@Override
	protected ContentPane getAreaTrabajo() {
		// Forces construction so that areaTrabajo is never read before it exists.
		getComponente();
		return areaTrabajo;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see es.synonia.aries.sistema.Escritorio#cerrarPantalla(es.synonia.aries.sistema.Pantalla)
	 */
	@Override
	public void cerrarPantalla(Pantalla p) {
		super.cerrarPantalla(p);
		// Closing the last screen reopens the initial one.
		if (getPantalla() == null) {
			setPantalla(getPantallaInicial());
		}
	}

	/**
	 * Construye el escritorio con la cabecera, el menú y la pantalla inicial.
	 */
	private void construir() {
		// raiz is assigned first, so a call back into getComponente during construction (for
		// example through setPantalla) returns it instead of building again.
		raiz = new ContentPane();
		areaTrabajo = new ContentPane();
		areaTrabajo.setStyleName("AreaTrabajo");
		ContentPane panelMenu = new ContentPane();
		panelMenu.setStyleName("PanelMenu");
		Menu menu = getMenuInicial();
		// With no menu, the menu panel stays empty.
		if (menu != null) {
			panelMenu.add(menu.getComponente());
			menu.addEscuchadorEventoMenu(new EscuchadorEventoMenu() {
				private static final long serialVersionUID = 1L;

				public void procesarEvento(Evento evento) {
					// The menu command is taken as the name of the screen to open.
					abrirPantalla(((EventoMenu) evento).getComando());
				}
			});
		}
		// The menu goes on the left and the work area on the right, in order of addition. The
		// header goes above the body.
		SplitPane cuerpo = new SplitPane(SplitPane.ORIENTATION_HORIZONTAL_LEFT_RIGHT);
		cuerpo.setStyleName("CuerpoEscritorio");
		cuerpo.add(panelMenu);
		cuerpo.add(areaTrabajo);
		SplitPane escritorio = new SplitPane(SplitPane.ORIENTATION_VERTICAL_TOP_BOTTOM);
		escritorio.setStyleName("Escritorio");
		escritorio.add(getCabeceraInicial());
		escritorio.add(cuerpo);
		raiz.add(escritorio);
		// Done last, once the work area is already in the tree.
		setPantalla(getPantallaInicial());
	}

	/**
	 * Abre una pantalla en el área de trabajo.
	 * 
	 * @param nombre nombre de la pantalla
	 */
	private void abrirPantalla(String nombre) {
		Pantalla p = new FactoriaPantalla().crearPantalla(nombre);
		// When the screen cannot be created, an error is shown and the current screen stays.
		if (p == null) {
			VentanaMensaje.mostrarError(Recursos.getInstancia().get("error.pantalla.carga"));
		} else {
			setPantalla(p);
		}
	}
}
