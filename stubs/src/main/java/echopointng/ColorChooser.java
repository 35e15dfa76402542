// Pequeña sustitución de EchoPointNG, biblioteca que ningún repositorio sirve.
package echopointng;

import echopointng.model.ColorSwatchModel;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Button;
import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

/**
 * Selector de color hecho con componentes de Echo2: una fila con el texto y el color seleccionado, y una cuadrícula
 * con un botón por color de la paleta. Cuando el usuario pulsa un color avisa con la propiedad
 * {@link #SELECTED_COLOR_CHANGED_PROPERTY} y el color nuevo. {@link #setSelectedColor(Color)} sólo lo muestra, sin
 * avisar, para que quien preselecciona un color no lo tome por una elección del usuario.
 */
public class ColorChooser extends Column {
	private static final long serialVersionUID = 1L;

	public static final String SELECTED_COLOR_CHANGED_PROPERTY = "selectedColor";

	private static final int COLUMNAS = 18;

	private ColorSwatchModel modelo;
	private Extent anchoMuestra = new Extent(15);
	private Color seleccionado;
	private Label texto = new Label();
	private Label muestra = new Label();
	private Grid cuadricula = new Grid(COLUMNAS);
	private ActionListener escuchadorMuestras = new ActionListener() {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent e) {
			Color color = ((Button) e.getSource()).getBackground();
			setSelectedColor(color);
			firePropertyChange(SELECTED_COLOR_CHANGED_PROPERTY, null, color);
		}
	};

	public ColorChooser() {
		Row fila = new Row();
		fila.setCellSpacing(new Extent(5));
		fila.add(texto);
		fila.add(muestra);
		add(fila);
		cuadricula.setInsets(new Insets(1));
		add(cuadricula);
	}

	public ColorSwatchModel getSwatchModel() {
		return modelo;
	}

	public void setSwatchModel(ColorSwatchModel swatchModel) {
		modelo = swatchModel;
		pintarMuestras();
	}

	public void setSwatchWidth(Extent swatchWidth) {
		anchoMuestra = swatchWidth;
		pintarMuestras();
	}

	public void setSelectionText(String selectionText) {
		texto.setText(selectionText);
	}

	public Color getSelectedColor() {
		return seleccionado;
	}

	public void setSelectedColor(Color color) {
		seleccionado = color;
		muestra.setBackground(color);
		muestra.setText(color == null ? "" : String.format("\u00a0#%06X\u00a0", color.getRgb()));
	}

	private void pintarMuestras() {
		cuadricula.removeAll();
		if (modelo == null) {
			return;
		}
		Color[] colores = modelo.getColorSwatches();
		for (int i = 0; i < colores.length; i++) {
			Button boton = new Button();
			boton.setBackground(colores[i]);
			boton.setWidth(anchoMuestra);
			boton.setHeight(anchoMuestra);
			boton.setBorder(new Border(1, Color.DARKGRAY, Border.STYLE_SOLID));
			boton.setToolTipText(modelo.getColorDescription(colores[i]));
			boton.addActionListener(escuchadorMuestras);
			cuadricula.add(boton);
		}
	}
}
