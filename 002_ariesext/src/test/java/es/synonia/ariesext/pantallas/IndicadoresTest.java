/*
 * Drives the indicator screens from the desktop menu against a two-row table VENTAS_PRUEBA and
 * checks what ends up stored. Indicators are either entered on their management screen or saved
 * directly by the helper indicador. leer and valores read the stored indicator and its computed
 * values back through the persistence layer. The tests cover saving, previewing the SQL, computing
 * and listing values, finding the panels that use an indicator, failing or missing SQL, and
 * computing every active indicator at once.
 */
package es.synonia.ariesext.pantallas;

import static es.synonia.ariesext.SesionPrueba.grabar;
import static es.synonia.ariesext.SesionPrueba.poner;
import static es.synonia.ariesext.SesionPrueba.tabla;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import es.synonia.aries.aplicacion.PantallaGeneral;
import es.synonia.aries.persistencia.BusquedaDAO;
import es.synonia.aries.persistencia.CriterioGenericoImpl;
import es.synonia.aries.persistencia.DAOUtils;
import es.synonia.aries.persistencia.FactoriaDAO;
import es.synonia.aries.persistencia.PersistenciaUtil;
import es.synonia.ariesext.SesionPrueba;
import es.synonia.ariesext.datos.IndValor;
import es.synonia.ariesext.datos.Indicador;
import es.synonia.ariesext.datos.PControl;
import es.synonia.ariesext.datos.PControlElem;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Statement;
import java.util.List;

import nextapp.echo2.app.CheckBox;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Table;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Los indicadores desde el menú del escritorio: alta, prueba de su SQL,
 * cálculo, valores, usos y cálculo de todos los activos.
 */
public class IndicadoresTest {

	private SesionPrueba sesion;

	@Before
	public void arrancar() throws Exception {
		sesion = new SesionPrueba();
		// The table is dropped and created again, so every test starts with exactly the rows Norte
		// (10 units, 150.50) and Sur (4 units, 80); later row counts and sums depend on these two
		// rows.
		try (Connection c = PersistenciaUtil.getDataSource().getConnection(); Statement s = c.createStatement()) {
			s.execute("drop table if exists VENTAS_PRUEBA");
			s.execute("create table VENTAS_PRUEBA (ZONA varchar(20), UNIDADES number(8), IMPORTE number(10,2))");
			s.execute("insert into VENTAS_PRUEBA values ('Norte', 10, 150.50), ('Sur', 4, 80)");
		}
	}

	@After
	public void parar() {
		SesionPrueba.parar();
	}

	/**
	 * Saves an indicator directly, without the screens, with the given SQL and activo flag (1 or 0
	 * in these tests).
	 */
	private static Indicador indicador(String cod, String sql, Integer activo) throws Exception {
		Indicador i = new Indicador(cod, "Indicador " + cod, sql);
		i.setTipoResultado("0;1");
		i.setActivo(activo);
		return (Indicador) grabar(i);
	}

	/**
	 * The VACIO check expects null here when no indicator with the code was saved; the persistence
	 * session is closed before returning.
	 */
	private static Indicador leer(String cod) {
		Indicador i = (Indicador) DAOUtils.leer(new Indicador(cod, null, null));
		PersistenciaUtil.cerrar();
		return i;
	}

	@SuppressWarnings("unchecked")
	private static List<IndValor> valores(String cod) {
		// Values of one indicator ordered by NUM_RESULTADO, so index 0 is the first result row of
		// its SQL.
		CriterioGenericoImpl criterio = new CriterioGenericoImpl();
		criterio.createCriteria().andCampoEqualTo("COD_INDICADOR", cod);
		criterio.setOrderByClause("NUM_RESULTADO");
		List<IndValor> l = ((BusquedaDAO<IndValor>) FactoriaDAO.getInstancia().get(IndValor.class)).buscar(criterio);
		PersistenciaUtil.cerrar();
		return l;
	}

	@Test
	public void crearProbarCalcularVerValoresYUsos() throws Exception {
		sesion.pulsar("IndicadorBusqueda");
		PantallaGeneral<?> gestion = sesion.pulsar("nuevo");
		poner(gestion, "indicador.codIndicador", "VENTAS");
		poner(gestion, "indicador.descripcion", "Ventas por zona");
		poner(gestion, "indicador.tipoResultado", "1;2");
		((CheckBox) gestion.getComponent("indicador.activo")).setSelected(true);
		poner(gestion, "indicador.sentSql", "select ZONA, UNIDADES, IMPORTE from VENTAS_PRUEBA order by ZONA");
		sesion.pulsar("grabar");
		// The ticked checkbox is stored as activo 1.
		assertEquals(Integer.valueOf(1), leer("VENTAS").getActivo());

		// la prueba de la sentencia presenta sus filas, sin una fila vacía de más
		PantallaGeneral<?> resultados = sesion.pulsar("probarSql");
		Table t = (Table) ((Column) resultados.getComponent("ColumnaResultados")).getComponent(0);
		assertEquals(2, t.getModel().getRowCount());
		assertEquals("ZONA", t.getModel().getColumnName(0));
		// Echo2 table models take (column, row), so this reads column ZONA of the second row;
		// order by ZONA puts Norte first and Sur second.
		assertEquals("Sur", t.getModel().getValueAt(0, 1));
		// volver must return the very same management screen instance, not a new one.
		assertTrue(sesion.pulsar("volver") == gestion);

		sesion.pulsar("calcular");
		assertEquals("Proceso terminado.", sesion.ultimoMensaje());
		List<IndValor> v = valores("VENTAS");
		assertEquals(2, v.size());
		assertEquals("Norte", v.get(0).getValorCadena());
		// compareTo ignores scale, so the stored 150.50 equals 150.5, which BigDecimal.equals
		// would reject.
		assertEquals(0, new BigDecimal("150.5").compareTo(v.get(0).getValor1()));
		// Each value's id carries the computation date, and that date must match the one stored on
		// the indicator.
		assertEquals(v.get(0).getId().getFechaCalculo(), leer("VENTAS").getFechaCalculo());

		// los valores de su fecha de cálculo, con las columnas de su tipo de resultado
		PantallaGeneral<?> consulta = sesion.pulsar("ver");
		// The two values written by calcular, one per table row.
		assertEquals(2, tabla(consulta).getDatos().size());
		assertTrue(tabla(consulta).getColumna(tabla(consulta).getIndiceColumna("indvalor.valor1")).isVisible());
		assertFalse(tabla(consulta).getColumna(tabla(consulta).getIndiceColumna("indvalor.valor2")).isVisible());
		assertTrue(sesion.pulsar("volver") == gestion);

		// los paneles que lo usan
		PControl panel = new PControl();
		panel.setCodPanel("VENTAS");
		grabar(panel);
		// The second element's parameters contain codIndicador=VENTAS as part of VENTAS2, yet only
		// one use is expected, so a plain substring match is not enough to count as a use.
		for (String parametros : new String[] { "tipo=B,codIndicador=VENTAS", "codIndicador=VENTAS2" }) {
			PControlElem e = new PControlElem();
			e.setPControl(panel);
			e.setTitulo(parametros);
			e.setParametros(parametros);
			grabar(e);
		}
		PantallaGeneral<?> usos = sesion.pulsar("verUsos");
		List<?> elementos = tabla(usos).getDatos();
		assertEquals(1, elementos.size());
		assertEquals("tipo=B,codIndicador=VENTAS", ((PControlElem) elementos.get(0)).getTitulo());
	}

	@Test
	public void sentenciaErroneaOVaciaAvisaYNoCambiaNada() throws Exception {
		// Saved inactive with SQL that names a missing table, so its computation has to fail.
		indicador("ROTO", "select NADA from NO_EXISTE", 0);
		PantallaGeneral<?> busqueda = sesion.pulsar("IndicadorBusqueda");
		poner(busqueda, "indicador.codIndicador", "ROTO");
		sesion.pulsar("aceptar");
		// Opens the first search result, the only indicator saved under ROTO.
		sesion.abrir(busqueda, 0);
		sesion.pulsar("calcular");
		assertTrue(sesion.ultimoMensaje(), sesion.ultimoMensaje().startsWith("Error en el cálculo del indicador ROTO: "));
		assertTrue(sesion.ultimoMensaje().contains("NO_EXISTE"));
		// A failed computation leaves the indicator without a date and writes no values.
		assertNull(leer("ROTO").getFechaCalculo());
		assertTrue(valores("ROTO").isEmpty());

		// sin sentencia no se graba
		PantallaGeneral<?> gestion = sesion.pulsar("limpiar");
		poner(gestion, "indicador.codIndicador", "VACIO");
		poner(gestion, "indicador.descripcion", "Sin SQL");
		sesion.pulsar("grabar");
		assertEquals("El indicador no tiene sentencia SQL.", sesion.ultimoMensaje());
		assertNull(leer("VACIO"));
	}

	@Test
	public void calcularTodosLosActivosDesdeElMenu() throws Exception {
		// sum(UNIDADES) over the two rows gives 10 + 4 = 14, the value checked below; the inactive
		// count(*) indicator must be skipped and keep a null date.
		indicador("ACTIVO", "select sum(UNIDADES) from VENTAS_PRUEBA", 1);
		indicador("INACTIVO", "select count(*) from VENTAS_PRUEBA", 0);
		sesion.pulsar("CalculoIndicadores");
		sesion.pulsar("aceptar");
		assertEquals("Proceso terminado.", sesion.ultimoMensaje());
		assertNotNull(leer("ACTIVO").getFechaCalculo());
		assertEquals(0, new BigDecimal(14).compareTo(leer("ACTIVO").getValor()));
		assertNull(leer("INACTIVO").getFechaCalculo());

		// la consulta de valores sin indicador elegido presenta los de todos
		PantallaGeneral<?> consulta = sesion.pulsar("IndValorConsulta");
		sesion.pulsar("buscar");
		// At least the value just computed for ACTIVO must be listed.
		assertFalse(tabla(consulta).getDatos().isEmpty());
	}
}
