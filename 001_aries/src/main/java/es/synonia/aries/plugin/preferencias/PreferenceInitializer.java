package es.synonia.aries.plugin.preferencias;

import es.synonia.aries.plugin.Activator;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Inicializador de las preferencias del perfil de Aries.
 * 
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer {
	
	/**
	 * Stored as text; the IntegerFieldEditor reads it as an integer.
	 */
	public static final String PUERTO_DEFECTO_TOMCAT = "8080";
	
	
	/**
	 * Inicializa las preferencias por defecto.
	 */
	public void initializeDefaultPreferences() {
		
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		
		// setDefault only sets the default value and does not overwrite a value the user has
		// saved.
		store.setDefault(PreferenceConstants.P_PUERTO_TOMCAT, PUERTO_DEFECTO_TOMCAT);
	}

}
