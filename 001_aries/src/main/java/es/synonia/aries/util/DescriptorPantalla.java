package es.synonia.aries.util;

import java.io.Serializable;

import nextapp.echo2.app.Component;

/**
 * Resultado de cargar el XML de una pantalla: su título y el componente que
 * contiene todos los demás.
 */
public class DescriptorPantalla implements Serializable {

	/** Versión de serialización */
	private static final long serialVersionUID = 1L;

	/** Título de la pantalla */
	private String titulo;

	/** Contenido */
	private Component contenido;

	/**
	 * Constructor.
	 * 
	 * @param titulo título (literal ya resuelto)
	 * @param contenido componente raíz
	 */
	public DescriptorPantalla(String titulo, Component contenido) {
		this.titulo = titulo;
		// No copy is made: getContenido returns this same component, so changes to it show on the
		// screen.
		this.contenido = contenido;
	}

	/**
	 * @return el título de la pantalla
	 */
	public String getTitulo() {
		return titulo;
	}

	/**
	 * @return el componente raíz con todos los componentes de la pantalla
	 */
	public Component getContenido() {
		return contenido;
	}
}
