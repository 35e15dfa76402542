package es.synonia.ariesext.componentes.elementos;

/**
 * Componentes que implementan esta interface permiten que su dimensión pueda cambiarse
 * desde la pantalla donde se encuentre dinámicamente
 *
 */
public interface Dimensionable {

	public void setAncho(Integer ancho);
	
	public Integer getAncho();

	public void setAlto(Integer alto);
	
	public Integer getAlto();
}
