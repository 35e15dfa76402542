package es.synonia.ariesext.componentes.configuradores;

import es.synonia.aries.util.ComponenteComplejo;

/**
 * Interfaz para los configuradores de los elementos del panel de control.
 *
 */
public interface ConfiguradorElementoPanelControl extends ComponenteComplejo {

	/**
	 * inicializa los componentes cargados a partir del xml de recursos (listas de opciones, etc.)
	 * Se llama justo después de terminar de cargar el componente completo por el CargadorPantalla.
	 * (cuando aún no se han informado las propiedades)
	 */
	public void inicializar();
	
	/**
	 * @param propiedades cadena que contine las propiedades, en el formato "nombrePropiedad=valor,nombrePropiedad2=valor2,..."
	 */
	public void setPropiedades(String propiedades);
	
	/**
	 * @return cadena que contine las propiedades, en el formato "nombrePropiedad=valor,nombrePropiedad2=valor2,..."
	 */
	public String getPropiedades();
	
	/**
	 * @return <code>true</code> si todos los campos obligatorios están rellenos y tienen los valores
	 * correctos
	 */
	public boolean isValido();
}
