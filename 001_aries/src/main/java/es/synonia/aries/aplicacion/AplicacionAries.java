package es.synonia.aries.aplicacion;

import es.synonia.aries.aplicacion.preferencias.Preferencias;
import es.synonia.aries.seguridad.Perfil;
import es.synonia.aries.sistema.Escritorio;
import es.synonia.aries.util.Recursos;

import java.util.HashMap;
import java.util.Map;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.Window;
import nextapp.echo2.app.componentxml.ComponentXmlException;
import nextapp.echo2.app.componentxml.StyleSheetLoader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Esta clase da acceso a métodos que permiten obtener información sobre la
 * aplicación que está corriendo, así como el locale actual. Es la instancia de
 * aplicación Echo2 de cada sesión: construye la ventana con el escritorio que
 * devuelve {@link #getEscritorioInicial()}.
 * 
 */
public abstract class AplicacionAries extends ApplicationInstance {

	/**
	 * Fully qualified name of this class, kept as a string so it can be referred to without a
	 * compile-time dependency.
	 */
	public static final String ARIES_IMPL = "es.synonia.aries.aplicacion.AplicacionAries";

	/** Hoja de estilos Echo2 de la aplicación (classpath) */
	public static final String HOJA_ESTILOS = "recursos/estilos.xml";

	/** Versión de serialización */
	private static final long serialVersionUID = 1L;

	/** Log */
	private static Log log = LogFactory.getLog(AplicacionAries.class);

	/** Escritorio de la aplicación */
	private Escritorio escritorio;

	/** Atributos de la sesión */
	private Map<String, Object> atributos = new HashMap<String, Object>();

	/** Perfil del usuario */
	private Perfil perfil = new Perfil();

	/** Preferencias del usuario */
	private Preferencias preferencias;

	/** Estilizador de componentes */
	private Estilizador estilizador = new Estilizador();

	/**
	 * Devuelve una referencia a la clase que da acceso a la aplicación ARIES.
	 * 
	 * @return la aplicación activa en el hilo actual, o null fuera de una petición.
	 */
	public static AplicacionAries getAplicacionAries() {
		return (AplicacionAries) ApplicationInstance.getActive();
	}

	/**
	 * Devuelve la aplicación activa.
	 * 
	 * @return la aplicación activa en el hilo actual.
	 */
	public static AplicacionAries getAplicacion() {
		return getAplicacionAries();
	}

	/**
	 * Crea la ventana principal con el escritorio inicial.
	 * 
	 * @return la ventana de la aplicación
	 */
	@Override
	public Window init() {
		try {
			setStyleSheet(StyleSheetLoader.load(HOJA_ESTILOS, AplicacionAries.class.getClassLoader()));
		} catch (ComponentXmlException e) {
			log.error("Error cargando la hoja de estilos " + HOJA_ESTILOS, e);
		}
		Window ventana = new Window();
		ventana.setTitle(Recursos.getInstancia().get("titulo.aplicacion"));
		escritorio = getEscritorioInicial();
		ventana.setContent(escritorio.getComponente());
		return ventana;
	}

	/**
	 * Devuelve el escritorio inicial de la aplicación.
	 * 
	 * @return Escritorio inicial
	 */
	protected abstract Escritorio getEscritorioInicial();

	/**
	 * Devuelve el escritorio de la aplicación.
	 * 
	 * @return el escritorio
	 */
	public Escritorio getEscritorio() {
		return escritorio;
	}

	/**
	 * Devuelve un atributo de la sesión.
	 * 
	 * @param nombre nombre del atributo
	 * @return valor, o null si no existe
	 */
	public Object getAtributo(String nombre) {
		return atributos.get(nombre);
	}

	/**
	 * Guarda un atributo de la sesión.
	 * 
	 * @param nombre nombre del atributo
	 * @param valor valor
	 */
	public void addAtributo(String nombre, Object valor) {
		atributos.put(nombre, valor);
	}

	/**
	 * Devuelve el estilizador de componentes.
	 * 
	 * @return el estilizador
	 */
	public Estilizador getEstilizador() {
		return estilizador;
	}

	/**
	 * Devuelve el perfil del usuario.
	 * 
	 * @return el perfil
	 */
	public Perfil getPerfil() {
		return perfil;
	}

	/**
	 * Devuelve las preferencias del usuario, leyéndolas la primera vez.
	 * 
	 * @return las preferencias
	 */
	public Preferencias getPreferencias() {
		if (preferencias == null) {
			preferencias = new Preferencias(perfil.getUsuario());
		}
		return preferencias;
	}
}
