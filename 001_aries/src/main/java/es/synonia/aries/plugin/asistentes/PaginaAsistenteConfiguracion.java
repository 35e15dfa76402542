/*
 * Wizard page that offers one checkbox for each element type whose condition ends in "=1" in the
 * wizard's configuration file. getPropertiesOpciones turns the checked state into properties of
 * the form key=1 or key=0. EjecutorConfiguracionAsistente.isOpcionElegida later compares those
 * properties against the same conditions. The page never sets an error, so it is always complete.
 */
package es.synonia.aries.plugin.asistentes;

import es.synonia.aries.plugin.asistentes.datos.TipoElemento;
import es.synonia.aries.plugin.util.Traza;
import es.synonia.aries.plugin.xml.ManejadorConfiguracionAsistente;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;

/**
 * Página de configuración de las caracterizaciones 
 */
public class PaginaAsistenteConfiguracion extends WizardPage {

    /**
     * This is the configuration file read in createControl to build the checkboxes.
     */
    private String nombreFicheroConfiguracion = null;
    /**
     * The checkboxes are kept in creation order, each holding its condition key as widget data.
     */
    private ArrayList<Button> ltChecks = new ArrayList<Button>();

    //PARA AYUDA
    private static final String HELP_CONTEXT_ID = "es.synonia.aries.configuracion"; //$NON-NLS-1$

    /**
     * Construye la página a partir del fichero de configuración del asistente.
     * 
     * @param nombreFicheroConfiguracion fichero de configuración del asistente
     */
    public PaginaAsistenteConfiguracion(String nombreFicheroConfiguracion) {
        super("PaginaConfiguracion");
        setTitle(Messages.TituloConfiguracion);
        setDescription(Messages.DescripcionConfiguracion);
        
        this.nombreFicheroConfiguracion = nombreFicheroConfiguracion;
    }

    /**
     * @see IDialogPage#createControl(Composite)
     */
    public void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NULL);
        GridLayout layout = new GridLayout();
        container.setLayout(layout);
        // With two columns, each checkbox and its label share a row.
        layout.numColumns = 2;
        layout.verticalSpacing = 16;
        
        layout.marginTop = 30;
        layout.marginLeft = 30;
        layout.marginRight = 30;
        
        List<TipoElemento> tiposElementos = null;
        try{
        	tiposElementos = ManejadorConfiguracionAsistente.cargarConfiguracion(nombreFicheroConfiguracion);
        }catch(Exception e){
        	// If reading fails, an error dialog is shown and the empty container still becomes the
        	// page control. getPropertiesOpciones then returns empty properties.
        	Traza.traza("Fichero de configuracion inexistente -> terminamos");
        	MessageDialog.openError(getShell(), Messages.ErrorEnPlugin, "No se ha podido leer el fichero "+nombreFicheroConfiguracion);
        	setControl(container);
        	return;
        }
            
        for(int i=0;i<tiposElementos.size();i++){
        	TipoElemento tipoElemento = tiposElementos.get(i);
        	String id = tipoElemento.getCondicion();
        	// Only conditions ending in "=1" get a checkbox with a label and are remembered.
        	if(id != null && id.endsWith("=1")){
        		Button check = new Button(container, SWT.CHECK);
        		// Every "=1" in the condition is removed, not only the trailing one. For example,
        		// "Vo=1" becomes "Vo".
        		id = id.replaceAll("=1", "");
        		// The key is stored on the widget so that getPropertiesOpciones can read it back.
        		check.setData(id);
		
        		Label lbl = new Label(container, SWT.NULL);
		 		lbl.setText(tipoElemento.getTipo());
		 		
		 		ltChecks.add(check);
        	}
        }
        
        //AYUDA
        PlatformUI.getWorkbench().getHelpSystem().setHelp(container,
        		HELP_CONTEXT_ID);

        initialize();
        dialogChanged();
        setControl(container);
    }
					
    /**
     * Punto de inicialización de los campos; no requiere valores adicionales.
     */
    private void initialize() {
    }

    /**
     * Lanza una modificación en la página.
     */
    private void dialogChanged() {
        // Passing null clears the error message and marks the page complete.
        updateStatus(null);
    }

    /**
     * Actualiza un estado en la página.
     * 
     * @param message mensaje a lanzar
     */
    private void updateStatus(String message) {
        setErrorMessage(message);
        setPageComplete(message == null);
    }


	/**
	 * For example, a checked "Vo" box gives Vo=1 and an unchecked one gives Vo=0. Either way, a
	 * condition "Vo=1" in the executor is then decided by this value.
	 */
	public Properties getPropertiesOpciones() {
		Properties props = new Properties();
		for(int i=0;i<ltChecks.size();i++){
			String valorProp = "0";
			if(ltChecks.get(i).getSelection()) valorProp = "1";
			
			String id = (String)ltChecks.get(i).getData();
			props.setProperty(id, valorProp);
		}
		return props;
	}


}
