/*
 * Configures OpenFlashChart elements with the form from its own XML resource. The "plantilla"
 * select is the chart type that the base class reads, and comparing its value with GraficoOfc's
 * bar and line constants decides which axis fields are shown.
 */
package es.synonia.ariesext.componentes.configuradores;

import es.synonia.aries.aplicacion.estructura.ClaveValor;
import es.synonia.aries.aplicacion.estructura.DiccionarioLiterales;
import es.synonia.aries.sistema.componente.ManejadorComponentes;
import es.synonia.ariesext.componentes.GraficoOfc;

import nextapp.echo2.app.Label;
import nextapp.echo2.app.SelectField;
import nextapp.echo2.app.event.ActionListener;

/**
 * formulario de configuración del panel de control solo para el elemento "graficos.OpenFlashChart"
 * 
 */
public class OpenFlashChartCfg extends GraficoIndicadorBaseCfg implements
		ActionListener {

	private static final long serialVersionUID = 1L;
	
	@Override
	protected String getNombreRecurso() {
		return "/recursos/componentes/configuradores/OpenFlashChartCfg.xml";
	}
	
	@Override
	public void inicializar() {
		super.inicializar();
		SelectField servicio = (SelectField)getComponent("servicio");
		Label lblServicio = (Label) getComponent("lblServicio");
		// With no literals under "lit.ofc.servicio", the service select and its label are hidden.
		ClaveValor[] lista = DiccionarioLiterales.getInstancia().getListaLiterales("lit.ofc.servicio");
		if(lista.length == 0) {
			lblServicio.setVisible(false);
			servicio.setVisible(false);
		}
	}

	@Override
	protected SelectField getComponenteTipo() {
		return (SelectField) getComponent("plantilla");
	}

	@Override
	protected Boolean isGraficoBarras() {
		// Any value other than the bar constant, including none, counts as not bars.
		String tipo = (String)ManejadorComponentes.get(getComponenteTipo());
		return GraficoOfc.TIPO_BARRAS.equals(tipo);
	}

	@Override
	protected Boolean isGraficoLineas() {
		String tipo = (String)ManejadorComponentes.get(getComponenteTipo());
		return GraficoOfc.TIPO_LINEAS.equals(tipo);
	}
}
