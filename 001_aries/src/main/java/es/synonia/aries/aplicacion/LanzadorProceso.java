package es.synonia.aries.aplicacion;

import es.synonia.aries.sistema.EscuchadorWebAries;
import es.synonia.aries.sistema.mensaje.VentanaMensaje;
import es.synonia.aries.util.Recursos;

/**
 * Lanzador de un proceso: ejecuta el bean de Spring cuyo nombre se le da con
 * {@link #setBeanProceso(String)}, un {@link Runnable}, y avisa al terminar.
 * Si el proceso falla, su excepción se muestra como error.
 * 
 * @param <T> tipo de la entidad de la pantalla
 */
public class LanzadorProceso<T> extends Lanzador<T> {

	/** Versión de serialización */
	private static final long serialVersionUID = 1L;

	/** Nombre del bean del proceso */
	private String beanProceso;

	/**
	 * Ejecuta el proceso.
	 * 
	 * @see es.synonia.aries.aplicacion.Lanzador#ejecutar()
	 */
	@Override
	public void ejecutar() {
		// The bean is fetched by name on every run. A bean that is not a Runnable fails here with
		// ClassCastException.
		Runnable proceso = (Runnable) EscuchadorWebAries.getSpringApplicationContext().getBean(beanProceso);
		// The process runs in the same call. The notice appears only if run returns normally;
		// otherwise the exception propagates.
		proceso.run();
		VentanaMensaje.mostrarAviso(Recursos.getInstancia().get("mensaje.proceso.terminado"));
	}

	/**
	 * @param beanProceso nombre del bean de Spring del proceso
	 */
	public void setBeanProceso(String beanProceso) {
		this.beanProceso = beanProceso;
	}
}
