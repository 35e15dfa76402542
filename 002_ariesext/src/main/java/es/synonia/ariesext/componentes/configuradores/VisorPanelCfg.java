/*
 * Configures a panel viewer by filling its codPanel select with the panels from PControl, listed
 * by their CodPanel and Descripcion columns.
 */
package es.synonia.ariesext.componentes.configuradores;

import es.synonia.aries.aplicacion.componente.persiana.EjemploListModel;
import es.synonia.ariesext.datos.PControl;

import nextapp.echo2.app.SelectField;

/**
 * Configurador del componente VisorPanel.
 *
 */

public class VisorPanelCfg extends BasicoCfg {

	private static final long serialVersionUID = 1L;

	@Override
	protected String getNombreRecurso() {
		return "/recursos/componentes/configuradores/VisorPanelCfg.xml";
	}
	
	@Override
	public void inicializar() {
		SelectField codPanel = (SelectField) getComponent("codPanel");
		PControl pControl = new PControl();
		codPanel.setModel(new EjemploListModel(pControl, "CodPanel", "Descripcion"));
	}
}
