package es.synonia.aries.seguridad;

import java.io.Serializable;

/**
 * SUSTITUTO SENCILLO del servicio de identificación de usuarios: no hay
 * identificación; hay un único usuario local, que tiene todos los permisos
 * sobre todas las pantallas.
 */
public class Perfil implements Serializable {

	/** Versión de serialización */
	private static final long serialVersionUID = 1L;

	/** Nombre del único usuario local */
	public static final String USUARIO_LOCAL = "local";

	/** Permiso completo, el único que existe */
	private static final Permiso TODOS = new Permiso();

	/**
	 * Devuelve el usuario del perfil.
	 * 
	 * @return el usuario local
	 */
	public String getUsuario() {
		return USUARIO_LOCAL;
	}

	/**
	 * Devuelve los permisos del usuario sobre una pantalla.
	 * 
	 * @param nombrePantalla nombre de la pantalla
	 * @return el permiso (siempre completo)
	 */
	public Permiso getPermiso(String nombrePantalla) {
		return TODOS;
	}

	/**
	 * Permisos sobre una pantalla: el usuario local los tiene todos.
	 */
	public static class Permiso implements Serializable {

		/** Versión de serialización */
		private static final long serialVersionUID = 1L;

		/** @return si tiene algún permiso */
		public boolean isAlgunPermiso() {
			// Every check answers true, so callers never see a denied permission.
			return true;
		}

		/** @return si puede crear registros */
		public boolean isCreacion() {
			return true;
		}

		/** @return si puede corregir registros */
		public boolean isCorreccion() {
			return true;
		}
	}
}
