package es.synonia.ariesext.datos;

import java.io.Serializable;

/**
 * Categoría de las noticias. No es una entidad: es la clase con la que se pide a FactoriaDAO el DAO de las
 * categorías (CategoriaDAOImpl), que las lee de las noticias.
 */
public class Categoria implements Serializable {

	private static final long serialVersionUID = 1L;

	public Categoria() {
	}
}
