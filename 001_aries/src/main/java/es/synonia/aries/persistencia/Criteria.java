package es.synonia.aries.persistencia;

import java.util.ArrayList;
import java.util.List;

/**
 * Grupo de condiciones de un criterio de búsqueda. Las condiciones de un grupo se unen por AND, o por OR si
 * el grupo se creó con createOrCriteria; cada grupo se une por AND a su padre. Un campo se nombra como
 * propiedad ("parametros"), como alias.propiedad ("noticia.fechaInicio") o como columna ("COD_INDICADOR").
 */
public class Criteria {

	/** Operador de un grupo anidado. */
	public static final String GRUPO = "grupo";

	/** Operador de una búsqueda por ejemplo. */
	public static final String EJEMPLO = "ejemplo";

	/**
	 * Indica si las condiciones se unen por OR
	 */
	private boolean or;

	/**
	 * Condiciones del grupo
	 */
	private List<Condicion> condiciones = new ArrayList<Condicion>();

	public Criteria() {
		this(false);
	}

	protected Criteria(boolean or) {
		this.or = or;
	}

	/**
	 * Crea un grupo de condiciones unidas por OR, que se une por AND a este.
	 * 
	 * @return grupo creado.
	 */
	public Criteria createOrCriteria() {
		// The new group is added to this one's list before it is returned, so conditions added to
		// it later still reach the query. A group left empty produces no text and is skipped.
		Criteria grupo = new Criteria(true);
		condiciones.add(new Condicion(null, GRUPO, grupo));
		return grupo;
	}

	public void andCampoEqualTo(String campo, Object valor) {
		condiciones.add(new Condicion(campo, "=", valor));
	}

	public void andCampoLike(String campo, String patron) {
		condiciones.add(new Condicion(campo, "like", patron));
	}

	/**
	 * The value is null and never used: the query writes the field followed by "is null", with no
	 * parameter.
	 */
	public void andCampoIsNull(String campo) {
		condiciones.add(new Condicion(campo, "is null", null));
	}

	public void andCampoGreaterThanOrEqualTo(String campo, Object valor) {
		condiciones.add(new Condicion(campo, ">=", valor));
	}

	public void andCampoLessThanOrEqualTo(String campo, Object valor) {
		condiciones.add(new Condicion(campo, "<=", valor));
	}

	/**
	 * Añade la igualdad a cada propiedad no nula del ejemplo (también a las partes no nulas de su clave).
	 * 
	 * @param ejemplo entidad de ejemplo.
	 */
	public void andPorEjemplo(Object ejemplo) {
		// The example object itself is stored and only read when the query is built, so changes
		// made to it before then still count.
		condiciones.add(new Condicion(null, EJEMPLO, ejemplo));
	}

	public boolean isOr() {
		return or;
	}

	public List<Condicion> getCondiciones() {
		return condiciones;
	}

	/**
	 * Una condición: campo, operador y valor (el grupo anidado o el ejemplo, según el operador).
	 */
	public static class Condicion {

		private String campo;

		private String operador;

		private Object valor;

		/**
		 * For GRUPO the value is the nested Criteria and for EJEMPLO it is the example object. In
		 * both cases campo is null.
		 */
		public Condicion(String campo, String operador, Object valor) {
			this.campo = campo;
			this.operador = operador;
			this.valor = valor;
		}

		public String getCampo() {
			return campo;
		}

		public String getOperador() {
			return operador;
		}

		public Object getValor() {
			return valor;
		}
	}
}
