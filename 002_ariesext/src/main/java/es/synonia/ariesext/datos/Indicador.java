/*
 * Maps one row of the EXTINDICADOR table to a JPA entity. The mapping annotations sit on the
 * getters, so the persistence provider reads and writes its state through the getter/setter pairs
 * and never touches the fields directly. The caller assigns the string key; nothing here generates
 * it. Each row holds a SQL text, an optional extended text stored as a large object, a decimal
 * value, a calculation date and audit columns. IndValor rows attach to it through a lazily loaded
 * inverse collection whose foreign key IndValor owns.
 */
package es.synonia.ariesext.datos;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "EXTINDICADOR")
public class Indicador implements Serializable {

	private String codIndicador;
	private String descripcion;
	private String tipo;
	private String sentSql;
	private BigDecimal valor;
	private Date fechaCalculo;
	private String ACreacion;
	private String AUltmod;
	private Date FCreacion;
	private Date FUltmod;
	private Integer tiempoReal;
	private String conexion;
	private Integer activo;
	private String categoria;
	private String comentarios;
	private String tipoCalculo;
	private String sentExt; // sentencia "extendida"
	private String tipoResultado;
	/**
	 * Starts empty, so an entity built with either of the first two constructors never returns
	 * null here; the full constructor replaces it with whatever set it is given, null included.
	 */
	private Set<IndValor> indValors = new HashSet<IndValor>(0);

	public Indicador() {
	}

	/**
	 * Fills exactly the three columns declared nullable = false (COD_INDICADOR, DESCRIPCION,
	 * SENT_SQL), which is the minimum an insert needs to satisfy those constraints.
	 */
	public Indicador(String codIndicador, String descripcion, String sentSql) {
		this.codIndicador = codIndicador;
		this.descripcion = descripcion;
		this.sentSql = sentSql;
	}

	public Indicador(String codIndicador, String descripcion, String tipo, String sentSql, BigDecimal valor,
			Date fechaCalculo, String ACreacion, String AUltmod, Date FCreacion, Date FUltmod, Integer tiempoReal,
			String conexion, Integer activo, String categoria, String comentarios, String tipoCalculo, String sentExt,
			String tipoResultado, Set<IndValor> indValors) {
		this.codIndicador = codIndicador;
		this.descripcion = descripcion;
		this.tipo = tipo;
		this.sentSql = sentSql;
		this.valor = valor;
		this.fechaCalculo = fechaCalculo;
		this.ACreacion = ACreacion;
		this.AUltmod = AUltmod;
		this.FCreacion = FCreacion;
		this.FUltmod = FUltmod;
		this.tiempoReal = tiempoReal;
		this.conexion = conexion;
		this.activo = activo;
		this.categoria = categoria;
		this.comentarios = comentarios;
		this.tipoCalculo = tipoCalculo;
		this.sentExt = sentExt;
		this.tipoResultado = tipoResultado;
		this.indValors = indValors;
	}

	/**
	 * The caller assigns this primary key of up to 32 characters; persisting a second entity with
	 * the same code breaks the key.
	 */
	@Id
	@Column(name = "COD_INDICADOR", nullable = false, length = 32)
	public String getCodIndicador() {
		return this.codIndicador;
	}

	public void setCodIndicador(String codIndicador) {
		this.codIndicador = codIndicador;
	}

	@Column(name = "DESCRIPCION", nullable = false, length = 50)
	public String getDescripcion() {
		return this.descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	@Column(name = "TIPO", length = 1)
	public String getTipo() {
		return this.tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	@Column(name = "SENT_SQL", nullable = false, length = 4000)
	public String getSentSql() {
		return this.sentSql;
	}

	public void setSentSql(String sentSql) {
		this.sentSql = sentSql;
	}

	/**
	 * Precision 12 with scale 4 leaves 8 digits before the point, so the largest storable
	 * magnitude is 99999999.9999. A value such as 1.23456 carries one more decimal than the column
	 * keeps.
	 */
	@Column(name = "VALOR", precision = 12, scale = 4)
	public BigDecimal getValor() {
		return this.valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	@Column(name = "FECHA_CALCULO", length = 7, columnDefinition = "DATE")
	public Date getFechaCalculo() {
		return this.fechaCalculo;
	}

	public void setFechaCalculo(Date fechaCalculo) {
		this.fechaCalculo = fechaCalculo;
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

	/**
	 * TemporalType.DATE keeps only the calendar date, so any time of day in the Date is lost when
	 * it is stored.
	 */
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

	/**
	 * Precision 1, scale 0 gives a single-digit integer column, and ACTIVO below is declared the
	 * same way; the class itself does not restrict which digit is stored.
	 */
	@Column(name = "TIEMPO_REAL", precision = 1, scale = 0)
	public Integer getTiempoReal() {
		return this.tiempoReal;
	}

	public void setTiempoReal(Integer tiempoReal) {
		this.tiempoReal = tiempoReal;
	}

	@Column(name = "CONEXION", length = 32)
	public String getConexion() {
		return this.conexion;
	}

	public void setConexion(String conexion) {
		this.conexion = conexion;
	}

	@Column(name = "ACTIVO", precision = 1, scale = 0)
	public Integer getActivo() {
		return this.activo;
	}

	public void setActivo(Integer activo) {
		this.activo = activo;
	}

	@Column(name = "CATEGORIA", length = 32)
	public String getCategoria() {
		return this.categoria;
	}

	public void setCategoria(String categoria) {
		this.categoria = categoria;
	}

	@Column(name = "COMENTARIOS", length = 512)
	public String getComentarios() {
		return this.comentarios;
	}

	public void setComentarios(String comentarios) {
		this.comentarios = comentarios;
	}

	@Column(name = "TIPO_CALCULO", length = 1)
	public String getTipoCalculo() {
		return this.tipoCalculo;
	}

	public void setTipoCalculo(String tipoCalculo) {
		this.tipoCalculo = tipoCalculo;
	}

	@Column(name = "SENT_EXT")
	@Lob
	public String getSentExt() {
		return sentExt;
	}

	public void setSentExt(String sentExt) {
		this.sentExt = sentExt;
	}

	@Column(name="TIPO_RESULTADO", length=32)
	public String getTipoResultado() {
		return tipoResultado;
	}

	public void setTipoResultado(String tipoResultado) {
		this.tipoResultado = tipoResultado;
	}

	/**
	 * This is the inverse side of the relationship. IndValor must expose a property named
	 * indicador that owns the join column, and only changes made through that property are
	 * written. The set loads on first access, which needs an open persistence context.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "indicador")
	public Set<IndValor> getIndValors() {
		return this.indValors;
	}

	public void setIndValors(Set<IndValor> indValors) {
		this.indValors = indValors;
	}

}
