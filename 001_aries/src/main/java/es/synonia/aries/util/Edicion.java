package es.synonia.aries.util;

import es.synonia.aries.sistema.componente.ExcepcionValorIncorrecto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * Máscara de edición de un campo de texto: "f:&lt;patrón de fecha&gt;" (por
 * ejemplo "f:dd/MM/yyyy HH:mm:ss"), "n:&lt;patrón de número&gt;" (por ejemplo
 * "n:#,##0.00") o texto libre. Los números usan el locale de edición.
 */
public class Edicion implements Serializable {

	/** Versión de serialización */
	private static final long serialVersionUID = 1L;

	/** Tipo */
	private TipoEdicion tipo;

	/** Patrón */
	private String patron;

	/**
	 * Constructor.
	 * 
	 * @param mascara máscara
	 */
	public Edicion(String mascara) {
		if (mascara.startsWith("f:")) {
			tipo = TipoEdicion.FECHA;
		} else if (mascara.startsWith("n:")) {
			tipo = TipoEdicion.NUMERO;
		} else {
			tipo = TipoEdicion.TEXTO;
		}
		// "n:#,##0.00" gives NUMERO with pattern "#,##0.00"; a mask without a prefix is TEXTO and
		// is kept whole.
		patron = tipo == TipoEdicion.TEXTO ? mascara : mascara.substring(2);
	}

	/**
	 * @return el tipo de valor
	 */
	public TipoEdicion getTipo() {
		return tipo;
	}

	/**
	 * Convierte el texto de un campo en su valor.
	 * 
	 * @param texto texto
	 * @return Date, BigDecimal o String; null si el texto está vacío
	 * @throws ExcepcionValorIncorrecto si el texto no sigue la máscara
	 */
	public Object desEditar(String texto) throws ExcepcionValorIncorrecto {
		if (texto == null || texto.trim().length() == 0) {
			return null;
		}
		if (tipo == TipoEdicion.TEXTO) {
			// Text masks return the input untrimmed and unchecked.
			return texto;
		}
		ParsePosition pos = new ParsePosition(0);
		Object valor = getFormato().parseObject(texto.trim(), pos);
		// The whole trimmed text must be consumed: "12abc" parses 12 but stops at index 2 of 5, so
		// it is rejected.
		if (valor == null || pos.getIndex() != texto.trim().length()) {
			throw new ExcepcionValorIncorrecto(Recursos.getInstancia().get("error.valor.incorrecto", texto, patron),
					null);
		}
		return valor;
	}

	/**
	 * Convierte un valor en el texto del campo.
	 * 
	 * @param valor valor
	 * @return el texto ("" si es null)
	 */
	public String editar(Object valor) {
		if (valor == null) {
			return "";
		}
		// Dates need a Date and numbers a Number; any other type makes format throw
		// IllegalArgumentException.
		return tipo == TipoEdicion.TEXTO ? String.valueOf(valor) : getFormato().format(valor);
	}

	/**
	 * @return el formato de fecha o número del patrón
	 */
	private Format getFormato() {
		if (tipo == TipoEdicion.FECHA) {
			// Built per call because Format instances are not thread-safe.
			SimpleDateFormat f = new SimpleDateFormat(patron);
			// Strict parsing, so day 31 of February is rejected instead of rolling into March.
			f.setLenient(false);
			return f;
		}
		DecimalFormat f = new DecimalFormat(patron, new DecimalFormatSymbols(Recursos.getLocaleParaEdicion()));
		// Parses to BigDecimal instead of Long or Double, avoiding binary rounding.
		f.setParseBigDecimal(true);
		return f;
	}
}
