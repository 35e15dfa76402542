package es.synonia.ariesext.procesos;

import es.synonia.aries.persistencia.BusquedaDAO;
import es.synonia.aries.persistencia.CriterioGenericoImpl;
import es.synonia.aries.persistencia.FactoriaDAO;
import es.synonia.aries.persistencia.PersistenciaUtil;
import es.synonia.aries.sistema.EscuchadorWebAries;
import es.synonia.aries.util.Recursos;
import es.synonia.ariesext.datos.IndValor;
import es.synonia.ariesext.datos.IndValorId;
import es.synonia.ariesext.datos.Indicador;
import es.synonia.ariesext.indicadores.UtilIndicadores;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Cálculo de indicadores: ejecuta la sentencia SQL de cada indicador (sentSql +
 * sentExt) en el DataSource que nombra su conexión y guarda las filas en
 * EXTINDVALOR con la fecha del cálculo, que pasa a ser la fecha de cálculo del
 * indicador. Según su tipo de resultado "alfanuméricos;numéricos", las primeras
 * columnas forman el valor de cadena y las siguientes son valor, valor1...
 * valor9 (sin tipo de resultado, todas las columnas son numéricas). Un
 * indicador erróneo no cambia nada. Como proceso (Runnable) calcula todos los
 * indicadores activos.
 */
public class CalculadorIndicadores implements Runnable {

	/** Log de la clase. */
	private static Log log = LogFactory.getLog(CalculadorIndicadores.class);

	/** Bean del DataSource por defecto. */
	public static final String DATASOURCE_DEFECTO = "dataSource";

	/** Primer indicador erróneo del último cálculo. */
	private Indicador indicadorErroneo;

	/** Texto del error del indicador erróneo. */
	private String textoError;

	/**
	 * Devuelve el nombre del bean de Spring del DataSource de un indicador.
	 * 
	 * @param indicador indicador
	 * @return su conexión, o el DataSource por defecto si no tiene
	 */
	public static String getNombreDataSource(Indicador indicador) {
		String conexion = indicador.getConexion();
		// A connection of only spaces counts as none.
		return conexion == null || conexion.trim().length() == 0 ? DATASOURCE_DEFECTO : conexion;
	}

	/**
	 * Calcula unos indicadores; el primero que falla queda en
	 * {@link #getIndicadorErroneo()} y {@link #getTextoError()}, y se siguen
	 * calculando los demás.
	 * 
	 * @param indicadores indicadores
	 */
	public void calcular(List<Indicador> indicadores) {
		// Reset so both fields describe only this call. Later failures are logged but never
		// replace the first.
		indicadorErroneo = null;
		textoError = null;
		for (Indicador indicador : indicadores) {
			try {
				calcular(indicador.getCodIndicador());
			} catch (Exception e) {
				log.error("Error en el cálculo del indicador " + indicador.getCodIndicador(), e);
				if (indicadorErroneo == null) {
					indicadorErroneo = indicador;
					textoError = e.getMessage() != null ? e.getMessage() : e.toString();
				}
			}
		}
	}

	/**
	 * Calcula todos los indicadores activos.
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@SuppressWarnings("unchecked")
	public void run() {
		CriterioGenericoImpl criterio = new CriterioGenericoImpl();
		criterio.createCriteria().andCampoEqualTo("ACTIVO", Integer.valueOf(1));
		calcular(((BusquedaDAO<Indicador>) FactoriaDAO.getInstancia().get(Indicador.class)).buscar(criterio));
		if (indicadorErroneo != null) {
			// Raised only after every indicator has been tried, so one failure does not stop the
			// others.
			throw new IllegalStateException(Recursos.getInstancia().get("error.indicador.calculos",
					new Object[] { indicadorErroneo.getCodIndicador(), textoError }));
		}
	}

	/**
	 * Calcula un indicador tal como está grabado.
	 * 
	 * @param codIndicador código del indicador
	 * @throws SQLException si falla su sentencia
	 */
	private void calcular(String codIndicador) throws SQLException {
		// Clearing drops entities left by the previous indicator, including a failed one, so find
		// reads the stored state.
		PersistenciaUtil.clear();
		EntityManager em = PersistenciaUtil.getEntityManager();
		Indicador indicador = em.find(Indicador.class, codIndicador);
		String sentencia = indicador.getSentSql() + (indicador.getSentExt() == null ? "" : indicador.getSentExt());
		// las columnas DATE no guardan milisegundos
		Date fecha = new Date(System.currentTimeMillis() / 1000 * 1000);
		List<IndValor> valores = new ArrayList<IndValor>();
		DataSource dataSource = (DataSource) EscuchadorWebAries.getSpringApplicationContext().getBean(
				getNombreDataSource(indicador));
		// The whole result is read before any write, so a failing statement leaves the stored
		// values and date untouched.
		try (Connection conexion = dataSource.getConnection();
				PreparedStatement ps = conexion.prepareStatement(sentencia);
				ResultSet rs = ps.executeQuery()) {
			String tipoResultado = indicador.getTipoResultado();
			boolean conTipo = tipoResultado != null && tipoResultado.trim().length() > 0;
			int nAlfa = conTipo ? UtilIndicadores.getNResultadosAlfanumericos(tipoResultado) : 0;
			// Without a result type, every column is read as a number.
			int nNum = conTipo ? UtilIndicadores.getNResultadosNumericos(tipoResultado) : rs.getMetaData()
					.getColumnCount();
			while (rs.next()) {
				// Row numbers start at 1 and follow the query order. With the code and the date
				// they form the key.
				IndValor valor = new IndValor(new IndValorId(codIndicador, fecha, valores.size() + 1), indicador);
				StringBuilder cadena = new StringBuilder();
				for (int i = 1; i <= nAlfa; i++) {
					String s = rs.getString(i);
					// Null columns are skipped, and a space separates the parts: "A", null, "B"
					// gives "A B".
					cadena.append(s == null ? "" : (cadena.length() == 0 ? "" : " ") + s);
				}
				// When there is no text at all, null is stored instead of an empty string.
				valor.setValorCadena(cadena.length() == 0 ? null : cadena.toString());
				for (int i = 0; i < nNum; i++) {
					// Numeric columns start right after the text ones: with 2 text columns, the
					// first number comes from column 3.
					UtilIndicadores.setValor(valor, i, rs.getBigDecimal(nAlfa + 1 + i));
				}
				valores.add(valor);
			}
		}
		try {
			// un cálculo en el mismo segundo que otro sustituye sus valores
			em.createQuery("delete from IndValor v where v.id.codIndicador = :cod and v.id.fechaCalculo = :fecha")
					.setParameter("cod", codIndicador).setParameter("fecha", fecha).executeUpdate();
			for (IndValor valor : valores) {
				em.persist(valor);
			}
			indicador.setFechaCalculo(fecha);
			// The indicator's value is the first row's; an empty result sets it to null.
			indicador.setValor(valores.isEmpty() ? null : valores.get(0).getValor());
			// The delete, the new rows and the indicator's date and value are committed together.
			em.getTransaction().commit();
		} catch (RuntimeException e) {
			if (em.getTransaction().isActive()) {
				em.getTransaction().rollback();
			}
			// Clearing after the rollback drops the rows persisted before the failure.
			PersistenciaUtil.clear();
			throw e;
		}
	}

	/**
	 * @return el primer indicador erróneo del último cálculo, o null
	 */
	public Indicador getIndicadorErroneo() {
		return indicadorErroneo;
	}

	/**
	 * @return el texto del error del indicador erróneo, o null
	 */
	public String getTextoError() {
		return textoError;
	}
}
