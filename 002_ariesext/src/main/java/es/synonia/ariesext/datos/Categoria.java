package es.synonia.ariesext.datos;

/**
 * Categoría de las noticias. No es una entidad: es la clase con la que se pide a FactoriaDAO el DAO de las
 * categorías (CategoriaDAOImpl), que las lee de las noticias.
 */
public class Categoria {
}
