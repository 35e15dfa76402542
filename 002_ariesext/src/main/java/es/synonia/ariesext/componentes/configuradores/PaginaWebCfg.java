/*
 * Configuration form for web-page elements, loaded from its XML resource, that adds a check on the
 * "uri" field.
 */
package es.synonia.ariesext.componentes.configuradores;

import es.synonia.aries.sistema.mensaje.VentanaMensaje;
import es.synonia.aries.util.Recursos;

import nextapp.echo2.app.TextField;

/**
 * formulario de configuración del panel de control solo para el elemento "panel.PaginaWeb"
 * 
 */
public class PaginaWebCfg extends BasicoCfg {

	private static final long serialVersionUID = 1L;

	@Override
    protected String getNombreRecurso() {
		return "/recursos/componentes/configuradores/PaginaWebCfg.xml";
	}

	@Override
	public boolean isValido() {
		TextField t = (TextField) getComponent("uri");
		if(t.getText().startsWith("http://")) {
			return true;
		}
		if(t.getText().startsWith("https://")) {
			return true;
		}
		VentanaMensaje.mostrarError(Recursos.getInstancia().get("error.direccion.incorrecta"));
		return false;
	}
}
