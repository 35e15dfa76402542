package es.synonia.aries.aplicacion.estructura;

import es.synonia.aries.util.Recursos;

import java.util.ArrayList;
import java.util.List;

/**
 * Listas de literales: una clave de los recursos cuyo texto es
 * "clave1=Texto 1;clave2=Texto 2" da la lista de pares clave y texto.
 */
public class DiccionarioLiterales {

	/** Instancia única */
	private static DiccionarioLiterales instancia = new DiccionarioLiterales();

	/**
	 * @return la instancia única
	 */
	public static DiccionarioLiterales getInstancia() {
		return instancia;
	}

	/**
	 * Devuelve una lista de literales.
	 * 
	 * @param clave clave de la lista en los recursos
	 * @return los pares clave y texto; vacío si la clave no existe
	 */
	@SuppressWarnings("rawtypes")
	public ClaveValor[] getListaLiterales(String clave) {
		List<ClaveValor<String, String>> lista = new ArrayList<ClaveValor<String, String>>();
		String texto = Recursos.getInstancia().get(clave);
		if (texto != null) {
			// "a=Uno;b=Dos" gives two pairs. Values are split at the first '=', so they may
			// contain '='.
			for (String par : texto.split(";")) {
				int i = par.indexOf('=');
				// Entries without '=' or with an empty key are skipped. An empty text after '=' is
				// kept.
				if (i > 0) {
					lista.add(new ClaveValor<String, String>(par.substring(0, i).trim(), par.substring(i + 1).trim()));
				}
			}
		}
		return lista.toArray(new ClaveValor[lista.size()]);
	}
}
