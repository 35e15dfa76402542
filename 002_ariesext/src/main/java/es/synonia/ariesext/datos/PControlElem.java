/*
 * JPA entity for EXTPCONTROLELEM, one row per element of a PControl. It has a sequence-generated
 * key and a lazily loaded many-to-one link to its panel through the COD_PANEL column. This class
 * owns that relationship, so an element's panel is changed by calling setPControl and persisting
 * the element. Besides the link, each row stores an order number, a type string, a title, a style,
 * a single-digit expandir value, a parameter string of up to 4000 characters, and a width and
 * height.
 */
package es.synonia.ariesext.datos;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "EXTPCONTROLELEM")
public class PControlElem implements Serializable {

	private Integer codElemento;
	private PControl PControl;
	private Integer orden;
	private String tipoElemento;
	private String titulo;
	private String estilo;
	private Integer expandir;
	private String parametros;
	private Integer ancho;
	private Integer alto;

	public PControlElem() {
	}

	/**
	 * Takes everything except codElemento, which the sequence EXTPCONTROLEL_COD_ELEMENTO_SEQ fills
	 * when the element is persisted.
	 */
	public PControlElem(PControl PControl, Integer orden, String tipoElemento, String titulo, String estilo, Integer expandir,
			String parametros, Integer ancho, Integer alto) {
		this.PControl = PControl;
		this.orden = orden;
		this.tipoElemento = tipoElemento;
		this.titulo = titulo;
		this.estilo = estilo;
		this.expandir = expandir;
		this.parametros = parametros;
		this.ancho = ancho;
		this.alto = alto;
	}

	/**
	 * The generator name PControlIdGenerator must be unique across the persistence unit, and
	 * precision 8 caps keys at 99999999.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "PControlIdGenerator")
	@SequenceGenerator(name = "PControlIdGenerator", sequenceName = "EXTPCONTROLEL_COD_ELEMENTO_SEQ")
	@Column(name = "COD_ELEMENTO", nullable = false, precision = 8, scale = 0)
	public Integer getCodElemento() {
		return this.codElemento;
	}

	public void setCodElemento(Integer codElemento) {
		this.codElemento = codElemento;
	}

	/**
	 * Because this is lazy, getPControl may return a proxy that loads its fields on first use, and
	 * that needs an open persistence context. A null panel leaves COD_PANEL null, since the join
	 * column is nullable by default.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "COD_PANEL")
	public PControl getPControl() {
		return this.PControl;
	}

	public void setPControl(PControl PControl) {
		this.PControl = PControl;
	}

	/**
	 * ORDEN holds up to five digits; nothing here keeps the values unique within a panel.
	 */
	@Column(name = "ORDEN", precision = 5, scale = 0)
	public Integer getOrden() {
		return this.orden;
	}

	public void setOrden(Integer orden) {
		this.orden = orden;
	}

	@Column(name = "TIPO_ELEMENTO", length = 32)
	public String getTipoElemento() {
		return this.tipoElemento;
	}

	public void setTipoElemento(String tipoElemento) {
		this.tipoElemento = tipoElemento;
	}

	@Column(name = "TITULO", length = 80)
	public String getTitulo() {
		return this.titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	@Column(name = "ESTILO", length = 32)
	public String getEstilo() {
		return this.estilo;
	}

	public void setEstilo(String estilo) {
		this.estilo = estilo;
	}

	@Column(name = "EXPANDIR", precision = 1, scale = 0)
	public Integer getExpandir() {
		return this.expandir;
	}

	public void setExpandir(Integer expandir) {
		this.expandir = expandir;
	}

	@Column(name = "PARAMETROS", length = 4000)
	public String getParametros() {
		return this.parametros;
	}

	public void setParametros(String parametros) {
		this.parametros = parametros;
	}

	@Column(name = "ANCHO", precision = 5, scale = 0)
	public Integer getAncho() {
		return this.ancho;
	}

	public void setAncho(Integer ancho) {
		this.ancho = ancho;
	}

	/**
	 * ALTO has one digit fewer than ANCHO, so it goes up to 9999 against 99999.
	 */
	@Column(name = "ALTO", precision = 4, scale = 0)
	public Integer getAlto() {
		return this.alto;
	}

	public void setAlto(Integer alto) {
		this.alto = alto;
	}
}
