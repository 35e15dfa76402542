/*
 * JPA entity for EXTNOTICIA, mapped through its getters. Its integer key comes from the database
 * sequence EXTNOTICIA_COD_NOTICIA_SEQ when the entity is persisted. No constructor sets the key,
 * so a new instance has a null codNoticia until the provider assigns one. The content is a large
 * object, and the validity range and audit dates keep only the calendar date. The entity has no
 * associations with other entities.
 */
package es.synonia.ariesext.datos;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Clase para almacenar en la base de datos una noticia con su información de
 * importancia, categoría, visibilidad pública y período de validez
 */

@Entity
@Table(name = "EXTNOTICIA")
public class Noticia implements Serializable {

	private Integer codNoticia;
	private String titulo;
	private String contenido;
	private Date fechaInicio;
	private Date fechaFin;
	private Integer importancia;
	private String categoria;
	private Integer publica;
	private String ACreacion;
	private String AUltmod;
	private Date FCreacion;
	private Date FUltmod;

	/**
	 * JPA needs this constructor to build instances when it loads rows.
	 */
	public Noticia() {
	}

	/**
	 * Sets only publica, the one non-key column declared nullable = false, which gives the
	 * smallest object that can be inserted.
	 */
	public Noticia(Integer publica) {
		this.publica = publica;
	}

	/**
	 * Takes every column except the key, which the sequence supplies on persist.
	 */
	public Noticia(String titulo, String contenido, Date fechaInicio, Date fechaFin, Integer importancia,
			String categoria, Integer publica, String ACreacion, String AUltmod, Date FCreacion, Date FUltmod) {
		this.titulo = titulo;
		this.contenido = contenido;
		this.fechaInicio = fechaInicio;
		this.fechaFin = fechaFin;
		this.importancia = importancia;
		this.categoria = categoria;
		this.publica = publica;
		this.ACreacion = ACreacion;
		this.AUltmod = AUltmod;
		this.FCreacion = FCreacion;
		this.FUltmod = FUltmod;
	}

	/**
	 * Generator names are global to the persistence unit, so "generator" must not be declared
	 * again by another entity. Precision 8 caps keys at 99999999.
	 */
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "EXTNOTICIA_COD_NOTICIA_SEQ")
	@Id
	@Column(name = "COD_NOTICIA", nullable = false, precision = 8, scale = 0)
	public Integer getCodNoticia() {
		return this.codNoticia;
	}

	public void setCodNoticia(Integer codNoticia) {
		this.codNoticia = codNoticia;
	}

	@Column(name = "TITULO", length = 80)
	public String getTitulo() {
		return this.titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	@Column(name = "CONTENIDO")
	@Lob
	public String getContenido() {
		return this.contenido;
	}

	public void setContenido(String contenido) {
		this.contenido = contenido;
	}

	/**
	 * Only the date part is kept. Nothing here checks that fechaFin does not come before
	 * fechaInicio.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "FECHA_INICIO", length = 7)
	public Date getFechaInicio() {
		return this.fechaInicio;
	}

	public void setFechaInicio(Date fechaInicio) {
		this.fechaInicio = fechaInicio;
	}

	@Temporal(TemporalType.DATE)
	@Column(name = "FECHA_FIN", length = 7)
	public Date getFechaFin() {
		return this.fechaFin;
	}

	public void setFechaFin(Date fechaFin) {
		this.fechaFin = fechaFin;
	}

	/**
	 * A two-digit integer, so the column holds values from -99 to 99.
	 */
	@Column(name = "IMPORTANCIA", precision = 2, scale = 0)
	public Integer getImportancia() {
		return this.importancia;
	}

	public void setImportancia(Integer importancia) {
		this.importancia = importancia;
	}

	@Column(name = "CATEGORIA", length = 50)
	public String getCategoria() {
		return this.categoria;
	}

	public void setCategoria(String categoria) {
		this.categoria = categoria;
	}

	/**
	 * A single-digit integer that may not be null; the column rejects an insert left with publica
	 * unset.
	 */
	@Column(name = "PUBLICA", nullable = false, precision = 1, scale = 0)
	public Integer getPublica() {
		return this.publica;
	}

	public void setPublica(Integer publica) {
		this.publica = publica;
	}

	@Column(name = "A_CREACION", length = 50)
	public String getACreacion() {
		return this.ACreacion;
	}

	public void setACreacion(String ACreacion) {
		this.ACreacion = ACreacion;
	}

	@Column(name = "A_ULTMOD", length = 50)
	public String getAUltmod() {
		return this.AUltmod;
	}

	public void setAUltmod(String AUltmod) {
		this.AUltmod = AUltmod;
	}

	@Temporal(TemporalType.DATE)
	@Column(name = "F_CREACION", length = 7)
	public Date getFCreacion() {
		return this.FCreacion;
	}

	public void setFCreacion(Date FCreacion) {
		this.FCreacion = FCreacion;
	}

	@Temporal(TemporalType.DATE)
	@Column(name = "F_ULTMOD", length = 7)
	public Date getFUltmod() {
		return this.FUltmod;
	}

	public void setFUltmod(Date FUltmod) {
		this.FUltmod = FUltmod;
	}

}
