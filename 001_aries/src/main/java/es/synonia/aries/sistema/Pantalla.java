package es.synonia.aries.sistema;

import es.synonia.aries.util.DescriptorPantalla;

import java.io.Serializable;

import nextapp.echo2.app.Component;

/**
 * Pantalla de la aplicación, construida por {@link FactoriaPantalla} a partir
 * de su XML.
 */
public abstract class Pantalla implements Serializable {

	/** Versión de serialización */
	private static final long serialVersionUID = 1L;

	/**
	 * Construye la pantalla con los componentes cargados de su XML.
	 * 
	 * @param nombre nombre de la pantalla (por ejemplo "auxiliares.Bienvenida")
	 * @param descriptor componentes cargados del XML
	 * @param enVentana si se presenta en una ventana flotante
	 */
	protected abstract void construir(String nombre, DescriptorPantalla descriptor, boolean enVentana);

	/**
	 * Devuelve el componente exterior de la pantalla, el que se coloca en el
	 * escritorio (una ventana si se creó con {@link FactoriaPantalla#crearVentana(String)}).
	 * 
	 * @return el componente exterior
	 */
	public abstract Component getComponente();

	/**
	 * Cierra la pantalla.
	 */
	public abstract void cerrar();
}
