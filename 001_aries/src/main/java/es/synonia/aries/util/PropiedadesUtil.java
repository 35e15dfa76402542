package es.synonia.aries.util;

/**
 * Acceso a propiedades de objetos por su ruta.
 */
public final class PropiedadesUtil {

	/**
	 * Para evitar instancias.
	 */
	private PropiedadesUtil() {
	}

	/**
	 * Lee una propiedad, que puede ser una ruta "a.b.c"; cada nombre se lee con
	 * get + el nombre con la primera letra en mayúscula.
	 * 
	 * @param objeto objeto
	 * @param ruta ruta de la propiedad
	 * @return el valor, o null si algún objeto intermedio es null
	 */
	public static Object get(Object objeto, String ruta) {
		// A null objeto gives null, not an exception. A path with no dots reads a single property.
		Object valor = objeto;
		for (String nombre : ruta.split("\\.")) {
			if (valor == null) {
				return null;
			}
			// Example: "cliente.nombre" calls getCliente() and then getNombre() on the result.
			// Only public getters are found, including inherited ones.
			try {
				valor = valor.getClass()
						.getMethod("get" + Character.toUpperCase(nombre.charAt(0)) + nombre.substring(1))
						.invoke(valor);
			} catch (ReflectiveOperationException e) {
				// A missing getter, or an exception thrown inside a getter, becomes an
				// IllegalArgumentException.
				throw new IllegalArgumentException("No se puede leer " + ruta + " de " + objeto.getClass().getName(), e);
			}
		}
		return valor;
	}
}
