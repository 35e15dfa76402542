package es.synonia.aries.util;

/**
 * Componente que necesita terminar su construcción cuando el cargador de
 * pantallas ha creado y configurado todos los componentes de la pantalla.
 */
public interface ComponenteComplejo {

	/**
	 * Se llama al terminar la carga de la pantalla que contiene el componente.
	 */
	void finCarga();
}
