package es.synonia.aries.sistema.menu;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.ImageReference;

/**
 * Opción de un menú: un botón cuyo identificador es el comando que lanza. Una
 * opción con opciones hijas es un grupo, que las muestra u oculta al pulsarla.
 */
public class OpcionMenu extends Button {

	/** Versión de serialización */
	private static final long serialVersionUID = 1L;

	/** Opciones hijas */
	private List<OpcionMenu> opciones = new ArrayList<OpcionMenu>();

	/**
	 * Constructor.
	 * 
	 * @param comando comando (identificador) de la opción
	 * @param texto texto visible
	 * @param imagen imagen, o null
	 */
	public OpcionMenu(String comando, String texto, ImageReference imagen) {
		super(texto, imagen);
		// The command lives only as the component id; a null command makes the option a group.
		setId(comando);
	}

	/**
	 * @return el comando de la opción
	 */
	public String getComando() {
		return getId();
	}

	/**
	 * Pone el texto de ayuda de la opción.
	 * 
	 * @param texto texto de ayuda
	 */
	public void setTooltipText(String texto) {
		// Lets CargadorPantalla set the tooltip from an attribute named "tooltipText", since it
		// derives the setter name from the attribute.
		setToolTipText(texto);
	}

	/**
	 * @return las opciones hijas (vacía si no es un grupo)
	 */
	public List<OpcionMenu> getOpciones() {
		// This is the live list; callers add children to it directly, as CargadorMenu does.
		return opciones;
	}
}
