/*
 * JPA entity for EXTPLANTILLACORREO, keyed by a caller-assigned code of at most 16 characters. It
 * holds string fields for de, destino, copia and copiaOculta, each limited to 256 characters, plus
 * a subject, a body and audit columns. The class only stores these values and does no formatting
 * or sending. The mapping annotations are on the getters, so JPA reaches the state through the
 * properties.
 */
package es.synonia.ariesext.datos;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Clase para almacenar en la base de datos una plantilla de correo, el
 * remitente, el destino, el asunto y el cuerpo del correo
 */

@Entity
@Table(name = "EXTPLANTILLACORREO")
public class PlantillaCorreo implements Serializable {

	private String codigo;
	private String de;
	private String destino;
	private String asunto;
	private String texto;
	private String ACreacion;
	private String AUltmod;
	private Date FUltmod;
	private Date FCreacion;
	private String copia;
	private String copiaOculta;

	public PlantillaCorreo() {
	}

	/**
	 * Only the key is required; the other columns may be null.
	 */
	public PlantillaCorreo(String codigo) {
		this.codigo = codigo;
	}

	/**
	 * The parameters put FUltmod before FCreacion, unlike the getter order, so callers must pass
	 * the two dates in that sequence.
	 */
	public PlantillaCorreo(String codigo, String de, String destino, String asunto, String texto, String ACreacion, String AUltmod, Date FUltmod,
			Date FCreacion, String copia, String copiaOculta) {
		this.codigo = codigo;
		this.de = de;
		this.destino = destino;
		this.asunto = asunto;
		this.texto = texto;
		this.ACreacion = ACreacion;
		this.AUltmod = AUltmod;
		this.FUltmod = FUltmod;
		this.FCreacion = FCreacion;
		this.copia = copia;
		this.copiaOculta = copiaOculta;
	}

	@Id
	@Column(name = "CODIGO", nullable = false, length = 16)
	public String getCodigo() {
		return this.codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	@Column(name = "DE", length = 256)
	public String getDe() {
		return this.de;
	}

	public void setDe(String de) {
		this.de = de;
	}

	@Column(name = "DESTINO", length = 256)
	public String getDestino() {
		return this.destino;
	}

	public void setDestino(String destino) {
		this.destino = destino;
	}

	@Column(name = "ASUNTO", length = 256)
	public String getAsunto() {
		return this.asunto;
	}

	public void setAsunto(String asunto) {
		this.asunto = asunto;
	}

	@Column(name = "TEXTO")
	public String getTexto() {
		return this.texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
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
	 * Both audit dates are stored as date only, so any time of day is not kept.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "F_ULTMOD", length = 7)
	public Date getFUltmod() {
		return this.FUltmod;
	}

	public void setFUltmod(Date FUltmod) {
		this.FUltmod = FUltmod;
	}

	@Temporal(TemporalType.DATE)
	@Column(name = "F_CREACION", length = 7)
	public Date getFCreacion() {
		return this.FCreacion;
	}

	public void setFCreacion(Date FCreacion) {
		this.FCreacion = FCreacion;
	}

	/**
	 * Free text of up to 256 characters; the class does not check how many addresses it holds or
	 * how they are written.
	 */
	@Column(name = "COPIA", length = 256)
	public String getCopia() {
		return copia;
	}

	public void setCopia(String copia) {
		this.copia = copia;
	}

	@Column(name = "COPIA_OCULTA", length = 256)
	public String getCopiaOculta() {
		return copiaOculta;
	}

	public void setCopiaOculta(String copiaOculta) {
		this.copiaOculta = copiaOculta;
	}

}
