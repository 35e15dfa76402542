package es.synonia.aries.plugin.asistentes;

import es.synonia.aries.plugin.asistentes.datos.ConfiguracionComponente;
import es.synonia.aries.plugin.util.Traza;

import java.util.List;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Clase que se encarga de validar los datos introducidos por el usuario
 * en una página del asistente, marcados como obligatorios. En caso de que
 * los datos introducidos no sean validos devolverá el mensaje de error
 * para mostrarlo en la asistente.
 * Esta clase se centra en los componentes gestionados en la clase ConfiguracionComponente.
 * 
 * Ademas se detecta que los controles este rellenos
 */
public abstract class PaginaAsistenteConfigurable extends WizardPage {
	/**
	 * Prefix added to mandatory labels; getMensajeObligatorio strips it again when building the
	 * error text.
	 */
	private static final String MARCA_OBLIGATORIO = "* ";	
	/**
	 * Key under which each control stores its id in its SWT data; controls without it are never
	 * configured or validated.
	 */
	private static final String DATO_ID_CONTROL="idc";
	private static final String DATO_OBLIGATORIO="obligatorio";
	private static final String DATO_LABEL = "lbl";

	protected Composite raiz = null;

	private static String tr(String t) {
		return "PaginaAsistenteConfigurable " + t;
	}
	
	
	
	protected PaginaAsistenteConfigurable(String pageName) {
		super(pageName);
        
    }
	

/**
 * Configuration is applied only when the control is a Composite and the wizard is an
 * AsistenteNuevoElemento; raiz must be set before configurarComposite runs, because label lookup
 * searches from it.
 */
protected void setControl(Control newControl){
	super.setControl(newControl);
	if (newControl instanceof Composite){
		if (getWizard() instanceof AsistenteNuevoElemento){
			List<ConfiguracionComponente> configuracionesComponentes=((AsistenteNuevoElemento)getWizard()).getConfiguracionesComponentes();
			raiz=((Composite)newControl);
			configurarComposite(raiz, configuracionesComponentes);
			
		}
	}
	
}

protected void configurarComposite(Composite composite, List<ConfiguracionComponente> configuracionesComponentes){
		configurarControl(composite, configuracionesComponentes);
		Control hijos[]=composite.getChildren();
		for (int i = 0; i < hijos.length; i++) {
			Control hijo=hijos[i];
			if (hijo instanceof Composite){
				configurarComposite((Composite)hijo,configuracionesComponentes);
			} else {
				configurarControl(hijo, configuracionesComponentes);
			}
		}
	
	
}
	/**
	 * Mira en la configuracion del componte como tiene que ser el control
	 * 
	 * @param control
	 * @param configuracionesComponentes
	 */
	protected void configurarControl(Control control, List<ConfiguracionComponente> configuracionesComponentes) {
		
		if(getIdControl(control)==null){
			return;
		}
		String id=getIdControl(control);
		int pos=-1;
		for (int i = 0; i < configuracionesComponentes.size(); i++) {
			// The first configuration whose id matches wins; later entries with the same id are
			// ignored.
			if (configuracionesComponentes.get(i).getId().equals(id)){
				pos=i;
				break;
			}
		}
		if (pos>=0){
			ConfiguracionComponente conf=configuracionesComponentes.get(pos);
			Traza.traza("\tHay configuracion para componente " + id + ": " + conf.ver());
			if (conf.isObligatorio()){
				setControlObligatorio(control,"true");
				/*- obtenemos el texto de control */
				Label lbl=getEtiquetaControl(control);
				if (lbl!=null){
					marcarEtiquetaObligatorio(lbl);
					// The label is stored on the control so that error messages can use its text
					// without searching again.
					setEtiquetaControl(control,lbl);
				}
				
			}
			
			if (!conf.isVisible()){
				control.setVisible(false);
				/*- Buscamos la label para ponerla invisible */
				Label lbl=getEtiquetaControl(control);
				if (lbl!=null){
					lbl.setVisible(false);
				}
				
			} 
		}
	}
	
	protected void marcarEtiquetaObligatorio(Label lbl){
		lbl.setText(MARCA_OBLIGATORIO+lbl.getText());
	}
	

	protected void setEtiquetaControl(Control control,Label lbl){
		control.setData(DATO_LABEL, lbl);
	}
	
	protected Label getEtiquetaControl(Control control){
		String id=getIdControl(control);
		if (id==null){
			return null;
		}
		/*- convertimos el idControl en id de label */
		id="lbl"+id.substring(0,1).toUpperCase()+id.substring(1);
		Control ret=buscarControl(raiz, id);
		if ((ret instanceof Label)){
				return (Label)ret;
		}
		return null;
	}
	
	protected Control buscarControl(Composite composite, String id){
		Control hijos[]=composite.getChildren();
		
		for (int i = 0; i < hijos.length; i++) {
			// Composites are only descended into and never matched themselves, so a label must be
			// a leaf control.
			if (hijos[i] instanceof Composite){
				Control ret=buscarControl((Composite)hijos[i], id);
				if (ret!=null){
					return ret;
				}
			}else {
				String idHijo=getIdControl(hijos[i]);
				if (id.equals(idHijo)){
					return hijos[i];
				}
			}
		}
		
		return null;
	}
	
	protected String getErrorComposite(Composite composite){
		String error=getErrorControl(composite);
		// Compares references, not contents; this works because every "no error" result is the
		// literal "".
		if (error!=""){
			return error;
		}
		Control hijos[]=composite.getChildren();
		
		for (int i = 0; i < hijos.length; i++) {
			Control hijo=hijos[i];
			if (hijo instanceof Composite){
				error=getErrorComposite((Composite)hijo);
				if (error!=""){
					return error;
				}
			} else {
				error=getErrorControl(hijo);
				if (error!=""){
					return error;
				}
			}
		}
		
		return "";
	}
	
	protected String getErrorControl(Control control){
		// Hidden controls are not validated; only Text and Combo are read, so other mandatory
		// controls always count as empty.
		if ((getIdControl(control)!=null) && (isControlObligatorio(control)) && (control.isVisible())){
			String valor="";
			if (control instanceof Text){
				valor=((Text)control).getText();
			}
			if (control instanceof Combo){
				valor=((Combo)control).getText();
			}
			if ("".equals(valor)){
				return getMensajeObligatorio(control);
			}
		}
		return "";
	}

	protected String getMensajeObligatorio(Control control){
		Label lbl=(Label)control.getData(DATO_LABEL);
		if (lbl!=null){
			String texto=lbl.getText();
			if (texto.startsWith(MARCA_OBLIGATORIO)){
				texto=texto.substring(MARCA_OBLIGATORIO.length());
			}
			return texto + " es un dato obligatorio";
		}
		return "Existen datos obligatorios sin cubrir";
	}

	/**
	 * Mira la configuacion de cada objecto en la pagina y valida si todos los
	 * controloes obligatorios estan rellenos
	 * 
	 * @return
	 */
	protected String getTextoErrorConfigurables(){
		// Before setControl there is no Composite to check, so the page reports no error.
		if (!(getControl()instanceof Composite)){
			return "";
		}
		/*- buscamos los controles configurables */
		Composite control=(Composite)getControl();
		String error=getErrorComposite(control);
		
		return error;
	}

	/**
	 * Asigna el identificador del control dado
	 * 
	 * @param c parametro de entrada
	 * @param id parametro de entrada
	 */
	protected void setIdControl(Control c, String id){
		c.setData(DATO_ID_CONTROL, id);
		
	}
	
	protected String getIdControl(Control c){
		return (String)c.getData(DATO_ID_CONTROL);
	}
	
	protected void setControlObligatorio(Control c, String valor){
		c.setData(DATO_OBLIGATORIO,valor);
	}

	protected boolean isControlObligatorio(Control c){
		// Only the exact string "true" marks a control as mandatory, as stored by
		// setControlObligatorio.
		if ("true".equals(c.getData(DATO_OBLIGATORIO))){
			return true;
		}
		return false;
	}
	
	
	/**
	 * Traza la presentación de la página.
	 */
	protected void presentar(){
		Traza.iniMetodo(tr("presentar ") + getName());
		Traza.finMetodo();
	}


}
