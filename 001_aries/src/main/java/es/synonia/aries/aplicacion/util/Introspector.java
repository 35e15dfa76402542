package es.synonia.aries.aplicacion.util;

import es.synonia.aries.sistema.componente.ExcepcionValorIncorrecto;
import es.synonia.aries.util.Edicion;
import es.synonia.aries.util.PropiedadesUtil;
import es.synonia.aries.util.Recursos;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Da valor a las propiedades de los objetos por su nombre, convirtiendo el
 * valor al tipo de la propiedad.
 */
public final class Introspector {

	/**
	 * Para evitar instancias.
	 */
	private Introspector() {
	}

	/**
	 * Da valor a una ruta de propiedades de un objeto ("id.codIndicador").
	 * 
	 * @param propiedad ruta de la propiedad
	 * @param objeto objeto
	 * @param valor valor, que se convierte al tipo de la propiedad
	 * @throws ExcepcionValorIncorrecto si el valor no se puede convertir
	 */
	public static void setPropiedad(String propiedad, Object objeto, Object valor) throws ExcepcionValorIncorrecto {
		int punto = propiedad.lastIndexOf('.');
		// "id.codIndicador" reads id, then sets codIndicador on it.
		Object destino = punto < 0 ? objeto : PropiedadesUtil.get(objeto, propiedad.substring(0, punto));
		if (destino == null) {
			// A null intermediate object leaves the whole path unset, without an error.
			return;
		}
		// The first single-argument method with that name is used. The value is converted to its
		// parameter type.
		Method setter = getSetter(destino.getClass(), propiedad.substring(punto + 1));
		try {
			setter.invoke(destino, convertir(valor, setter.getParameterTypes()[0]));
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("No se puede escribir " + propiedad, e);
		}
	}

	/**
	 * Devuelve el tipo de una ruta de propiedades de una clase.
	 * 
	 * @param clase clase
	 * @param ruta ruta de propiedades
	 * @return el tipo de la última propiedad
	 */
	public static Class<?> getTipo(Class<?> clase, String ruta) {
		for (String nombre : ruta.split("\\.")) {
			try {
				// Walks the getters one step at a time. The result is the return type of the last
				// one.
				clase = clase.getMethod("get" + Character.toUpperCase(nombre.charAt(0)) + nombre.substring(1)).getReturnType();
			} catch (NoSuchMethodException e) {
				throw new IllegalArgumentException("No existe la propiedad " + ruta + " en " + clase.getName(), e);
			}
		}
		return clase;
	}

	/**
	 * Convierte un valor a un tipo: un texto a número, fecha (dd/MM/yyyy) o
	 * lógico, y un número a otra clase de número.
	 * 
	 * @param valor valor
	 * @param tipo tipo destino
	 * @return el valor convertido
	 * @throws ExcepcionValorIncorrecto si no se puede convertir
	 */
	public static Object convertir(Object valor, Class<?> tipo) throws ExcepcionValorIncorrecto {
		// Null passes through unconverted, whatever the target type.
		if (valor == null || tipo.isInstance(valor)) {
			return valor;
		}
		if (tipo == String.class) {
			return String.valueOf(valor);
		}
		if (Date.class.isAssignableFrom(tipo)) {
			// Dates are read with the dd/MM/yyyy mask and are not trimmed first.
			return new Edicion(RegistroUtil.FECHA).desEditar(String.valueOf(valor));
		}
		// Trimming applies only to the number and boolean cases below.
		String texto = String.valueOf(valor).trim();
		try {
			if (tipo == Integer.class || tipo == int.class) {
				// Accepts a comma as decimal separator. "3,0" gives 3, but "3,5" or an
				// out-of-range number throws ArithmeticException.
				return new BigDecimal(texto.replace(',', '.')).intValueExact();
			} else if (tipo == Long.class || tipo == long.class) {
				return new BigDecimal(texto.replace(',', '.')).longValueExact();
			} else if (tipo == Short.class || tipo == short.class) {
				return new BigDecimal(texto.replace(',', '.')).shortValueExact();
			} else if (tipo == BigDecimal.class) {
				return new BigDecimal(texto.replace(',', '.'));
			} else if (tipo == Double.class || tipo == double.class) {
				return Double.valueOf(texto.replace(',', '.'));
			} else if (tipo == Boolean.class || tipo == boolean.class) {
				// "1" or "true" in any case gives true. Every other text gives false and never an
				// error.
				return "1".equals(texto) || Boolean.parseBoolean(texto);
			}
		} catch (ArithmeticException | NumberFormatException e) {
			// No component is attached here. Callers in RegistroUtil add the field that failed.
			throw new ExcepcionValorIncorrecto(Recursos.getInstancia().get("error.valor.incorrecto", texto, ""), null);
		}
		// Types not handled above, such as Float, end here.
		throw new IllegalArgumentException("No se puede convertir " + valor + " a " + tipo.getName());
	}

	/**
	 * @param clase clase
	 * @param propiedad propiedad
	 * @return el setter de la propiedad
	 */
	private static Method getSetter(Class<?> clase, String propiedad) {
		String nombre = "set" + Character.toUpperCase(propiedad.charAt(0)) + propiedad.substring(1);
		for (Method m : clase.getMethods()) {
			if (m.getName().equals(nombre) && m.getParameterTypes().length == 1) {
				return m;
			}
		}
		throw new IllegalArgumentException("No existe la propiedad " + propiedad + " en " + clase.getName());
	}
}
