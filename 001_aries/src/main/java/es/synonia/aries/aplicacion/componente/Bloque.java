package es.synonia.aries.aplicacion.componente;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Label;

/**
 * Bloque: columna con un título encima de su contenido.
 */
public class Bloque extends Column {

	/** Versión de serialización */
	private static final long serialVersionUID = 1L;

	/** Etiqueta del título */
	private Label titulo;

	/**
	 * Pone el título del bloque.
	 * 
	 * @param texto título, o null para quitarlo
	 */
	public void setTitulo(String texto) {
		if (titulo == null) {
			titulo = new Label();
			titulo.setStyleName("TituloBloque");
			// Created on first use at index 0, so the title stays above content added earlier.
			// Null hides it rather than removing it.
			add(titulo, 0);
		}
		titulo.setText(texto);
		titulo.setVisible(texto != null);
	}
}
