/*
 * JPA entity for table EXTINDVALOR. It holds one computed result of an indicator, keyed by
 * indicator code, calculation date and result number through the embedded IndValorId. Each row
 * carries a text value of up to 100 characters and ten decimal values, valor and valor1 to valor9.
 * The link to Indicador reuses the COD_INDICADOR key column as read-only, so only the id writes
 * that column. Mapping annotations sit on the getters, so JPA uses property access and reads and
 * writes state through these accessors.
 */
package es.synonia.ariesext.datos;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "EXTINDVALOR")
public class IndValor implements Serializable {

	/**
	 * Composite key; its codIndicador must match the code of indicador for the pair to stay
	 * consistent.
	 */
	private IndValorId id;
	/**
	 * Loaded lazily; it is filled from the key column and is never written through this field.
	 */
	private Indicador indicador;
	private String valorCadena;
	/**
	 * Ten parallel numeric slots, all mapped as NUMBER(16,4).
	 */
	private BigDecimal valor;
	private BigDecimal valor1;
	private BigDecimal valor2;
	private BigDecimal valor3;
	private BigDecimal valor4;
	private BigDecimal valor5;
	private BigDecimal valor6;
	private BigDecimal valor7;
	private BigDecimal valor8;
	private BigDecimal valor9;

	public IndValor() {
	}

	/**
	 * Builds a row with only its key and indicator; all values stay null.
	 */
	public IndValor(IndValorId id, Indicador indicador) {
		this.id = id;
		this.indicador = indicador;
	}

	public IndValor(IndValorId id, Indicador indicador, String valorCadena,
			BigDecimal valor, BigDecimal valor1, BigDecimal valor2,
			BigDecimal valor3, BigDecimal valor4, BigDecimal valor5,
			BigDecimal valor6, BigDecimal valor7, BigDecimal valor8,
			BigDecimal valor9) {
		this.id = id;
		this.indicador = indicador;
		this.valorCadena = valorCadena;
		this.valor = valor;
		this.valor1 = valor1;
		this.valor2 = valor2;
		this.valor3 = valor3;
		this.valor4 = valor4;
		this.valor5 = valor5;
		this.valor6 = valor6;
		this.valor7 = valor7;
		this.valor8 = valor8;
		this.valor9 = valor9;
	}
	/**
	 * Repeats the column mapping of each key field here. FECHA_CALCULO is forced to a DATE column,
	 * and NUM_RESULTADO allows up to four digits, 0 to 9999.
	 */
	@EmbeddedId
	@AttributeOverrides({
			@AttributeOverride(name = "codIndicador", column = @Column(name = "COD_INDICADOR", nullable = false, length = 32)),
			@AttributeOverride(name = "fechaCalculo", column = @Column(name = "FECHA_CALCULO", nullable = false, length = 7, columnDefinition = "DATE")),
			@AttributeOverride(name = "numResultado", column = @Column(name = "NUM_RESULTADO", nullable = false, precision = 4, scale = 0)) })
	public IndValorId getId() {
		return this.id;
	}

	public void setId(IndValorId id) {
		this.id = id;
	}

	/**
	 * Marked insertable and updatable false because COD_INDICADOR is already written by the
	 * embedded id, and a column may be writable through only one mapping.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "COD_INDICADOR", nullable = false, insertable = false, updatable = false)
	public Indicador getIndicador() {
		return this.indicador;
	}

	public void setIndicador(Indicador indicador) {
		this.indicador = indicador;
	}

	/**
	 * Text form of the result, up to 100 characters.
	 */
	@Column(name = "VALOR_CADENA", length = 100)
	public String getValorCadena() {
		return this.valorCadena;
	}

	public void setValorCadena(String valorCadena) {
		this.valorCadena = valorCadena;
	}

	/**
	 * Precision 16 with scale 4 leaves 12 integer digits. For example 123456789012.3456 fits,
	 * while 1234567890123 does not.
	 */
	@Column(name = "VALOR", precision = 16, scale = 4)
	public BigDecimal getValor() {
		return this.valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	@Column(name = "VALOR1", precision = 16, scale = 4)
	public BigDecimal getValor1() {
		return this.valor1;
	}

	public void setValor1(BigDecimal valor1) {
		this.valor1 = valor1;
	}

	@Column(name = "VALOR2", precision = 16, scale = 4)
	public BigDecimal getValor2() {
		return this.valor2;
	}

	public void setValor2(BigDecimal valor2) {
		this.valor2 = valor2;
	}

	@Column(name = "VALOR3", precision = 16, scale = 4)
	public BigDecimal getValor3() {
		return this.valor3;
	}

	public void setValor3(BigDecimal valor3) {
		this.valor3 = valor3;
	}

	@Column(name = "VALOR4", precision = 16, scale = 4)
	public BigDecimal getValor4() {
		return this.valor4;
	}

	public void setValor4(BigDecimal valor4) {
		this.valor4 = valor4;
	}

	@Column(name = "VALOR5", precision = 16, scale = 4)
	public BigDecimal getValor5() {
		return this.valor5;
	}

	public void setValor5(BigDecimal valor5) {
		this.valor5 = valor5;
	}

	@Column(name = "VALOR6", precision = 16, scale = 4)
	public BigDecimal getValor6() {
		return this.valor6;
	}

	public void setValor6(BigDecimal valor6) {
		this.valor6 = valor6;
	}

	@Column(name = "VALOR7", precision = 16, scale = 4)
	public BigDecimal getValor7() {
		return this.valor7;
	}

	public void setValor7(BigDecimal valor7) {
		this.valor7 = valor7;
	}

	@Column(name = "VALOR8", precision = 16, scale = 4)
	public BigDecimal getValor8() {
		return this.valor8;
	}

	public void setValor8(BigDecimal valor8) {
		this.valor8 = valor8;
	}

	@Column(name = "VALOR9", precision = 16, scale = 4)
	public BigDecimal getValor9() {
		return this.valor9;
	}

	public void setValor9(BigDecimal valor9) {
		this.valor9 = valor9;
	}

}
