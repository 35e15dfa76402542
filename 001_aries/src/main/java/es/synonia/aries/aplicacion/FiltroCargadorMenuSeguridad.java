package es.synonia.aries.aplicacion;

import es.synonia.aries.util.FiltroCargadorMenu;

/**
 * Deja en el menú solo las pantallas sobre las que el usuario tiene algún
 * permiso.
 */
public class FiltroCargadorMenuSeguridad implements FiltroCargadorMenu {

	/*
	 * (non-Javadoc)
	 * 
	 * @see es.synonia.aries.util.FiltroCargadorMenu#isAceptada(java.lang.String)
	 */
	public boolean isAceptada(String id) {
		// The menu entry id is used as the permission key, and it is the name of the screen.
		return AplicacionAries.getAplicacionAries().getPerfil().getPermiso(id).isAlgunPermiso();
	}
}
