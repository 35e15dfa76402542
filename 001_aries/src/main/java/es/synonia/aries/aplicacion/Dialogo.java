package es.synonia.aries.aplicacion;

import es.synonia.aries.sistema.componente.ExcepcionValorIncorrecto;
import es.synonia.aries.sistema.componente.IteradorComponentes;
import es.synonia.aries.sistema.componente.ManejadorComponentes;
import es.synonia.aries.sistema.mensaje.MensajeUsuarioUtil;

/**
 * Diálogo: pantalla con las opciones "aceptar", que valida los campos y llama
 * a {@link #aceptar()}, y "cancelar", que la cierra.
 * 
 * @param <T> tipo de la entidad de la pantalla
 */
public abstract class Dialogo<T> extends PantallaGeneral<T> {

	/** Versión de serialización */
	private static final long serialVersionUID = 1L;

	/*
	 * (non-Javadoc)
	 * 
	 * @see es.synonia.aries.aplicacion.PantallaGeneral#cargarMenu()
	 */
	@Override
	protected void cargarMenu() {
		cargarMenu("boton.dialogo.", "aceptar", "cancelar");
	}

	/**
	 * Acción del diálogo con los valores ya validados.
	 */
	public abstract void aceptar();

	/**
	 * Valida los valores de todos los campos.
	 * 
	 * @return si son válidos
	 * @throws ExcepcionValorIncorrecto con el primer campo incorrecto
	 */
	protected boolean validar() throws ExcepcionValorIncorrecto {
		// Reading each value makes ManejadorComponentes.get throw for the first incorrect field.
		// The values themselves are discarded.
		IteradorComponentes it = new IteradorComponentes(getContenido());
		while (it.hasNext()) {
			ManejadorComponentes.get(it.next());
		}
		// Subclasses can override this and return false to skip aceptar without showing an error.
		return true;
	}

	/**
	 * Opción "aceptar": valida y acepta.
	 */
	public void doAceptar() {
		try {
			if (validar()) {
				aceptar();
			}
		} catch (ExcepcionValorIncorrecto e) {
			// An incorrect field is reported on its component, and aceptar is not called.
			MensajeUsuarioUtil.mostrarErrorComponente(e);
		}
	}

	/**
	 * Opción "cancelar": cierra el diálogo.
	 */
	public void doCancelar() {
		cerrar();
	}
}
