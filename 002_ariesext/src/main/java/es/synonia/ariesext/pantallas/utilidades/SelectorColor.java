/*
 * Colour picker window: setCampoLlamador binds the text field to update and preselects its colour
 * when the swatches contain it, and picking a colour writes its RGB text into that field and
 * closes the window. setCampoLlamador must be called before a colour is picked, as propertyChange
 * writes into campoLlamador.
 */
package es.synonia.ariesext.pantallas.utilidades;

import echopointng.ColorChooser;

import es.synonia.aries.aplicacion.PantallaGeneral;
import es.synonia.aries.util.Recursos;
import es.synonia.ariesext.componentes.ColorSwatchModelPanel;
import es.synonia.ariesext.util.Utilidades;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.FillImageBorder;
import nextapp.echo2.app.TextField;
import nextapp.echo2.app.WindowPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SelectorColor extends PantallaGeneral implements PropertyChangeListener {
	private static final long serialVersionUID = 1L;
	private static Log log = LogFactory.getLog(SelectorColor.class);
	private TextField campoLlamador;
	private ColorChooser selector;

	/**
	 * Inside a WindowPane the title bar shrinks to 1 and the default border is replaced with an
	 * empty FillImageBorder.
	 */
	@Override
	protected void preparar() {
		super.preparar();
		if (getComponente() instanceof WindowPane) {
			WindowPane ventana = (WindowPane) getComponente();
			ventana.setTitleHeight(new Extent(1));
			FillImageBorder fid = new FillImageBorder();
			ventana.setBorder(fid);
		}
	}
	
	/**
	 * The window has no menu, and swatches come from ColorSwatchModelPanel, each 15 pixels wide.
	 */
	public void inicializar() {
		log.debug("Inicializar");
		this.setMenu(null);
		selector = (ColorChooser) getComponent("selector");
		selector.setSwatchModel(new ColorSwatchModelPanel());
		selector.setSwatchWidth(new Extent(15, 1));
		// cambiar el literal por defecto sobre el color seleccionado
		selector.setSelectionText(Recursos.getInstancia().get("colorSeleccionado") + ": ");
		// añadir listener a la selección de colores
		selector.addPropertyChangeListener(this);
	}

	/**
	 * Reacts only to "selectedColor"; other property changes are ignored.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if ("selectedColor".equals(evt.getPropertyName())) {
			String colorSel = Utilidades.verCadenaRgb((Color) evt.getNewValue());
			campoLlamador.setText(colorSel);
			cerrar();
		}
	}

	public void setCampoLlamador(TextField campoLlamador) {
		this.campoLlamador = campoLlamador;
		// Fetched again here so this works whether or not inicializar has already run.
		selector = (ColorChooser) getComponent("selector");
		String stColor = campoLlamador.getText();
		Color color = Utilidades.getColor(stColor);
		// Text that getColor cannot turn into a colour gives null, and colours not among the
		// swatches are not preselected.
		if ((color != null) && (isColorEnSelector(selector, color))) {
			selector.setSelectedColor(color);
		}
	}

	/**
	 * indexOf compares with Color.equals, so the match is by colour value, not by object.
	 */
	private boolean isColorEnSelector(ColorChooser selector, Color color) {
		ColorSwatchModelPanel modelo = (ColorSwatchModelPanel) selector.getSwatchModel();
		List<Color> ltColores = modelo.getListaColores();
		if (ltColores.indexOf(color) >= 0) {
			return true;
		}
		return false;
	}
}
