package es.synonia.aries.plugin.asistentes.datos;

import java.util.ArrayList;
import java.util.List;

/**
 * Configuración de los asistentes leida del fichero de configuración para un tipo de elemento
 * 
 * 
 */
public class TipoElemento {
	/** Tipo elemento para el cual se cargan los asistentes */
	private String tipo = "";
	/** Valor para el atributo "condicion" para mostrar el asistente */
	private String condicion = null;
	/**
	 * Indica si en el modelo hay otros tipos de elemento para los cuales se pueden generar mas elementos originados por
	 * este tipo. Por ejemplo, controlador-> idc, idc2, idc3 tendria generacion a jsp para idc (controlador->idc->jsp)
	 * pero aparte tiene modificaciones a dwrService que genera el asistente pero no tiene sentido si no tienen relación
	 * (controlador->jsp). Por defecto indica que hay mas elementos; solo el valor "false" lo desactiva.
	 */
	private boolean otrasTareas = true;
	/** Configuraciones para el componente de tipo generacion */
	private List<ConfiguracionGeneracion> elementosGeneracion = null;
	/** Configuraciones para el componente de tipo modificacion */
	private List<ConfiguracionModificacion> elementosModificacion = null;

	/**
	 * Constructor
	 */
	public TipoElemento() {
		// Both lists are created empty so the add methods and getElementos never find them null.
		elementosGeneracion = new ArrayList<ConfiguracionGeneracion>();
		elementosModificacion = new ArrayList<ConfiguracionModificacion>();
	}

	/**
	 * Constructor
	 * 
	 * @param tipo tipo de elemento para crear los asistentes
	 * @param condicion condicion extra de aparición del asistente
	 * @param otrasTareas atributo otrasTareas del asistente
	 */
	public TipoElemento(String tipo, String condicion, String otrasTareas) {
		this.tipo = tipo;
		// The condition is stored even when null; it has no "" default as the assistant classes
		// do.
		this.condicion = condicion;
		// Extra tasks stay enabled unless the attribute is exactly "false", matching the field
		// comment.
		if ("false".equals(otrasTareas)) {
			this.otrasTareas = false;
		}

		elementosGeneracion = new ArrayList<ConfiguracionGeneracion>();
		elementosModificacion = new ArrayList<ConfiguracionModificacion>();
	}

	/**
	 * Obtener el tipo de elemento
	 * 
	 * @return tipo
	 */
	public String getTipo() {
		return tipo;
	}

	/**
	 * Obtener la condición para mostrar el elemento
	 * 
	 * @return condicion
	 */
	public String getCondicion() {
		return condicion;
	}

	/**
	 * @return the otrasTareas
	 */
	public boolean isOtrasTareas() {
		return otrasTareas;
	}

	/**
	 * @return the elementosGeneracion
	 */
	public List<ConfiguracionGeneracion> getElementosGeneracion() {
		// This returns the live list, so anything the caller adds or removes changes this type's
		// configuration.
		return elementosGeneracion;
	}

	/**
	 * Adiciona un elemento de generacion a la lista de elementos de generacion para este tipo
	 * 
	 * @param elemento ConfiguracionGeneracion con los datos del asistente
	 */
	public void addElementoGeneracion(ConfiguracionGeneracion elemento) {
		elementosGeneracion.add(elemento);
	}

	/**
	 * @return the elementosModificacion
	 */
	public List<ConfiguracionModificacion> getElementosModificacion() {
		return elementosModificacion;
	}

	/**
	 * Adiciona un elemento de modificacion a la lista de elementos de modificación para este tipo
	 * 
	 * @param elemento ConfiguracionModificacion con los datos del asistente
	 */
	public void addElementoModificacion(ConfiguracionModificacion elemento) {
		elementosModificacion.add(elemento);
	}

	/**
	 * Obtener los datos formateado para trazas
	 * 
	 * @return datos formateados del componente
	 */
	public String ver() {
		String ret = getTipo() + " configuraciones generacion: " + getElementosGeneracion().size()
		        + " configuraciones modificacion: " + getElementosModificacion().size();

		return ret;
	}

	/**
	 * Obtener el listado con todos los asistentes configurados para este tipo de elemento
	 * 
	 * @return ArrayList con objetos de tipo ConfiguracionGeneracion y ConfiguracionModificacion
	 */
	public List<ConfiguracionAsistente> getElementos() {
		// Builds a new list each call: all generation entries first, then all modification
		// entries, each in the order it was added. Changing it does not affect the stored lists.
		List<ConfiguracionAsistente> elementos = new ArrayList<ConfiguracionAsistente>();

		for (int i = 0; i < this.elementosGeneracion.size(); i++) {
			elementos.add(this.elementosGeneracion.get(i));
		}

		for (int i = 0; i < this.elementosModificacion.size(); i++) {
			elementos.add(this.elementosModificacion.get(i));
		}

		return elementos;
	}
}
