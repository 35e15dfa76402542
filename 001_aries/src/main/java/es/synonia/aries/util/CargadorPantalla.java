package es.synonia.aries.util;

import es.synonia.aries.aplicacion.Estilizador;
import es.synonia.aries.aplicacion.componente.persiana.LiteralesListModel;
import es.synonia.aries.sistema.componente.ManejadorComponentes;

import java.io.InputStream;
import java.lang.reflect.Method;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.ImageReference;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.RadioButton;
import nextapp.echo2.app.button.ButtonGroup;
import nextapp.echo2.app.list.ListModel;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Carga el XML de una pantalla. La raíz es &lt;Pantalla titulo="..."&gt;; cada
 * elemento crea un componente, cuya clase es el nombre del elemento (sin
 * prefijo) buscado en {@link #PAQUETES}, o un nombre completo. El anidamiento
 * es contención y el orden del documento es el de presentación. Los atributos
 * dan valor a propiedades por reflexión (texto, enteros, booleanos, Extent como
 * "100px", Color como "#rrggbb", Insets, imágenes, el modelo de una persiana
 * como la clave de una lista de literales), además de "id" y
 * "etiqueta" (una etiqueta que se presenta delante del campo). Un valor
 * "$clave" es un literal de {@link Recursos}; "edicion" da la {@link Edicion}
 * de un campo ("n:#0.##", "f:dd/MM/yyyy"). &lt;Include ref="otro.xml"/&gt;
 * incluye otro fichero, relativo a la carpeta del actual, y &lt;doc&gt; es
 * documentación, que se salta. Al terminar se llama a
 * {@link ComponenteComplejo#finCarga()} en cada componente complejo.
 */
public class CargadorPantalla {

	/** Paquetes donde se buscan los nombres simples de componentes */
	public static final String[] PAQUETES = { "es.synonia.aries.aplicacion.componente",
			"es.synonia.aries.aplicacion.componente.tabla", "es.synonia.aries.sistema.componente",
			"nextapp.echo2.app", "echopointng" };

	/** Estilo de las etiquetas de los campos */
	public static final String ESTILO_ETIQUETA = "Etiqueta";

	/** Instancia única */
	private static CargadorPantalla instancia = new CargadorPantalla();

	/**
	 * @return la instancia del cargador
	 */
	public static CargadorPantalla getInstancia() {
		return instancia;
	}

	/**
	 * Carga una pantalla.
	 * 
	 * @param recurso ruta del XML en el classpath
	 * @return la pantalla cargada
	 */
	public DescriptorPantalla cargarPantalla(String recurso) {
		Element raiz = leer(recurso);
		Column contenido = new Column();
		contenido.setStyleName("ContenidoPantalla");
		// Includes in the root are resolved against the root file's folder.
		cargarHijos(raiz, contenido, carpeta(recurso));
		// Runs only after the whole tree exists, so each complex component sees its finished
		// siblings and children.
		finCarga(contenido);
		// Styling comes last, on the tree as finCarga left it.
		new Estilizador().estilizar(contenido);
		// The title goes through literal too, so "$clave" titles work.
		return new DescriptorPantalla(literal(raiz.getAttributeValue("titulo")), contenido);
	}

	/**
	 * Crea los componentes de los hijos de un elemento y los añade al padre.
	 * 
	 * @param elemento elemento XML
	 * @param padre componente al que se añaden
	 * @param carpeta carpeta del fichero que se está leyendo
	 */
	protected void cargarHijos(Element elemento, Component padre, String carpeta) {
		// There is one radio group per call: all radio buttons that are direct children of this
		// element share it.
		ButtonGroup grupo = null;
		for (Object o : elemento.getChildren()) {
			Element hijo = (Element) o;
			String nombre = hijo.getName();
			if ("doc".equals(nombre)) {
				continue;
			}
			if ("Include".equals(nombre)) {
				String ref = hijo.getAttributeValue("ref");
				// A ref starting with "/" is a classpath path; any other is relative. For example,
				// "comun.xml" in "/recursos/pantallas/" reads "/recursos/pantallas/comun.xml".
				String ruta = ref.startsWith("/") ? ref : carpeta + ref;
				// Included elements land in the same parent, and their own Includes resolve from
				// the included file's folder. Radio buttons there get a separate group, since this
				// call starts with none.
				cargarHijos(leer(ruta), padre, carpeta(ruta));
				continue;
			}
			Component c = crearComponente(hijo);
			String etiqueta = hijo.getAttributeValue("etiqueta");
			if (etiqueta != null) {
				// Added before the component, so the label precedes the field in the container.
				Label l = new Label(literal(etiqueta));
				l.setStyleName(ESTILO_ETIQUETA);
				padre.add(l);
			}
			if (c instanceof RadioButton) {
				// los botones de radio de un mismo contenedor forman un grupo
				grupo = grupo == null ? new ButtonGroup() : grupo;
				((RadioButton) c).setGroup(grupo);
			}
			padre.add(c);
			// Children are loaded only after the component has been added to its parent.
			cargarHijos(hijo, c, carpeta);
		}
	}

	/**
	 * Crea el componente de un elemento y le da valor a sus propiedades.
	 * 
	 * @param elemento elemento XML
	 * @return el componente
	 */
	protected Component crearComponente(Element elemento) {
		try {
			// The class needs a public no-argument constructor.
			Component c = (Component) getClase(elemento.getName()).getDeclaredConstructor().newInstance();
			for (Object o : elemento.getAttributes()) {
				Attribute a = (Attribute) o;
				// The mask is stored as a component property, not set through a setter.
				if ("edicion".equals(a.getName())) {
					c.setProperty(ManejadorComponentes.EDICION, new Edicion(a.getValue()));
				} else if (!"etiqueta".equals(a.getName())) {
					setPropiedad(c, a.getName(), literal(a.getValue()));
				}
			}
			return c;
		} catch (RuntimeException e) {
			// Runtime errors, such as a bad number or an unknown property, pass through unwrapped;
			// only checked reflection errors are wrapped.
			throw e;
		} catch (Exception e) {
			throw new IllegalArgumentException("No se puede crear el componente " + elemento.getName(), e);
		}
	}

	/**
	 * Busca la clase de un componente por su nombre.
	 * 
	 * @param nombre nombre simple o completo
	 * @return la clase
	 * @throws ClassNotFoundException si no existe
	 */
	private Class<?> getClase(String nombre) throws ClassNotFoundException {
		// Simple names try PAQUETES in order and the first match wins; names containing a dot are
		// loaded as given.
		if (nombre.indexOf('.') < 0) {
			for (String paquete : PAQUETES) {
				try {
					return Class.forName(paquete + "." + nombre);
				} catch (ClassNotFoundException e) {
					// se prueba el siguiente paquete
				}
			}
		}
		// Also reached when no package has the simple name, so the ClassNotFoundException names
		// the bare class.
		return Class.forName(nombre);
	}

	/**
	 * Da valor a una propiedad con su setter, convirtiendo el texto al tipo del
	 * parámetro.
	 * 
	 * @param c componente
	 * @param propiedad nombre de la propiedad
	 * @param valor valor como texto
	 * @throws Exception si no hay setter para el valor o falla
	 */
	private void setPropiedad(Component c, String propiedad, String valor) throws Exception {
		// An attribute "ancho" becomes "setAncho".
		String setter = "set" + Character.toUpperCase(propiedad.charAt(0)) + propiedad.substring(1);
		for (Method m : c.getClass().getMethods()) {
			if (m.getName().equals(setter) && m.getParameterTypes().length == 1) {
				Object v = convertir(valor, m.getParameterTypes()[0]);
				// A null from convertir means this overload's type is not handled, so the next
				// setter with the same name is tried.
				if (v != null) {
					m.invoke(c, v);
					return;
				}
			}
		}
		throw new IllegalArgumentException("Propiedad " + propiedad + "=\"" + valor + "\" no válida en "
				+ c.getClass().getName());
	}

	/**
	 * Convierte un texto a un tipo.
	 * 
	 * @param valor texto
	 * @param tipo tipo destino
	 * @return el valor convertido, o null si el tipo no se admite
	 */
	private Object convertir(String valor, Class<?> tipo) {
		if (tipo == String.class || tipo == Object.class) {
			return valor;
		} else if (tipo == int.class || tipo == Integer.class) {
			// Non-numeric text throws NumberFormatException.
			return Integer.valueOf(valor);
		} else if (tipo == boolean.class || tipo == Boolean.class) {
			// Any text other than "true", ignoring case, gives false.
			return Boolean.valueOf(valor);
		} else if (tipo == Extent.class) {
			return getExtent(valor);
		} else if (tipo == Insets.class) {
			// The same Extent is used on all four sides.
			return new Insets(getExtent(valor));
		} else if (tipo == Color.class) {
			// Drops the first character, expected to be "#": "#FF0000" gives 0xFF0000.
			return new Color(Integer.parseInt(valor.substring(1), 16));
		} else if (tipo == ImageReference.class) {
			return CargadorImagenes.getInstancia().getImagen(valor);
		} else if (tipo == ListModel.class) {
			// The value is the key of a list of literals.
			return new LiteralesListModel(valor);
		}
		return null;
	}

	/**
	 * Convierte un texto como "100px" o "50%" en un Extent (sin unidad, píxeles).
	 * 
	 * @param valor texto
	 * @return el Extent
	 */
	private static Extent getExtent(String valor) {
		String v = valor.trim();
		if (v.endsWith("%")) {
			// "50%" gives Extent(50, PERCENT) and "2em" gives Extent(2, EM).
			return new Extent(Integer.parseInt(v.substring(0, v.length() - 1)), Extent.PERCENT);
		} else if (v.endsWith("em")) {
			return new Extent(Integer.parseInt(v.substring(0, v.length() - 2)), Extent.EM);
		} else if (v.endsWith("px")) {
			v = v.substring(0, v.length() - 2);
		}
		// "100px" and "100" both give 100 pixels; decimals such as "1.5em" throw
		// NumberFormatException.
		return new Extent(Integer.parseInt(v), Extent.PX);
	}

	/**
	 * Llama a finCarga() en cada componente complejo del árbol.
	 * 
	 * @param c componente raíz
	 */
	private void finCarga(Component c) {
		for (Component hijo : c.getComponents()) {
			// Children go first, so a complex component's descendants have finished before it
			// does.
			finCarga(hijo);
		}
		if (c instanceof ComponenteComplejo) {
			((ComponenteComplejo) c).finCarga();
		}
	}

	/**
	 * Resuelve un valor "$clave" como literal.
	 * 
	 * @param valor valor del XML
	 * @return el literal, o el valor tal cual
	 */
	private static String literal(String valor) {
		if (valor != null && valor.startsWith("$")) {
			String l = Recursos.getInstancia().get(valor.substring(1));
			// A key with no literal yields the key without "$": "$titulo.x" falls back to
			// "titulo.x".
			return l != null ? l : valor.substring(1);
		}
		return valor;
	}

	/**
	 * Lee un XML del classpath.
	 * 
	 * @param recurso ruta
	 * @return su elemento raíz
	 */
	static Element leer(String recurso) {
		// Package-level so CargadorMenu can use it. With Class.getResourceAsStream, paths without
		// a leading "/" are relative to this class's package.
		try (InputStream is = CargadorPantalla.class.getResourceAsStream(recurso)) {
			if (is == null) {
				throw new IllegalArgumentException("No existe el fichero " + recurso);
			}
			// Non-validating, so any DTD is not checked.
			Document d = new SAXBuilder(false).build(is);
			return d.getRootElement();
		} catch (RuntimeException e) {
			// Keeps the "No existe el fichero" message unwrapped.
			throw e;
		} catch (Exception e) {
			throw new IllegalArgumentException("Error leyendo " + recurso, e);
		}
	}

	/**
	 * @param recurso ruta de un fichero
	 * @return la carpeta del fichero, terminada en "/"
	 */
	private static String carpeta(String recurso) {
		// "/recursos/pantallas/a.xml" gives "/recursos/pantallas/"; a path without "/" gives "".
		return recurso.substring(0, recurso.lastIndexOf('/') + 1);
	}
}
