package es.synonia.aries.plugin.preferencias;

/**
 * Define las preferencias del perfil 
 * 
 */
public class PreferenceConstants {

	/**
	 * Preference key, shared by the preference page and the initializer; changing it loses values
	 * already saved.
	 */
	public static final String P_PUERTO_TOMCAT = "puertoTOMCAT";
	
}
