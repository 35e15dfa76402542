package es.synonia.aries.aplicacion.componente.persiana;

import es.synonia.aries.aplicacion.estructura.ClaveValor;
import es.synonia.aries.persistencia.BusquedaDAO;
import es.synonia.aries.persistencia.CriterioGenericoImpl;
import es.synonia.aries.persistencia.FactoriaDAO;

import java.lang.reflect.Method;

import nextapp.echo2.app.list.DefaultListModel;

/**
 * Modelo de lista con los registros que coinciden con una entidad de ejemplo:
 * cada elemento es un ClaveValor con dos de sus propiedades. Los nombres de
 * propiedad admiten la primera letra en mayúscula o en minúscula ("codPanel" o
 * "CodPanel").
 */
public class EjemploListModel extends DefaultListModel {

	/** Versión de serialización */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor.
	 * 
	 * @param ejemplo entidad de ejemplo (sus propiedades no nulas filtran)
	 * @param propiedadClave propiedad que da la clave
	 * @param propiedadDescripcion propiedad que da el texto
	 */
	@SuppressWarnings("rawtypes")
	public EjemploListModel(Object ejemplo, String propiedadClave, String propiedadDescripcion) {
		// The DAO is picked by the example's runtime class and must be a BusquedaDAO.
		BusquedaDAO dao = (BusquedaDAO) FactoriaDAO.getInstancia().get(ejemplo.getClass());
		CriterioGenericoImpl criterio = new CriterioGenericoImpl();
		// Only the non-null properties of the example filter the records.
		criterio.createCriteria().andPorEjemplo(ejemplo);
		try {
			// Both getters are resolved before the query, so a wrong name fails even when no
			// record matches.
			Method clave = getter(ejemplo.getClass(), propiedadClave);
			Method descripcion = getter(ejemplo.getClass(), propiedadDescripcion);
			for (Object registro : dao.buscar(criterio)) {
				// The list shows each pair through ClaveValor.toString, that is, the description.
				add(new ClaveValor<Object, Object>(clave.invoke(registro), descripcion.invoke(registro)));
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Propiedad no válida en " + ejemplo.getClass().getName(), e);
		}
	}

	/**
	 * @param clase clase
	 * @param propiedad propiedad
	 * @return el método get + propiedad con la primera letra en mayúscula
	 * @throws NoSuchMethodException si no existe
	 */
	private static Method getter(Class<?> clase, String propiedad) throws NoSuchMethodException {
		// "codPanel" gives getCodPanel. An empty name throws StringIndexOutOfBoundsException.
		return clase.getMethod("get" + Character.toUpperCase(propiedad.charAt(0)) + propiedad.substring(1));
	}
}
