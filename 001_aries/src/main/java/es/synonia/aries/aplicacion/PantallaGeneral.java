package es.synonia.aries.aplicacion;

import es.synonia.aries.aplicacion.componente.tabla.Tabla;
import es.synonia.aries.aplicacion.util.LlamadasUtil;
import es.synonia.aries.sistema.Pantalla;
import es.synonia.aries.sistema.componente.IteradorComponentes;
import es.synonia.aries.sistema.evento.EscuchadorEventoCierre;
import es.synonia.aries.sistema.evento.EscuchadorEventoMenu;
import es.synonia.aries.sistema.evento.Evento;
import es.synonia.aries.sistema.evento.EventoMenu;
import es.synonia.aries.sistema.menu.Menu;
import es.synonia.aries.sistema.menu.MenuPantalla;
import es.synonia.aries.sistema.menu.OpcionMenu;
import es.synonia.aries.sistema.menu.OpcionMenuPantalla;
import es.synonia.aries.sistema.mensaje.VentanaMensaje;
import es.synonia.aries.util.DescriptorPantalla;
import es.synonia.aries.util.Recursos;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.WindowPane;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.event.WindowPaneEvent;
import nextapp.echo2.app.event.WindowPaneListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Pantalla general: título, menú de pantalla y el contenido cargado de su XML.
 * Un botón o una opción de menú con identificador "x" ejecuta el método
 * público doX() de la pantalla. Al construirla se llama a
 * {@link #cargarMenu()}, {@link #preparar()} e {@link #inicializar()}.
 * 
 * @param <T> tipo de la entidad de la pantalla
 */
public class PantallaGeneral<T> extends Pantalla {

	/** Versión de serialización */
	private static final long serialVersionUID = 1L;

	/** Log */
	private static Log log = LogFactory.getLog(PantallaGeneral.class);

	/** Nombre de la pantalla */
	private String nombre;

	/** Título */
	private String titulo;

	/** Contenido cargado del XML */
	private Component contenido;

	/** Componente exterior */
	private Component componente;

	/** Menú de la pantalla */
	private Menu menu;

	/** Entidad de la pantalla */
	private Object entidad;

	/** Escuchadores del cierre */
	private List<EscuchadorEventoCierre> escuchadoresCierre = new ArrayList<EscuchadorEventoCierre>();

	/** Botones que ya ejecutan su método */
	private Set<Component> conEscuchador = Collections.newSetFromMap(new IdentityHashMap<Component, Boolean>());

	/*
	 * (non-Javadoc)
	 * 
	 * @see es.synonia.aries.sistema.Pantalla#construir(java.lang.String,
	 * es.synonia.aries.util.DescriptorPantalla, boolean)
	 */
	@Override
	protected void construir(String nombre, DescriptorPantalla descriptor, boolean enVentana) {
		this.nombre = nombre;
		titulo = descriptor.getTitulo();
		contenido = descriptor.getContenido();
		// cargarMenu runs after the content is set and before the column is built, so the menu it
		// sets is the one that gets added.
		cargarMenu();
		Column columna = new Column();
		columna.setStyleName("Pantalla");
		// Inside a window the title goes in the window bar, so the label is added only outside
		// one.
		if (!enVentana && titulo != null) {
			Label l = new Label(titulo);
			l.setStyleName("TituloPantalla");
			columna.add(l);
		}
		if (menu != null) {
			columna.add(menu.getComponente());
			menu.addEscuchadorEventoMenu(new EscuchadorEventoMenu() {
				private static final long serialVersionUID = 1L;

				public void procesarEvento(Evento evento) {
					// Menu commands go through the same doX dispatch as buttons.
					ejecutar(((EventoMenu) evento).getComando());
				}
			});
		}
		columna.add(contenido);
		// Only buttons present now are wired. Components added later need another call to
		// addEscuchadoresComponentes.
		addEscuchadoresComponentes(contenido);
		if (enVentana) {
			WindowPane ventana = new WindowPane();
			ventana.setTitle(titulo);
			ventana.setStyleName("VentanaPantalla");
			// The close button does not close the window by itself. cerrar does, so the close
			// listeners are notified.
			ventana.setDefaultCloseOperation(WindowPane.DO_NOTHING_ON_CLOSE);
			ventana.addWindowPaneListener(new WindowPaneListener() {
				private static final long serialVersionUID = 1L;

				public void windowPaneClosing(WindowPaneEvent e) {
					cerrar();
				}
			});
			ventana.add(columna);
			componente = ventana;
		} else {
			componente = columna;
		}
		// preparar and inicializar run last, in that order, with componente already set.
		preparar();
		inicializar();
	}

	/**
	 * Carga el menú de la pantalla; por defecto, un menú de pantalla vacío.
	 */
	protected void cargarMenu() {
		setMenu(new MenuPantalla());
	}

	/**
	 * Pone un menú de pantalla con unas opciones, cuyos textos son los
	 * literales "&lt;prefijo&gt;&lt;opción&gt;".
	 * 
	 * @param prefijo prefijo de los literales
	 * @param opciones identificadores de las opciones
	 */
	protected void cargarMenu(String prefijo, String... opciones) {
		MenuPantalla menu = new MenuPantalla();
		for (String opcion : opciones) {
			menu.add(new OpcionMenuPantalla(opcion, Recursos.getInstancia().get(prefijo + opcion), null, null));
		}
		setMenu(menu);
	}

	/**
	 * Prepara la pantalla antes de inicializarla.
	 */
	protected void preparar() {
	}

	/**
	 * Inicializa la pantalla una vez construida.
	 */
	public void inicializar() {
	}

	/**
	 * Hace que cada botón del componente y de sus descendientes con
	 * identificador "x" ejecute el método doX() de la pantalla, si existe.
	 * 
	 * @param raiz componente raíz
	 */
	public void addEscuchadoresComponentes(Component raiz) {
		IteradorComponentes it = new IteradorComponentes(raiz);
		while (it.hasNext()) {
			Component c = it.next();
			// Menu options are left out because they dispatch through the menu listener. The
			// identity set keeps a button from being wired twice on repeated calls, so one click
			// runs doX once.
			if (c instanceof Button && !(c instanceof OpcionMenu) && c.getId() != null
					&& getMetodo(c.getId()) != null && conEscuchador.add(c)) {
				((Button) c).addActionListener(new ActionListener() {
					private static final long serialVersionUID = 1L;

					public void actionPerformed(ActionEvent e) {
						// The id is read from the source at click time.
						ejecutar(((Component) e.getSource()).getId());
					}
				});
			}
		}
	}

	/**
	 * Ejecuta el método doX() de un comando "x".
	 * 
	 * @param comando comando
	 */
	protected void ejecutar(String comando) {
		Method m = getMetodo(comando);
		if (m == null) {
			log.warn("La pantalla " + nombre + " no tiene método para " + comando);
			// An unknown command is only logged.
			return;
		}
		try {
			m.invoke(this);
		} catch (InvocationTargetException e) {
			log.error("Error en " + m.getName() + " de " + nombre, e.getCause());
			// The cause is unwrapped so the user sees what doX threw. A cause that is not an
			// Exception is shown wrapped.
			VentanaMensaje.mostrarError(e.getCause() instanceof Exception ? (Exception) e.getCause() : e);
		} catch (IllegalAccessException e) {
			VentanaMensaje.mostrarError(e);
		}
	}

	/**
	 * @param comando comando "x"
	 * @return el método público doX() sin parámetros, o null
	 */
	private Method getMetodo(String comando) {
		try {
			// Maps "x" to "doX", for example "buscar" to "doBuscar". getMethod finds only public
			// methods, inherited ones included. The command must be non-empty, since charAt(0)
			// throws on an empty string.
			return getClass().getMethod("do" + Character.toUpperCase(comando.charAt(0)) + comando.substring(1));
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	/**
	 * Abre la gestión de una entidad: la pantalla &lt;Entidad&gt;Gestion del
	 * paquete de esta.
	 * 
	 * @param clase clase de la entidad
	 * @return la gestión abierta, o null si no se puede crear (tras avisar)
	 */
	protected Gestion<?> abrirGestion(Class<?> clase) {
		// The prefix is nombre up to and including its last dot. For example, "a.b.Cliente" with
		// class Factura gives "a.b.FacturaGestion", and a name without a dot gives
		// "FacturaGestion".
		Gestion<?> gestion = (Gestion<?>) LlamadasUtil.llamarPantalla(nombre.substring(0, nombre.lastIndexOf('.') + 1)
				+ clase.getSimpleName() + "Gestion");
		if (gestion == null) {
			VentanaMensaje.mostrarError(Recursos.getInstancia().get("error.pantalla.carga"));
		}
		return gestion;
	}

	/**
	 * Busca un componente por su identificador: una opción del menú o un
	 * componente del contenido.
	 * 
	 * @param id identificador
	 * @return el componente, o null
	 */
	public Component getComponent(String id) {
		// A menu option takes precedence over a content component with the same id.
		Component c = menu == null ? null : menu.get(id);
		return c != null ? c : contenido.getComponent(id);
	}

	/**
	 * Muestra u oculta una opción del menú.
	 * 
	 * @param id identificador de la opción
	 * @param visible si se muestra
	 */
	public void setVisible(String id, boolean visible) {
		OpcionMenu o = menu == null ? null : menu.get(id);
		if (o != null) {
			o.setVisible(visible);
		}
	}

	/**
	 * Cierra la pantalla y avisa a los escuchadores del cierre.
	 */
	@Override
	public void cerrar() {
		// The screen leaves the desktop before the listeners run.
		AplicacionAries.getAplicacion().getEscritorio().cerrarPantalla(this);
		Evento evento = new Evento(this);
		// A copy is iterated, so a listener may add listeners during notification. Those added are
		// not called this time.
		for (EscuchadorEventoCierre e : new ArrayList<EscuchadorEventoCierre>(escuchadoresCierre)) {
			e.procesarEvento(evento);
		}
	}

	/**
	 * Añade un escuchador del cierre de la pantalla.
	 * 
	 * @param escuchador escuchador
	 */
	public void addEscuchadorEventoCierre(EscuchadorEventoCierre escuchador) {
		escuchadoresCierre.add(escuchador);
	}

	/**
	 * @param menu menú de la pantalla, o null para no tener menú
	 */
	public void setMenu(Menu menu) {
		this.menu = menu;
	}

	/**
	 * @return el menú de la pantalla, o null
	 */
	public Menu getMenu() {
		return menu;
	}

	/**
	 * @return el contenido cargado del XML
	 */
	public Component getContenido() {
		return contenido;
	}

	/**
	 * @return la primera tabla del contenido, o null si no tiene
	 */
	protected Tabla getPrimeraTabla() {
		IteradorComponentes it = new IteradorComponentes(getContenido());
		while (it.hasNext()) {
			Component c = it.next();
			// Returns the first Tabla in iteration order.
			if (c instanceof Tabla) {
				return (Tabla) c;
			}
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see es.synonia.aries.sistema.Pantalla#getComponente()
	 */
	@Override
	public Component getComponente() {
		return componente;
	}

	/**
	 * @return el nombre de la pantalla
	 */
	public String getNombre() {
		return nombre;
	}

	/**
	 * @return el título de la pantalla
	 */
	public String getTitulo() {
		return titulo;
	}

	/**
	 * Pone como entidad de la pantalla una instancia nueva de una clase.
	 * 
	 * @param clase clase de la entidad
	 */
	public void setEntidad(Class<?> clase) {
		try {
			// Needs a no-argument constructor. Any reflective failure becomes
			// IllegalArgumentException with the cause attached.
			entidad = clase.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("No se puede crear la entidad " + clase.getName(), e);
		}
	}

	/**
	 * @param entidad entidad de la pantalla
	 */
	public void setEntidad(Object entidad) {
		this.entidad = entidad;
	}

	/**
	 * @return la entidad de la pantalla
	 */
	@SuppressWarnings("unchecked")
	public T getEntidad() {
		// The cast is unchecked, so a wrong entity type fails where the caller uses it.
		return (T) entidad;
	}
}
