// Pequeña sustitución de EchoPointNG, biblioteca que ningún repositorio sirve.
package echopointng;

import echopointng.tabbedpane.DefaultTabModel;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Button;
import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.event.ChangeEvent;
import nextapp.echo2.app.event.ChangeListener;

/**
 * Panel de solapas hecho con componentes de Echo2: una fila de botones, uno por solapa, y debajo los contenidos,
 * de los que sólo se ve el de la solapa seleccionada. Sigue los cambios de su {@link DefaultTabModel}.
 */
public class TabbedPane extends Column {
	private static final long serialVersionUID = 1L;

	private static final Color COLOR_SELECCIONADA = new Color(0xffffff);
	private static final Color COLOR_SOLAPA = new Color(0xd3d3d3);

	private DefaultTabModel modelo;
	private Row solapas = new Row();
	private int seleccionada = 0;
	private ChangeListener escuchadorModelo = new ChangeListener() {
		private static final long serialVersionUID = 1L;

		public void stateChanged(ChangeEvent e) {
			anadirSolapas();
		}
	};
	private ActionListener escuchadorSolapas = new ActionListener() {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent e) {
			seleccionar(Integer.parseInt(e.getActionCommand()));
		}
	};

	public TabbedPane() {
		add(solapas);
	}

	public void setModel(DefaultTabModel model) {
		if (modelo != null) {
			modelo.removeChangeListener(escuchadorModelo);
		}
		removeAll();
		solapas.removeAll();
		add(solapas);
		modelo = model;
		seleccionada = 0;
		modelo.addChangeListener(escuchadorModelo);
		anadirSolapas();
	}

	/**
	 * Añade los botones y contenidos de las solapas del modelo que aún no están.
	 */
	private void anadirSolapas() {
		for (int i = solapas.getComponentCount(); i < modelo.size(); i++) {
			Button boton = new Button(modelo.getTabTitle(i));
			boton.setActionCommand(String.valueOf(i));
			boton.setInsets(new Insets(8, 3));
			boton.setBorder(new Border(1, Color.DARKGRAY, Border.STYLE_SOLID));
			boton.addActionListener(escuchadorSolapas);
			solapas.add(boton);
			add(modelo.getTabContent(i));
		}
		seleccionar(seleccionada);
	}

	private void seleccionar(int indice) {
		seleccionada = indice;
		for (int i = 0; i < solapas.getComponentCount(); i++) {
			solapas.getComponent(i).setBackground(i == indice ? COLOR_SELECCIONADA : COLOR_SOLAPA);
			getComponent(i + 1).setVisible(i == indice);
		}
	}
}
