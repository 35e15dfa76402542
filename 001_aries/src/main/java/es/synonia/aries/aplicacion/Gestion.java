package es.synonia.aries.aplicacion;

import es.synonia.aries.aplicacion.componente.tabla.Tabla;
import es.synonia.aries.aplicacion.estructura.ErrorValidacion;
import es.synonia.aries.aplicacion.estructura.EstadoGestion;
import es.synonia.aries.aplicacion.estructura.InfoValidacion;
import es.synonia.aries.aplicacion.util.Introspector;
import es.synonia.aries.aplicacion.util.RegistroUtil;
import es.synonia.aries.persistencia.BusquedaDAO;
import es.synonia.aries.persistencia.CriterioGenericoImpl;
import es.synonia.aries.persistencia.ExcepcionIntegridad;
import es.synonia.aries.persistencia.FactoriaDAO;
import es.synonia.aries.persistencia.GestionDAO;
import es.synonia.aries.persistencia.PersistenciaUtil;
import es.synonia.aries.seguridad.Perfil;
import es.synonia.aries.sistema.componente.ExcepcionValorIncorrecto;
import es.synonia.aries.sistema.componente.IteradorComponentes;
import es.synonia.aries.sistema.componente.ManejadorComponentes;
import es.synonia.aries.sistema.evento.EscuchadorEventoCierre;
import es.synonia.aries.sistema.evento.Evento;
import es.synonia.aries.sistema.mensaje.MensajeUsuarioUtil;
import es.synonia.aries.sistema.mensaje.VentanaMensaje;
import es.synonia.aries.util.DescriptorPantalla;
import es.synonia.aries.util.PropiedadesUtil;
import es.synonia.aries.util.Recursos;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.SelectField;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Pantalla de gestión de un registro: alta, corrección y borrado. Los campos
 * con identificador "&lt;prefijo&gt;.&lt;ruta&gt;" están ligados a la ruta de
 * propiedades de la entidad: al leer un registro se presentan sus valores, y
 * cada cambio del usuario pasa a la entidad, tras validarlo con el método
 * validar&lt;NombreJava&gt;(InfoValidacion) de la pantalla, si lo tiene.
 * Opciones: "grabar", "borrar", "limpiar" (un alta nueva) y "volver". El
 * "navegador" recorre los registros que le pasa la búsqueda. Una {@link Tabla}
 * cuyo identificador es el alias de otra entidad del mismo paquete que apunta
 * a esta (como "pControlElem" de PControlElem.PControl) presenta sus líneas:
 * al pulsar una se abre su gestión, y el botón bajo la tabla inserta una nueva
 * ({@link #doInsertarFila(String)}).
 * 
 * @param <T> tipo de la entidad
 */
public class Gestion<T> extends PantallaGeneral<T> implements PropertyChangeListener {

	/** Versión de serialización */
	private static final long serialVersionUID = 1L;

	/** Log */
	private static Log log = LogFactory.getLog(Gestion.class);

	/** Escuchador que hace que una persiana mande su selección al cambiar */
	private static final ActionListener SELECCION_INMEDIATA = new ActionListener() {
		// An empty listener: its presence alone makes the SelectField send each change. The new
		// value is handled by propertyChange.
		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent e) {
		}
	};

	/** Botones del navegador */
	private static final String[] NAVEGADOR = { "primero", "anterior", "siguiente", "ultimo" };

	/** Operación */
	private Operacion operacion = Operacion.CREACION;

	/** Estado */
	private EstadoGestion estado = EstadoGestion.LIMPIO;

	/** Si el usuario ha cambiado algún campo */
	private boolean modificado;

	/** Si se cierra tras grabar */
	private boolean cerrarTrasGrabar;

	/** Si se están cargando los campos desde la entidad */
	private boolean cargando;

	/** Registros que recorre el navegador */
	private Retorno registrosSeleccionados;

	/** Navegador */
	private Row navegador = new Row();

	/** Posición en el navegador */
	private Label lblPosicion = new Label();

	/** Tablas de líneas */
	private List<Tabla> tablasLineas;

	/** Opciones que la pantalla oculta al inicializarse: el estado no las vuelve a presentar */
	private List<String> opcionesOcultas = new ArrayList<String>();

	/*
	 * (non-Javadoc)
	 * 
	 * @see es.synonia.aries.aplicacion.PantallaGeneral#construir(java.lang.String,
	 * es.synonia.aries.util.DescriptorPantalla, boolean)
	 */
	@Override
	protected void construir(String nombre, DescriptorPantalla descriptor, boolean enVentana) {
		super.construir(nombre, descriptor, enVentana);
		// Options already hidden by the screen definition are remembered here, so alCambiarEstado
		// never shows them again.
		for (String id : new String[] { "grabar", "borrar" }) {
			if (getMenu().get(id) != null && !getMenu().get(id).isVisible()) {
				opcionesOcultas.add(id);
			}
		}
		// Must come after filling opcionesOcultas, because limpiar ends in setEstado, which reads
		// that list.
		limpiar();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see es.synonia.aries.aplicacion.PantallaGeneral#cargarMenu()
	 */
	@Override
	protected void cargarMenu() {
		cargarMenu("boton.gestion.", "grabar", "borrar", "limpiar", "volver");
	}

	/**
	 * Añade el navegador sobre el contenido.
	 * 
	 * @see es.synonia.aries.aplicacion.PantallaGeneral#preparar()
	 */
	@Override
	protected void preparar() {
		super.preparar();
		navegador.setId("navegador");
		navegador.setStyleName("Navegador");
		for (String id : NAVEGADOR) {
			Button b = new Button(Recursos.getInstancia().get("boton.navegador." + id));
			b.setId(id);
			navegador.add(b);
		}
		navegador.add(lblPosicion);
		navegador.setVisible(false);
		// Index 0 places the navigator above the rest of the content. It stays hidden until more
		// than one record is given.
		getContenido().add(navegador, 0);
		// The buttons are created after super.preparar, so they need their listeners added here.
		addEscuchadoresComponentes(navegador);
	}

	/**
	 * @return las tablas de líneas de la pantalla, que se preparan la primera
	 *         vez
	 */
	private List<Tabla> getTablasLineas() {
		// Computed only once; tables added to the screen later are not picked up.
		if (tablasLineas == null) {
			tablasLineas = new ArrayList<Tabla>();
			IteradorComponentes it = new IteradorComponentes(getContenido());
			while (it.hasNext()) {
				Component c = it.next();
				// Ids containing a dot belong to bound fields, not to line tables.
				// getPropiedadPadre throws IllegalStateException both when the class is missing
				// and when it has no getter for the entity, and such a table is skipped.
				if (c instanceof Tabla && c.getId() != null && c.getId().indexOf('.') < 0) {
					try {
						getPropiedadPadre((Tabla) c);
					} catch (IllegalStateException e) {
						continue;
					}
					prepararLineas((Tabla) c);
				}
			}
		}
		return tablasLineas;
	}

	/**
	 * Prepara una tabla de líneas: pulsar una fila abre su gestión, y un botón
	 * bajo la tabla inserta una línea.
	 * 
	 * @param tabla tabla
	 */
	private void prepararLineas(final Tabla tabla) {
		tablasLineas.add(tabla);
		tabla.setSelectionEnabled(true);
		tabla.addActionListener(new ActionListener() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				// Read the row before clearing; clearing lets the same row be pressed again.
				int fila = tabla.getSelectionModel().getMinSelectedIndex();
				tabla.getSelectionModel().clearSelection();
				if (fila >= 0) {
					Retorno lineas = new Retorno();
					lineas.setContenido(tabla.getDatos());
					lineas.setPosicion(fila);
					Gestion<?> gestion = abrirLinea(tabla);
					if (gestion != null) {
						gestion.setRegistrosSeleccionados(lineas);
					}
				}
			}
		});
		Button insertar = new Button(Recursos.getInstancia().get("boton.insertar.fila"));
		insertar.setStyleName("Boton");
		insertar.addActionListener(new ActionListener() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				doInsertarFila(tabla.getId());
			}
		});
		// The button goes right after the table in its parent, so the table must already have a
		// parent.
		tabla.getParent().add(insertar, tabla.getParent().indexOf(tabla) + 1);
	}

	/**
	 * Además de los botones, escucha los cambios de valor de los campos con
	 * identificador.
	 * 
	 * @see es.synonia.aries.aplicacion.PantallaGeneral#addEscuchadoresComponentes(nextapp.echo2.app.Component)
	 */
	@Override
	public void addEscuchadoresComponentes(Component raiz) {
		super.addEscuchadoresComponentes(raiz);
		IteradorComponentes it = new IteradorComponentes(raiz);
		while (it.hasNext()) {
			Component c = it.next();
			if (c.getId() != null && ManejadorComponentes.getPropiedadValor(c) != null) {
				// Removing first keeps repeated calls from registering this listener twice.
				c.removePropertyChangeListener(this);
				c.addPropertyChangeListener(this);
				// A SelectField that already has a listener already sends its changes.
				if (c instanceof SelectField && !((SelectField) c).hasActionListeners()) {
					// la selección llega al servidor en cuanto cambia, para validarla al momento
					((SelectField) c).addActionListener(SELECCION_INMEDIATA);
				}
			}
		}
	}

	/**
	 * Al cambiar el valor de un campo: lo valida y, si está ligado, lo pasa a la
	 * entidad.
	 * 
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent e) {
		Component c = (Component) e.getSource();
		// Ignores changes made while loading, changes made with no entity, and changes to any
		// property other than the component's value property.
		if (cargando || getEntidad() == null || !e.getPropertyName().equals(ManejadorComponentes.getPropiedadValor(c))) {
			return;
		}
		modificado = true;
		try {
			// Only fields bound to the entity are copied. The validator runs for every value
			// field, after the copy.
			if (RegistroUtil.getCampos(c.getParent(), getEntidad().getClass()).contains(c)) {
				RegistroUtil.copiarCampo(c, getEntidad());
			}
			validarCampo(c);
		} catch (ExcepcionValorIncorrecto ex) {
			MensajeUsuarioUtil.mostrarErrorComponente(ex);
		}
	}

	/**
	 * Opción "grabar": valida los campos y graba la entidad.
	 */
	public void doGrabar() {
		try {
			if (!isGrabarOk()) {
				return;
			}
			preGrabar();
			// grabar wraps ExcepcionIntegridad in IllegalStateException, so the catch below only
			// receives the one thrown by preGrabar.
			grabar();
			finGrabar();
		} catch (ExcepcionValorIncorrecto e) {
			MensajeUsuarioUtil.mostrarErrorComponente(e);
		} catch (ExcepcionIntegridad e) {
			VentanaMensaje.mostrarError(Recursos.getInstancia().get("error.grabar", e.getMessage()));
		}
	}

	/**
	 * Opción "borrar": borra el registro leído y deja la pantalla limpia.
	 */
	public void doBorrar() {
		// Only a record read from the database can be deleted. In any other state the option does
		// nothing.
		if (estado != EstadoGestion.CARGADO) {
			return;
		}
		try {
			preBorrar();
			getDAO().borrar(getEntidad());
		} catch (ExcepcionValorIncorrecto e) {
			MensajeUsuarioUtil.mostrarErrorComponente(e);
			return;
		} catch (ExcepcionIntegridad e) {
			VentanaMensaje.mostrarError(Recursos.getInstancia().get("error.borrar", e.getMessage()));
			return;
		}
		// The screen is cleared only after a successful delete.
		limpiar();
		VentanaMensaje.mostrarAviso(Recursos.getInstancia().get("mensaje.borrado.correcto"));
	}

	/**
	 * Opción "limpiar": prepara la pantalla para un alta.
	 */
	public void doLimpiar() {
		limpiar();
	}

	/**
	 * Opción "volver": cierra la pantalla.
	 */
	public void doVolver() {
		cerrar();
	}

	/**
	 * Vuelve a leer el registro de la base de datos.
	 */
	public void doBuscar() {
		// The current entity serves as the key; after grabar it is the object the DAO returned.
		leerConAviso(getEntidad());
	}

	/** Navegador: primer registro. */
	public void doPrimero() {
		irARegistro(0);
	}

	/** Navegador: registro anterior. */
	public void doAnterior() {
		// Requires registrosSeleccionados to be set. irARegistro clamps the position, so
		// "anterior" at 0 stays at 0.
		irARegistro(registrosSeleccionados.getPosicion() - 1);
	}

	/** Navegador: registro siguiente. */
	public void doSiguiente() {
		irARegistro(registrosSeleccionados.getPosicion() + 1);
	}

	/** Navegador: último registro. */
	public void doUltimo() {
		irARegistro(registrosSeleccionados.getContenido().size() - 1);
	}

	/**
	 * Vacía los campos y pone una entidad nueva con sus valores iniciales.
	 */
	protected void limpiar() {
		if (getEntidad() == null) {
			return;
		}
		// Makes propertyChange ignore the events raised by initialisation. The finally block
		// resets the flag even if an exception is thrown.
		cargando = true;
		try {
			setEntidad(getEntidad().getClass());
			IteradorComponentes it = new IteradorComponentes(getContenido());
			while (it.hasNext()) {
				Component c = it.next();
				// Labels are reset only when bound to a path, so fixed label text is kept.
				if (c.getId() != null && (!(c instanceof Label) || RegistroUtil.getRuta(c) != null)) {
					ManejadorComponentes.inicializar(c);
				}
			}
			// Set before setValoresIniciales so that overrides see CREACION.
			operacion = Operacion.CREACION;
			setValoresIniciales();
			// The fields receive the entity's values after the initial values are set.
			RegistroUtil.copiar(getEntidad(), getContenido());
		} finally {
			cargando = false;
		}
		// Runs with cargando already false. It copies the field values back, so the entity holds
		// them exactly as the fields deliver them.
		sincronizar();
		cargarLineas();
		// setEstado comes after the lines are loaded because it calls alCambiarEstado.
		setEstado(EstadoGestion.LIMPIO);
		modificado = false;
	}

	/**
	 * Da valores iniciales a la entidad de un alta.
	 */
	protected void setValoresIniciales() {
	}

	/**
	 * Lee un registro y presenta sus valores.
	 * 
	 * @param vClave registro con la clave del que se lee
	 * @throws ExcepcionValorIncorrecto si no se puede leer
	 */
	protected void leerRegistro(Object vClave) throws ExcepcionValorIncorrecto {
		PersistenciaUtil.clear();
		@SuppressWarnings("unchecked")
		Object registro = getDAO().leer(vClave);
		// A missing record shows a notice and leaves the screen as a new alta.
		if (registro == null) {
			VentanaMensaje.mostrarAviso(Recursos.getInstancia().get("mensaje.registro.no.existe"));
			limpiar();
			return;
		}
		setEntidad(registro);
		cargando = true;
		try {
			RegistroUtil.copiar(registro, getContenido());
		} finally {
			cargando = false;
		}
		sincronizar();
		cargarLineas();
		// procesarRegistroLeido sees CORRECCION, but the state is still the previous one until the
		// next line.
		operacion = Operacion.CORRECCION;
		procesarRegistroLeido();
		setEstado(EstadoGestion.CARGADO);
		modificado = false;
	}

	/**
	 * Trata el registro recién leído.
	 */
	protected void procesarRegistroLeido() {
	}

	/**
	 * Comprueba que se puede grabar: el permiso y los valores de los campos.
	 * 
	 * @return si se puede grabar
	 * @throws ExcepcionValorIncorrecto con el primer campo incorrecto
	 */
	protected boolean isGrabarOk() throws ExcepcionValorIncorrecto {
		// An alta needs the create permission; anything else needs the correction permission.
		if (!(operacion == Operacion.CREACION ? getPermisos().isCreacion() : getPermisos().isCorreccion())) {
			VentanaMensaje.mostrarError(Recursos.getInstancia().get("error.sin.permiso"));
			return false;
		}
		// First pass: converts every bound field except Labels, and throws for the first incorrect
		// one.
		for (Component c : RegistroUtil.getCampos(getContenido(), getEntidad().getClass())) {
			if (!(c instanceof Label)) {
				RegistroUtil.getValor(c, getEntidad().getClass());
			}
		}
		// Second pass: runs the screen's validators for all value fields, bound or not.
		IteradorComponentes it = new IteradorComponentes(getContenido());
		while (it.hasNext()) {
			Component c = it.next();
			if (c.getId() != null && ManejadorComponentes.getPropiedadValor(c) != null) {
				validarCampo(c);
			}
		}
		return true;
	}

	/**
	 * Se llama antes de grabar.
	 * 
	 * @throws ExcepcionValorIncorrecto si un valor no es válido
	 * @throws ExcepcionIntegridad si no se puede grabar
	 */
	protected void preGrabar() throws ExcepcionValorIncorrecto, ExcepcionIntegridad {
	}

	/**
	 * Graba la entidad.
	 */
	@SuppressWarnings("unchecked")
	protected void grabar() {
		try {
			// The object returned by the DAO replaces the entity.
			setEntidad(getDAO().grabar(getEntidad()));
		} catch (ExcepcionIntegridad e) {
			throw new IllegalStateException(Recursos.getInstancia().get("error.grabar", e.getMessage()), e);
		}
	}

	/**
	 * Se llama tras grabar: avisa y vuelve a leer el registro, o cierra la
	 * pantalla.
	 */
	protected void finGrabar() {
		VentanaMensaje.mostrarAviso(Recursos.getInstancia().get("mensaje.grabacion.correcta"));
		if (cerrarTrasGrabar) {
			cerrar();
			return;
		}
		// Re-reads the record, which leaves the screen in the CARGADO state.
		doBuscar();
	}

	/**
	 * Se llama antes de borrar.
	 * 
	 * @throws ExcepcionValorIncorrecto si no se puede borrar
	 * @throws ExcepcionIntegridad si no se puede borrar
	 */
	protected void preBorrar() throws ExcepcionValorIncorrecto, ExcepcionIntegridad {
	}

	/**
	 * Se llama al cambiar el estado: presenta las opciones que permiten el
	 * estado y los permisos, y deja cambiar la clave solo en un alta.
	 */
	protected void alCambiarEstado() {
		boolean cargado = estado == EstadoGestion.CARGADO;
		// A loaded record needs the correction permission for "grabar"; a clean screen needs the
		// create permission. "borrar" is shown only for a loaded record.
		setVisible("grabar", !opcionesOcultas.contains("grabar")
				&& (cargado ? getPermisos().isCorreccion() : getPermisos().isCreacion()));
		setVisible("borrar", !opcionesOcultas.contains("borrar") && cargado && getPermisos().isCorreccion());
		for (Component c : getComponentesClave()) {
			// Key fields can be edited only when the record is not loaded.
			c.setEnabled(!cargado);
		}
	}

	/**
	 * @return el DAO de la entidad
	 */
	@SuppressWarnings("rawtypes")
	protected GestionDAO getDAO() {
		return (GestionDAO) FactoriaDAO.getInstancia().get(getEntidad().getClass());
	}

	/**
	 * @return los permisos del usuario sobre esta pantalla
	 */
	public Perfil.Permiso getPermisos() {
		return AplicacionAries.getAplicacion().getPerfil().getPermiso(getNombre());
	}

	/**
	 * @return los campos ligados a la clave principal de la entidad
	 */
	public List<Component> getComponentesClave() {
		List<Component> claves = new ArrayList<Component>();
		List<String> propiedades = RegistroUtil.getPropiedadesClavePrincipal(getEntidad().getClass());
		for (Component c : RegistroUtil.getCampos(getContenido(), getEntidad().getClass())) {
			String ruta = RegistroUtil.getRuta(c);
			// A field counts as a key field when its path is a key property, or when its first
			// segment is one: "id.codigo" matches "id". A path with no dot gives an empty first
			// segment.
			if (propiedades.contains(ruta) || propiedades.contains(ruta.substring(0, Math.max(0, ruta.indexOf('.'))))) {
				claves.add(c);
			}
		}
		return claves;
	}

	/**
	 * Pone los registros que recorre el navegador y lee el de su posición.
	 * 
	 * @param registros registros y posición, o null para no recorrer ninguno
	 */
	public void setRegistrosSeleccionados(Retorno registros) {
		registrosSeleccionados = registros;
		// A record is read only when there is one at the given position.
		if (registros != null && registros.getRegistro() != null) {
			irARegistro(registros.getPosicion());
		}
		// The navigator is shown only when there is more than one record.
		navegador.setVisible(registros != null && registros.getContenido().size() > 1);
	}

	/**
	 * Lee el registro de una posición del navegador.
	 * 
	 * @param posicion posición
	 */
	private void irARegistro(int posicion) {
		List<?> registros = registrosSeleccionados.getContenido();
		// Clamped to the list: with 5 records, 7 gives 4 and -1 gives 0.
		registrosSeleccionados.setPosicion(Math.max(0, Math.min(posicion, registros.size() - 1)));
		int p = registrosSeleccionados.getPosicion();
		// Shown counting from 1: position 0 of 5 shows 1 and 5.
		lblPosicion.setText(Recursos.getInstancia().get("navegador.posicion", p + 1, registros.size()));
		getComponent("primero").setEnabled(p > 0);
		getComponent("anterior").setEnabled(p > 0);
		getComponent("siguiente").setEnabled(p < registros.size() - 1);
		getComponent("ultimo").setEnabled(p < registros.size() - 1);
		leerConAviso(registrosSeleccionados.getRegistro());
	}

	/**
	 * Lee un registro mostrando el error si lo hay.
	 * 
	 * @param registro registro con la clave
	 */
	private void leerConAviso(Object registro) {
		try {
			leerRegistro(registro);
		} catch (ExcepcionValorIncorrecto e) {
			MensajeUsuarioUtil.mostrarErrorComponente(e);
		}
	}

	/**
	 * Pasa a la entidad los valores de los campos recién cargados, tal como
	 * los entregan los campos.
	 */
	private void sincronizar() {
		try {
			RegistroUtil.copiar(getContenido(), getEntidad());
		} catch (ExcepcionValorIncorrecto e) {
			// Load errors are only logged, and the entity keeps its previous value for that field.
			log.warn("Valor incorrecto al cargar " + e.getComponente().getId() + ": " + e.getMessage());
		}
	}

	/**
	 * Llama al método validar&lt;NombreJava&gt;(InfoValidacion) de un campo, si
	 * la pantalla lo tiene.
	 * 
	 * @param c campo
	 * @throws ExcepcionValorIncorrecto si devuelve un error
	 */
	private void validarCampo(Component c) throws ExcepcionValorIncorrecto {
		Method m;
		try {
			// Only public methods taking exactly one InfoValidacion are found. Without one, the
			// field is not validated.
			m = getClass().getMethod("validar" + getNombreJava(c.getId()), InfoValidacion.class);
		} catch (NoSuchMethodException e) {
			return;
		}
		ErrorValidacion error;
		try {
			error = (ErrorValidacion) m.invoke(this, new InfoValidacion(c, ManejadorComponentes.get(c)));
		} catch (InvocationTargetException e) {
			// An exception thrown by the validator is rethrown unchecked, with its cause.
			throw new IllegalStateException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		// A null return means the value is valid.
		if (error != null) {
			throw new ExcepcionValorIncorrecto(error.getMensaje(), c);
		}
	}

	/**
	 * Nombre Java de un identificador, como lo genera el plug-in:
	 * "pControl.estilo" da "PControl_estilo" y "noticia.titulo" da
	 * "NoticiaTitulo"; con más de un punto, "_a_b_c".
	 * 
	 * @param id identificador
	 * @return el nombre Java
	 */
	private static String getNombreJava(String id) {
		// More than one dot: "a.b.c" gives "_a_b_c". The id must not be empty.
		if (id.indexOf('.') != id.lastIndexOf('.')) {
			return "_" + id.replace('.', '_');
		}
		String nombre = Character.toUpperCase(id.charAt(0)) + id.substring(1);
		int punto = nombre.indexOf('.');
		// With no dot, or with the dot first, the id is returned with its first letter in upper
		// case.
		if (punto <= 0) {
			return nombre;
		}
		String prefijo = nombre.substring(0, punto);
		String resto = nombre.substring(punto + 1);
		// A prefix with a capital after its first letter keeps the underscore: "PControl" gives
		// "PControl_estilo", while "Noticia" gives "NoticiaTitulo".
		if (!prefijo.substring(1).toLowerCase().equals(prefijo.substring(1))) {
			return prefijo + "_" + resto;
		}
		return prefijo + Character.toUpperCase(resto.charAt(0)) + resto.substring(1);
	}

	/**
	 * Abre la gestión de una línea nueva de una tabla de líneas, que apunta al
	 * registro de la pantalla.
	 * 
	 * @param nomTabla identificador de la tabla
	 */
	public void doInsertarFila(String nomTabla) {
		Tabla tabla = (Tabla) getComponent(nomTabla);
		Gestion<?> gestion = abrirLinea(tabla);
		if (gestion != null) {
			try {
				// Sets the new line's property that points to this entity, for example "PControl",
				// to the screen's entity.
				Introspector.setPropiedad(getPropiedadPadre(tabla), gestion.getEntidad(), getEntidad());
			} catch (ExcepcionValorIncorrecto e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Abre la gestión de las líneas de una tabla ("PControlElemGestion" para
	 * "pControlElem"), que al cerrarse vuelve a leer las líneas.
	 * 
	 * @param tabla tabla de líneas
	 * @return la gestión abierta, o null
	 */
	private Gestion<?> abrirLinea(final Tabla tabla) {
		Gestion<?> gestion = abrirGestion(getClaseLineas(tabla));
		if (gestion != null) {
			// The lines are re-read when the line's screen closes, so its changes appear in the
			// table.
			gestion.addEscuchadorEventoCierre(new EscuchadorEventoCierre() {
				private static final long serialVersionUID = 1L;

				public void procesarEvento(Evento evento) {
					cargarLineas();
				}
			});
		}
		return gestion;
	}

	/**
	 * Lee las líneas del registro de la pantalla en sus tablas de líneas.
	 */
	@SuppressWarnings("rawtypes")
	private void cargarLineas() {
		for (Tabla tabla : getTablasLineas()) {
			List<?> lineas = new ArrayList<Object>();
			// Only the first primary-key property is used. The condition path is like
			// "pControlElem.PControl.id".
			String clave = RegistroUtil.getPropiedadesClavePrincipal(getEntidad().getClass()).get(0);
			Object valor = PropiedadesUtil.get(getEntidad(), clave);
			// With the key still null, the table is emptied without a query.
			if (valor != null) {
				CriterioGenericoImpl criterio = new CriterioGenericoImpl();
				criterio.createCriteria().andCampoEqualTo(
						tabla.getId() + "." + getPropiedadPadre(tabla) + "." + clave, valor);
				lineas = ((BusquedaDAO) FactoriaDAO.getInstancia().get(getClaseLineas(tabla))).buscar(criterio);
			}
			tabla.setDatos(lineas);
		}
	}

	/**
	 * @param tabla tabla de líneas
	 * @return la clase de sus líneas: la del identificador de la tabla, con
	 *         inicial mayúscula, en el paquete de la entidad
	 */
	private Class<?> getClaseLineas(Tabla tabla) {
		String id = tabla.getId();
		try {
			// "pControlElem" becomes the class "PControlElem" in the entity's package.
			return Class.forName(getEntidad().getClass().getPackage().getName() + "."
					+ Character.toUpperCase(id.charAt(0)) + id.substring(1));
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("La tabla " + id + " no es de líneas de una entidad", e);
		}
	}

	/**
	 * @param tabla tabla de líneas
	 * @return la propiedad de las líneas que apunta a la entidad de la pantalla
	 */
	private String getPropiedadPadre(Tabla tabla) {
		// Takes the first public getter with no arguments whose return type is exactly the entity
		// class. getMethods has no fixed order, so with two such getters the choice is not fixed.
		for (Method m : getClaseLineas(tabla).getMethods()) {
			if (m.getName().startsWith("get") && m.getParameterTypes().length == 0
					&& m.getReturnType() == getEntidad().getClass()) {
				// "getPControl" gives "PControl".
				return m.getName().substring(3);
			}
		}
		throw new IllegalStateException("Las líneas de " + tabla.getId() + " no apuntan a la entidad");
	}

	/**
	 * @return la operación en curso
	 */
	public Operacion getOperacion() {
		return operacion;
	}

	/**
	 * @param operacion operación en curso
	 */
	public void setOperacion(Operacion operacion) {
		this.operacion = operacion;
	}

	/**
	 * @return el estado
	 */
	public EstadoGestion getEstado() {
		return estado;
	}

	/**
	 * Cambia el estado y llama a {@link #alCambiarEstado()}.
	 * 
	 * @param estado estado
	 */
	public void setEstado(EstadoGestion estado) {
		// Options are re-evaluated on every call, even when the state does not change.
		this.estado = estado;
		alCambiarEstado();
	}

	/**
	 * @return si el usuario ha cambiado algún campo
	 */
	public boolean isModificado() {
		return modificado;
	}

	/**
	 * @param modificado si el usuario ha cambiado algún campo
	 */
	public void setModificado(boolean modificado) {
		this.modificado = modificado;
	}

	/**
	 * @param cerrarTrasGrabar si la pantalla se cierra tras grabar
	 */
	public void setCerrarTrasGrabar(boolean cerrarTrasGrabar) {
		this.cerrarTrasGrabar = cerrarTrasGrabar;
	}
}
