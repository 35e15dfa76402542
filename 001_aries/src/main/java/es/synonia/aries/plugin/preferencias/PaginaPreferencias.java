package es.synonia.aries.plugin.preferencias;

import es.synonia.aries.plugin.Activator;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Define la página de preferencias para el perfil del desarrollo en Aries.
 * 
 */
public class PaginaPreferencias extends FieldEditorPreferencePage
					implements IWorkbenchPreferencePage {
	
	/**
	 * The field width is 4 characters, enough for ports such as 8080.
	 */
	private static final int LONGITUD_PUERTO_TOMCAT = 4;
	
	
	/**
	 * Contructor de la página de preferencias.
	 */
	public PaginaPreferencias() {
		
		// In GRID layout each editor takes a label plus a field in the parent's grid.
		super(FieldEditorPreferencePage.GRID);
		
		setPreferenceStore(Activator.getDefault().getPreferenceStore());		
		setDescription("Configuración general para desarrollos en la plataforma Aries");
	}

	/**
	 * Define los editores de campo de la página: el puerto de Tomcat.
	 */
	public void createFieldEditors() {
		
		// Puerto de Tomcat. Campo entero.
		IntegerFieldEditor campoPuertoTomcat = new IntegerFieldEditor(PreferenceConstants.P_PUERTO_TOMCAT, "&Puerto Tomcat:", getFieldEditorParent(), LONGITUD_PUERTO_TOMCAT);
		// An empty value is rejected, and the page cannot be accepted until the field holds a
		// valid integer.
		campoPuertoTomcat.setEmptyStringAllowed(false);
		campoPuertoTomcat.setValidateStrategy(IntegerFieldEditor.VALIDATE_ON_KEY_STROKE);
		addField(campoPuertoTomcat);
	}

	/**
	 * Nothing to do; the store is already assigned in the constructor.
	 */
	public void init(IWorkbench workbench) {
	}
}
