package es.synonia.ariesext.indicadores;

import es.synonia.aries.persistencia.BusquedaDAO;
import es.synonia.aries.persistencia.Criteria;
import es.synonia.aries.persistencia.CriterioGenericoImpl;
import es.synonia.aries.persistencia.DAOUtils;
import es.synonia.aries.persistencia.FactoriaDAO;
import es.synonia.aries.persistencia.PersistenciaUtil;
import es.synonia.aries.util.Recursos;
import es.synonia.ariesext.datos.IndValor;
import es.synonia.ariesext.datos.Indicador;
import es.synonia.ariesext.util.Utilidades;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class ConsultorIndicadores {
	
	private static Log log = LogFactory.getLog(ConsultorIndicadores.class);
	
	private ConsultorIndicadores(){
		super();
	}
	
	/**
	 * Returns the first value, that is the one with the lowest NUM_RESULTADO, or null when the
	 * indicator, its calculation date or any matching row is missing.
	 */
	public static IndValor getValor(String codIndicador, String filtro) {
		
		// Leer la lista de resultados
		List<IndValor> result = getValores(codIndicador, filtro);
		// Si no hay resultados, devolver null
		if (result == null) return null;
		if (result.size()==0) return null;
		// Devolver el primer valor de los resultados
		return result.get(0);
		
	}
	
	
	/**
	 * Returns null, not an empty list, when the indicator does not exist or has never been
	 * calculated, so callers must check for null. Only rows of the latest calculation date are
	 * read.
	 */
	public static List<IndValor> getValores(String codIndicador, String filtro) {
		
		// Leer la fecha de cálculo de IND_INDICADOR (cód indicador)
		Indicador indicador = new Indicador();
		indicador.setCodIndicador(codIndicador);
		indicador = (Indicador)DAOUtils.leer(indicador);
		if (indicador == null) return null;
		Date fechaCalculo = indicador.getFechaCalculo();
		if (fechaCalculo==null) return null;
		
		// Buscar los valores (cód indicador, fecha cálculo, valorCadena like filtro) ordenados por numResultado
		CriterioGenericoImpl criterio = new CriterioGenericoImpl();
		Criteria crit = criterio.createCriteria();
		crit.andCampoEqualTo("COD_INDICADOR", codIndicador);
		crit.andCampoEqualTo("FECHA_CALCULO", fechaCalculo);
		// A null or empty filter adds no condition, so every row of that calculation is returned.
		if (filtro != null && !filtro.equals("")) {
			// Only a filter that is wholly one ${...} expression is substituted; a partial one
			// such as "A${x}" goes to LIKE as written.
			if (filtro.startsWith("${")&&filtro.endsWith("}")) {
				filtro = Utilidades.verConVariablesSustituidas(filtro);
			}
			// The filter is used as a LIKE pattern, so the caller supplies any % wildcards.
			crit.andCampoLike("VALOR_CADENA", filtro);
		}
		criterio.setOrderByClause("NUM_RESULTADO");
		BusquedaDAO<IndValor> dao = (BusquedaDAO<IndValor>)FactoriaDAO.getInstancia().get(IndValor.class);
		List<IndValor> result = dao.buscar(criterio);
		
		// Devolver la lista de resultados
		Vector<IndValor> lista = new Vector<IndValor>();
		Iterator<IndValor> iterator = result.iterator();
		while (iterator.hasNext()){
			IndValor registro = iterator.next();
		    log.debug("ValorCadena = "+registro.getValorCadena()+" Valor = "+registro.getValor());
			// Si valorCadena = null, sustituir por Recursos("indicador.valorVacio") 
			if (registro.getValorCadena()==null) {
				// Rows with no text get the resource text, so chart categories are never null.
				registro.setValorCadena(Recursos.getInstancia().get("indicador.valorVacio"));
			}
			// Si campo valor = null, sustituir por 0
			for (int i = 0; i<=9; i++) {
				if (UtilIndicadores.getValor(registro, i)==null) {
					UtilIndicadores.setValor(registro, i, new BigDecimal("0"));
				}
			}
			lista.add(registro);
		}
		return lista;
	}
	
	
	/** Obtiene los datos de categorías y series necesarios para representar el indicador a partir de los 
	 * resultados, aplicando el filtro.
	 * @param codIndicador
	 * @param filtro aplicable a los resultados. Admite expresiones del tipo ${...}, que se sustituyen por
	 * su valor. El filtro se aplica sobre la columna VALOR_CADENA. Null para no aplicar filtro.
	 * @param categorias se devuelven las categorías de las series
	 * @param valores se devuelven los datos numéricos, una lista por cada serie.
	 */
	public static void getDatosGrafico(String codIndicador, String filtro,
			List<String> categorias, List<List<BigDecimal>> valores) {

		// Clears the persistence session first so the values read below come from the database and
		// not from earlier cached objects.
		PersistenciaUtil.clear();

		// Leer los resultados de esta consulta
		List<IndValor> listIndValor;
		listIndValor = getValores( codIndicador, filtro);
		
		// Si no hay datos, salir
		if (listIndValor == null) return;
		
		// Si hay datos, asignar los datos devueltos al parámetro valores

		// Obtener el indicador
		Indicador indicador = new Indicador();
		indicador.setCodIndicador(codIndicador);
		// Read again here for tipoResultado; it was found by getValores, so it is not null.
		indicador = (Indicador)DAOUtils.leer(indicador);
		
        String tipoResultado = indicador.getTipoResultado();
        // Throws if tipoResultado is null or has no second field; values above 10 make getValor
        // return null entries.
        Integer nResultados = UtilIndicadores.getNResultadosNumericos(tipoResultado);
        // Añadir las series vacías
        for (int i = 0; i < nResultados; i++) {
        	// One list per numeric series, in the order valor, valor1, valor2...; each list gets
        	// one entry per category, in the same order as categorias.
        	valores.add(new ArrayList<BigDecimal>());
        }

        // Asignar los datos
        for (int i = 0; i < listIndValor.size(); i++) {
        	IndValor indValor = listIndValor.get(i);
        	// Añadir las categorías
        	categorias.add(indValor.getValorCadena());
        	// Añadir los valores
        	for (int j = 0; j < nResultados; j++) {
        		valores.get(j).add(UtilIndicadores.getValor(indValor, j));
        	}
        }
	}
	
}
