package es.synonia.aries.aplicacion;

import es.synonia.aries.sistema.componente.ExcepcionValorIncorrecto;
import es.synonia.aries.sistema.componente.IteradorComponentes;
import es.synonia.aries.sistema.componente.ManejadorComponentes;
import es.synonia.aries.sistema.mensaje.MensajeUsuarioUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import nextapp.echo2.app.Component;

/**
 * Lanzador: pantalla con unos campos de parámetros y una acción,
 * {@link #ejecutar()}. Opciones: "aceptar" (valida los campos y ejecuta),
 * "limpiar" (vacía los campos), "previos" (los valores de la ejecución
 * anterior) y "volver" (cierra la pantalla).
 * 
 * @param <T> tipo de la entidad de la pantalla
 */
public abstract class Lanzador<T> extends PantallaGeneral<T> {

	/** Versión de serialización */
	private static final long serialVersionUID = 1L;

	/** Valores de los campos en la ejecución actual y en la anterior */
	private Map<Component, Object> valores, valoresPrevios;

	/*
	 * (non-Javadoc)
	 * 
	 * @see es.synonia.aries.aplicacion.PantallaGeneral#cargarMenu()
	 */
	@Override
	protected void cargarMenu() {
		cargarMenu("boton.lanzador.", "aceptar", "limpiar", "previos", "volver");
	}

	/**
	 * Acción del lanzador, con los valores de los campos ya validados.
	 */
	public abstract void ejecutar();

	/**
	 * Opción "aceptar": valida los campos, guarda sus valores y ejecuta.
	 */
	public void doAceptar() {
		// Insertion order is kept so that doPrevios restores the fields in the order they were
		// read.
		Map<Component, Object> actuales = new LinkedHashMap<Component, Object>();
		IteradorComponentes it = new IteradorComponentes(getContenido());
		try {
			while (it.hasNext()) {
				Component c = it.next();
				// Only components with an id and a value property are saved. All others are
				// skipped.
				if (c.getId() != null && ManejadorComponentes.getPropiedadValor(c) != null) {
					actuales.put(c, ManejadorComponentes.get(c));
				}
			}
		} catch (ExcepcionValorIncorrecto e) {
			MensajeUsuarioUtil.mostrarErrorComponente(e);
			// If any field is invalid, nothing is saved and ejecutar is not called, so the stored
			// values stay untouched.
			return;
		}
		// Values shift only after every field has validated, so "previos" always restores the last
		// accepted run before the current one.
		valoresPrevios = valores;
		valores = actuales;
		ejecutar();
	}

	/**
	 * Opción "limpiar": vacía los campos.
	 */
	public void doLimpiar() {
		IteradorComponentes it = new IteradorComponentes(getContenido());
		while (it.hasNext()) {
			Component c = it.next();
			if (c.getId() != null && ManejadorComponentes.getPropiedadValor(c) != null) {
				ManejadorComponentes.inicializar(c);
			}
		}
	}

	/**
	 * Opción "previos": vuelve a poner los valores de la ejecución anterior.
	 */
	public void doPrevios() {
		// Before two accepted runs there is nothing to restore.
		if (valoresPrevios != null) {
			for (Map.Entry<Component, Object> e : valoresPrevios.entrySet()) {
				ManejadorComponentes.set(e.getKey(), e.getValue());
			}
		}
	}

	/**
	 * Opción "volver": cierra la pantalla.
	 */
	public void doVolver() {
		cerrar();
	}
}
