/*
 * Embeds an external web page in an HttpPaneEx inside a sized ContainerEx, built in finCarga from
 * uri after variable substitution. Width and height default to 1030 and 400 when unset. Setting
 * either after the page is shown resizes the surrounding container directly.
 */
package es.synonia.ariesext.componentes.elementos;

import echopointng.ContainerEx;
import echopointng.ExtentEx;
import echopointng.HttpPaneEx;
import echopointng.layout.DisplayLayoutData;

import es.synonia.aries.util.ComponenteComplejo;
import es.synonia.aries.util.Recursos;
import es.synonia.ariesext.util.Utilidades;

import nextapp.echo2.app.Alignment;
import nextapp.echo2.app.Composite;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PaginaWeb extends Composite implements ComponenteComplejo, Dimensionable {

	
	private static final long serialVersionUID = 1L;
	private static Log log = LogFactory.getLog(PaginaWeb.class);
	private HttpPaneEx panel;
	private String uri;
	private Integer alto; 
	private Integer ancho;

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}


	public Integer getAlto() {
		if (alto==null){
			return 400;
		}else{
			return alto;
		}
	}

	public Integer getAncho() {
		if (ancho==null){
			return 1030;
		}else{
			return ancho;
		}
	}
	
	/**
	 * Before finCarga, panel is null and the value is only stored for presentarPaginaWeb to apply.
	 * Passing null restores the default 400.
	 */
	public void setAlto(Integer alto) {
		this.alto = alto;
		// Ya presentada, cambia también su contenedor
		if (panel != null) {
			((ContainerEx) panel.getParent()).setHeight(new ExtentEx(getAlto()));
		}
	}

	public void setAncho(Integer ancho) {
		this.ancho = ancho;
		if (panel != null) {
			((ContainerEx) panel.getParent()).setWidth(new ExtentEx(getAncho()));
		}
	}

	public void finCarga() {
		log.debug("finCarga");
		// Any failure while building the page is logged and shown as the generic error.panel.carga
		// message instead of propagating.
		try {
			presentarPaginaWeb();
		} catch (Exception e) {
			log.error("Excepción", e);
	    	Utilidades.mostrarError(Recursos.getInstancia().get("error.panel.carga"));
		}
	}

	
	private void presentarPaginaWeb(){

		log.debug("presentarPaginaWeb");
		// Clearing first means each call replaces the previous container and pane; the new ones
		// are what setAlto and setAncho resize.
		removeAll();
		ContainerEx padre = new ContainerEx();
		padre.setWidth(new ExtentEx(getAncho()));
		padre.setHeight(new ExtentEx(getAlto()));
		this.add(padre);
		
		
		panel = new HttpPaneEx();
		
		padre.add(panel);
		DisplayLayoutData layoutData =  new DisplayLayoutData();
		layoutData.setAlignment(Alignment.ALIGN_LEFT);
		layoutData.setLeft(new ExtentEx(2));
		layoutData.setTop(new ExtentEx(2));
		layoutData.setPosition(DisplayLayoutData.POSITIONING_STATIC);
		panel.setLayoutData(layoutData);
		panel.setURI(Utilidades.verConVariablesSustituidas(uri));  
	}

}
