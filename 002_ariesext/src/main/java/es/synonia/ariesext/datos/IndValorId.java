/*
 * Embeddable composite key for an indicator result: indicator code, calculation date and result
 * number. equals and hashCode compare these three fields by value and treat null as a legal value.
 * This lets the persistence context and hash-based collections treat two separately built keys for
 * the same row as the same key.
 */
package es.synonia.ariesext.datos;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class IndValorId implements Serializable {
	private String codIndicador;
	private Date fechaCalculo;
	private Integer numResultado;

	public IndValorId() {
	}

	public IndValorId(String codIndicador, Date fechaCalculo,
			Integer numResultado) {
		this.codIndicador = codIndicador;
		this.fechaCalculo = fechaCalculo;
		this.numResultado = numResultado;
	}

	@Column(name = "COD_INDICADOR", nullable = false, length = 32)
	public String getCodIndicador() {
		return this.codIndicador;
	}

	public void setCodIndicador(String codIndicador) {
		this.codIndicador = codIndicador;
	}

	/**
	 * Date equality compares milliseconds, so two keys on the same day with different times are
	 * different keys.
	 */
	@Column(name = "FECHA_CALCULO", nullable = false, length = 7)
	public Date getFechaCalculo() {
		return this.fechaCalculo;
	}

	public void setFechaCalculo(Date fechaCalculo) {
		this.fechaCalculo = fechaCalculo;
	}

	@Column(name = "NUM_RESULTADO", nullable = false, precision = 4, scale = 0)
	public Integer getNumResultado() {
		return this.numResultado;
	}

	public void setNumResultado(Integer numResultado) {
		this.numResultado = numResultado;
	}

	@Override
	public boolean equals(Object other) {
		if ((this == other)) {
			return true;
		}
		if ((other == null)) {
			return false;
		}
		if (!(other instanceof IndValorId)) {
			return false;
		}
		IndValorId castOther = (IndValorId) other;

		// For each field, == covers the case where both are null or both are the same object.
		// Otherwise both must be non-null and equal.
		return ((this.getCodIndicador() == castOther.getCodIndicador()) || (this
				.getCodIndicador() != null
				&& castOther.getCodIndicador() != null && this
				.getCodIndicador().equals(castOther.getCodIndicador())))
				&& ((this.getFechaCalculo() == castOther.getFechaCalculo()) || (this
						.getFechaCalculo() != null
						&& castOther.getFechaCalculo() != null && this
						.getFechaCalculo().equals(castOther.getFechaCalculo())))
				&& ((this.getNumResultado() == castOther.getNumResultado()) || (this
						.getNumResultado() != null
						&& castOther.getNumResultado() != null && this
						.getNumResultado().equals(castOther.getNumResultado())));
	}

	/**
	 * Starts at 17 and, for each field in turn, multiplies by 37 and adds the field's hash, or 0
	 * if the field is null. An all-null key gives 17·37·37·37 = 861101. Equal keys always give
	 * equal hashes.
	 */
	@Override
	public int hashCode() {
		int result = 17;

		result = 37
				* result
				+ (getCodIndicador() == null ? 0 : this.getCodIndicador()
						.hashCode());
		result = 37
				* result
				+ (getFechaCalculo() == null ? 0 : this.getFechaCalculo()
						.hashCode());
		result = 37
				* result
				+ (getNumResultado() == null ? 0 : this.getNumResultado()
						.hashCode());
		return result;
	}

}
