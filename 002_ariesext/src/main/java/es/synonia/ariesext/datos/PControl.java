/*
 * JPA entity for EXTPCONTROL, keyed by a caller-chosen code of up to 32 characters. Each row holds
 * a description, a style name, a column count and the set of PControlElem rows that point to it.
 * That set is the inverse, lazily loaded side, and each PControlElem owns the COD_PANEL link.
 */
package es.synonia.ariesext.datos;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Table(name = "EXTPCONTROL")
public class PControl implements Serializable {

	private String codPanel;
	private String descripcion;
	private String estilo;
	private Integer columnas;
	/**
	 * Starts empty, so instances made by the first two constructors never expose a null set.
	 */
	private Set<PControlElem> PControlElems = new HashSet<PControlElem>(0);

	public PControl() {
	}

	/**
	 * Only the key is required; every other column is nullable.
	 */
	public PControl(String codPanel) {
		this.codPanel = codPanel;
	}

	public PControl(String codPanel, String descripcion, String estilo, Integer columnas, Set<PControlElem> PControlElems) {
		this.codPanel = codPanel;
		this.descripcion = descripcion;
		this.estilo = estilo;
		this.columnas = columnas;
		this.PControlElems = PControlElems;
	}

	@Id
	@Column(name = "COD_PANEL", nullable = false, length = 32)
	public String getCodPanel() {
		return this.codPanel;
	}

	public void setCodPanel(String codPanel) {
		this.codPanel = codPanel;
	}

	@Column(name = "DESCRIPCION", length = 50)
	public String getDescripcion() {
		return this.descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	@Column(name = "ESTILO", length = 32)
	public String getEstilo() {
		return this.estilo;
	}

	public void setEstilo(String estilo) {
		this.estilo = estilo;
	}

	/**
	 * A two-digit column, so the count goes no higher than 99.
	 */
	@Column(name = "COLUMNAS", precision = 2, scale = 0)
	public Integer getColumnas() {
		return this.columnas;
	}

	public void setColumnas(Integer columnas) {
		this.columnas = columnas;
	}

	/**
	 * mappedBy "PControl" matches the property that PControlElem.getPControl defines. Adding an
	 * element only to this set writes nothing; the element's setPControl must be called.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "PControl")
	public Set<PControlElem> getPControlElems() {
		return this.PControlElems;
	}

	public void setPControlElems(Set<PControlElem> PControlElems) {
		this.PControlElems = PControlElems;
	}

}
