package es.synonia.aries.sistema.componente;

import es.synonia.aries.aplicacion.estructura.ClaveValor;
import es.synonia.aries.util.Edicion;

import java.text.SimpleDateFormat;
import java.util.Date;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.SelectField;
import nextapp.echo2.app.button.ToggleButton;
import nextapp.echo2.app.list.AbstractListComponent;
import nextapp.echo2.app.list.ListModel;
import nextapp.echo2.app.text.TextComponent;

/**
 * Acceso genérico al valor de los campos de las pantallas.
 */
public final class ManejadorComponentes {

	/** Formato de las fechas en los campos de texto sin máscara */
	private static final String FORMATO_FECHA = "dd/MM/yyyy";

	/** Propiedad de los campos de texto con su máscara de edición (una {@link Edicion}) */
	public static final String EDICION = "edicion";

	/**
	 * Para evitar instancias.
	 */
	private ManejadorComponentes() {
	}

	/**
	 * Devuelve la clave del elemento seleccionado en una persiana.
	 * 
	 * @param c persiana
	 * @return la clave (el propio elemento si no es un ClaveValor), o null sin selección
	 */
	public static Object get(SelectField c) {
		Object elemento = c.getSelectedItem();
		// No selection returns null.
		return elemento instanceof ClaveValor ? ((ClaveValor<?, ?>) elemento).getClave() : elemento;
	}

	/**
	 * Devuelve el valor de un campo: el texto de un campo de texto o etiqueta
	 * (null si está vacío; convertido por su máscara de edición si la tiene),
	 * la clave seleccionada de una persiana, 1 o 0 para una casilla; null para
	 * los demás componentes.
	 * 
	 * @param c componente
	 * @return el valor
	 * @throws ExcepcionValorIncorrecto si el valor del campo no es válido
	 */
	public static Object get(Component c) throws ExcepcionValorIncorrecto {
		if (c instanceof SelectField) {
			return get((SelectField) c);
		} else if (c instanceof TextComponent) {
			String texto = ((TextComponent) c).getText();
			Edicion edicion = (Edicion) c.getProperty(EDICION);
			// With a mask, the mask alone decides how empty or invalid text is handled.
			if (edicion != null) {
				try {
					return edicion.desEditar(texto);
				} catch (ExcepcionValorIncorrecto e) {
					// Rethrown with this component attached so the error message can move the
					// focus to the field.
					throw new ExcepcionValorIncorrecto(e.getMessage(), c);
				}
			}
			// Whitespace-only text counts as empty, but other text is returned untrimmed.
			return texto == null || texto.trim().length() == 0 ? null : texto;
		} else if (c instanceof ToggleButton) {
			// Integer 1 or 0 rather than a boolean; set accepts 1 or true back.
			return ((ToggleButton) c).isSelected() ? 1 : 0;
		} else if (c instanceof Label) {
			// A label's text is returned as is, with no empty check.
			return ((Label) c).getText();
		}
		return null;
	}

	/**
	 * Da valor a un campo: texto, selección por clave en una persiana, casilla
	 * marcada con 1 o true.
	 * 
	 * @param c componente
	 * @param valor valor, o null para vaciarlo
	 */
	public static void set(Component c, Object valor) {
		// Unknown component types are left untouched. A checkbox is checked only for 1, "1" or
		// Boolean.TRUE; anything else, including null, unchecks it.
		if (c instanceof SelectField) {
			SelectField sf = (SelectField) c;
			ListModel modelo = sf.getModel();
			int seleccion = -1;
			// A null value skips the search and leaves -1, clearing the selection.
			for (int i = 0; valor != null && i < modelo.size(); i++) {
				Object e = modelo.get(i);
				Object clave = e instanceof ClaveValor ? ((ClaveValor<?, ?>) e).getClave() : e;
				// Keys are compared as text, so the integer 5 matches the key "5"; the first match
				// wins and null keys never match.
				if (clave != null && String.valueOf(clave).equals(String.valueOf(valor))) {
					seleccion = i;
					break;
				}
			}
			// -1 when nothing matches, which leaves nothing selected.
			sf.setSelectedIndex(seleccion);
		} else if (c instanceof TextComponent) {
			// Masked fields format through the mask; the rest use texto, so null gives "" and
			// dates use dd/MM/yyyy.
			Edicion edicion = (Edicion) c.getProperty(EDICION);
			((TextComponent) c).setText(edicion != null ? edicion.editar(valor) : texto(valor));
		} else if (c instanceof ToggleButton) {
			((ToggleButton) c).setSelected("1".equals(String.valueOf(valor)) || Boolean.TRUE.equals(valor));
		} else if (c instanceof Label) {
			((Label) c).setText(texto(valor));
		}
	}

	/**
	 * Vacía el valor de un campo.
	 * 
	 * @param c componente
	 */
	public static void inicializar(Component c) {
		set(c, null);
	}

	/**
	 * Habilita un componente.
	 * 
	 * @param c componente
	 */
	public static void habilitar(Component c) {
		c.setEnabled(true);
	}

	/**
	 * Deshabilita un componente.
	 * 
	 * @param c componente
	 */
	public static void deshabilitar(Component c) {
		c.setEnabled(false);
	}

	/**
	 * Devuelve el nombre de la propiedad que cambia cuando cambia el valor del
	 * componente.
	 * 
	 * @param c componente
	 * @return el nombre de la propiedad, o null
	 */
	public static String getPropiedadValor(Component c) {
		if (c instanceof AbstractListComponent) {
			// Checked as AbstractListComponent, so persianas and lists share the selection
			// property.
			return AbstractListComponent.SELECTION_CHANGED_PROPERTY;
		} else if (c instanceof TextComponent) {
			return TextComponent.TEXT_CHANGED_PROPERTY;
		} else if (c instanceof ToggleButton) {
			return ToggleButton.SELECTED_CHANGED_PROPERTY;
		}
		return null;
	}

	/**
	 * Busca un componente por su identificador entre los descendientes de otro.
	 * 
	 * @param raiz componente raíz
	 * @param id identificador
	 * @return el componente, o null
	 */
	public static Object getObjetoId(Component raiz, String id) {
		return raiz.getComponent(id);
	}

	/**
	 * @param valor valor
	 * @return el valor como texto ("" si es null)
	 */
	private static String texto(Object valor) {
		if (valor == null) {
			return "";
		} else if (valor instanceof Date) {
			// A new SimpleDateFormat each call because that class is not thread-safe.
			return new SimpleDateFormat(FORMATO_FECHA).format((Date) valor);
		}
		return String.valueOf(valor);
	}
}
