package es.synonia.aries.aplicacion.util;

import es.synonia.aries.persistencia.Criteria;
import es.synonia.aries.sistema.componente.ExcepcionValorIncorrecto;
import es.synonia.aries.sistema.componente.HtmlText;
import es.synonia.aries.sistema.componente.IteradorComponentes;
import es.synonia.aries.sistema.componente.ManejadorComponentes;
import es.synonia.aries.util.PropiedadesUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.persistence.EmbeddedId;
import javax.persistence.Id;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.text.TextComponent;

/**
 * Copia de valores entre un registro y los campos de una pantalla. Un campo
 * con identificador "&lt;prefijo&gt;.&lt;ruta&gt;" está ligado a la ruta de
 * propiedades que sigue al primer punto ("noticia.titulo" a "titulo"); los
 * identificadores "criterio.*" son criterios de búsqueda y no se ligan.
 */
public final class RegistroUtil {

	/** Prefijo de los criterios de búsqueda */
	public static final String CRITERIO = "criterio.";

	/** Máscara de las fechas de los campos que no tienen otra */
	public static final String FECHA = "f:dd/MM/yyyy";

	/**
	 * Para evitar instancias.
	 */
	private RegistroUtil() {
	}

	/**
	 * Devuelve las propiedades de la clave principal de una entidad: la que
	 * lleva &#64;Id o &#64;EmbeddedId en su getter.
	 * 
	 * @param clase clase de la entidad
	 * @return los nombres de las propiedades
	 */
	public static List<String> getPropiedadesClavePrincipal(Class<?> clase) {
		List<String> propiedades = new ArrayList<String>();
		for (Method m : clase.getMethods()) {
			// Only annotations on public getters count; annotations on fields are not seen.
			if (m.getName().startsWith("get")
					&& (m.isAnnotationPresent(Id.class) || m.isAnnotationPresent(EmbeddedId.class))) {
				// "getCodPanel" gives "codPanel".
				propiedades.add(Character.toLowerCase(m.getName().charAt(3)) + m.getName().substring(4));
			}
		}
		return propiedades;
	}

	/**
	 * Devuelve la ruta de propiedades a la que está ligado un campo.
	 * 
	 * @param c campo
	 * @return la ruta, o null si el campo no está ligado
	 */
	public static String getRuta(Component c) {
		String id = c.getId();
		// Ids without a prefix, ids that start with a dot, and search criteria are not bound.
		if (id == null || id.startsWith(CRITERIO) || id.indexOf('.') <= 0) {
			return null;
		}
		// Only the first dot splits: "noticia.id.codIndicador" gives "id.codIndicador".
		return id.substring(id.indexOf('.') + 1);
	}

	/**
	 * Devuelve los campos de un contenido ligados a propiedades de una entidad.
	 * 
	 * @param contenido componente raíz
	 * @param clase clase de la entidad
	 * @return los campos
	 */
	public static List<Component> getCampos(Component contenido, Class<?> clase) {
		List<Component> campos = new ArrayList<Component>();
		IteradorComponentes it = new IteradorComponentes(contenido);
		while (it.hasNext()) {
			Component c = it.next();
			String ruta = getRuta(c);
			if (ruta != null) {
				try {
					// getTipo works as a test here. Fields whose path the class lacks are skipped,
					// so one content can hold fields of several entities.
					Introspector.getTipo(clase, ruta);
					campos.add(c);
				} catch (IllegalArgumentException e) {
					// el campo no es de esta entidad
				}
			}
		}
		return campos;
	}

	/**
	 * Copia los valores de un registro en los campos ligados de un contenido.
	 * 
	 * @param entidad registro
	 * @param contenido componente raíz
	 */
	public static void copiar(Object entidad, Component contenido) {
		for (Component c : getCampos(contenido, entidad.getClass())) {
			ManejadorComponentes.set(c, PropiedadesUtil.get(entidad, getRuta(c)));
		}
	}

	/**
	 * Copia los valores de los campos ligados de un contenido en un registro
	 * (las etiquetas solo se presentan, no se copian).
	 * 
	 * @param contenido componente raíz
	 * @param entidad registro
	 * @throws ExcepcionValorIncorrecto con el primer campo de valor incorrecto
	 */
	public static void copiar(Component contenido, Object entidad) throws ExcepcionValorIncorrecto {
		for (Component c : getCampos(contenido, entidad.getClass())) {
			copiarCampo(c, entidad);
		}
	}

	/**
	 * Copia el valor de un campo ligado en un registro.
	 * 
	 * @param c campo
	 * @param entidad registro
	 * @throws ExcepcionValorIncorrecto si el valor del campo no es válido
	 */
	public static void copiarCampo(Component c, Object entidad) throws ExcepcionValorIncorrecto {
		// Labels only display values, so they are never written back.
		if (!(c instanceof Label)) {
			Introspector.setPropiedad(getRuta(c), entidad, getValor(c, entidad.getClass()));
		}
	}

	/**
	 * Devuelve el valor de un campo ligado convertido al tipo de su propiedad.
	 * Un editor HTML entrega su contenido codificado como un formulario
	 * (application/x-www-form-urlencoded), igual que lo envía el navegador.
	 * 
	 * @param c campo
	 * @param clase clase de la entidad
	 * @return el valor
	 * @throws ExcepcionValorIncorrecto si el valor del campo no es válido
	 */
	public static Object getValor(Component c, Class<?> clase) throws ExcepcionValorIncorrecto {
		try {
			// HTML editors give their form-encoded text instead of the raw content.
			Object valor = c instanceof HtmlText ? ((HtmlText) c).getTextoCodificado() : ManejadorComponentes.get(c);
			return Introspector.convertir(valor, Introspector.getTipo(clase, getRuta(c)));
		} catch (ExcepcionValorIncorrecto e) {
			// An existing component is kept; otherwise this field is attached.
			throw e.getComponente() != null ? e : new ExcepcionValorIncorrecto(e.getMessage(), c);
		}
	}

	/**
	 * Añade a unas condiciones la de un campo de criterio, si tiene valor:
	 * "&lt;ruta&gt;.min" y "&lt;ruta&gt;.max" son los extremos de un rango (una
	 * fecha máxima escrita incluye todo el día), un texto escrito se busca
	 * contenido en la propiedad, salvo que lleve sus propios comodines "%", y
	 * los demás valores, iguales.
	 * 
	 * @param criteria condiciones
	 * @param campo campo de criterio
	 * @param ruta ruta de propiedades del campo, con ".min" o ".max" en los
	 *            rangos
	 * @param clase clase de la entidad buscada
	 * @throws ExcepcionValorIncorrecto si el valor del campo no es válido
	 */
	public static void addCondicion(Criteria criteria, Component campo, String ruta, Class<?> clase)
			throws ExcepcionValorIncorrecto {
		Object valor = ManejadorComponentes.get(campo);
		// A field with a null value adds no condition.
		if (valor == null) {
			return;
		}
		// "fecha.max" gives rango "max", and ruta becomes "fecha".
		String rango = ruta.endsWith(".min") || ruta.endsWith(".max") ? ruta.substring(ruta.length() - 3) : null;
		ruta = rango == null ? ruta : ruta.substring(0, ruta.length() - 4);
		Object convertido;
		try {
			// The type comes from the path without the ".min" or ".max" suffix.
			convertido = Introspector.convertir(valor, Introspector.getTipo(clase, ruta));
		} catch (ExcepcionValorIncorrecto e) {
			throw new ExcepcionValorIncorrecto(e.getMessage(), campo);
		}
		if ("min".equals(rango)) {
			criteria.andCampoGreaterThanOrEqualTo(ruta, convertido);
		} else if ("max".equals(rango)) {
			// Only a date typed as text is stretched to the end of its day. A Date value is
			// compared as is.
			criteria.andCampoLessThanOrEqualTo(ruta, convertido instanceof Date && valor instanceof String
					? finDia((Date) convertido) : convertido);
		} else if (campo instanceof TextComponent && convertido instanceof String) {
			String texto = (String) convertido;
			// "ana" is searched as "%ana%". A text with its own "%" is used unchanged.
			criteria.andCampoLike(ruta, texto.indexOf('%') < 0 ? "%" + texto + "%" : texto);
		} else {
			criteria.andCampoEqualTo(ruta, convertido);
		}
	}

	/**
	 * @param fecha fecha
	 * @return el último segundo de su día
	 */
	private static Date finDia(Date fecha) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(fecha);
		// Adding a day and then subtracting a second turns 00:00:00 into 23:59:59 of the same day.
		// A later time moves past its day by the same amount.
		cal.add(Calendar.DAY_OF_MONTH, 1);
		cal.add(Calendar.SECOND, -1);
		return cal.getTime();
	}
}
