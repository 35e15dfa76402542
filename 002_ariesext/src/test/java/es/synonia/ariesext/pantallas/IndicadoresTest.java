package es.synonia.ariesext.pantallas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import es.synonia.aries.aplicacion.PantallaGeneral;
import es.synonia.aries.aplicacion.componente.tabla.Tabla;
import es.synonia.aries.persistencia.BusquedaDAO;
import es.synonia.aries.persistencia.CriterioGenericoImpl;
import es.synonia.aries.persistencia.DAOUtils;
import es.synonia.aries.persistencia.FactoriaDAO;
import es.synonia.aries.persistencia.GestionDAO;
import es.synonia.aries.persistencia.PersistenciaUtil;
import es.synonia.aries.sistema.FactoriaPantalla;
import es.synonia.aries.sistema.componente.IteradorComponentes;
import es.synonia.aries.sistema.mensaje.VentanaMensaje;
import es.synonia.aries.sistema.menu.OpcionMenu;
import es.synonia.ariesext.datos.IndValor;
import es.synonia.ariesext.datos.Indicador;
import es.synonia.ariesext.datos.PControl;
import es.synonia.ariesext.datos.PControlElem;
import es.synonia.ariesext.init.Aplicacion;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.List;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.Button;
import nextapp.echo2.app.CheckBox;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.Table;
import nextapp.echo2.app.text.TextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Los indicadores desde el menú del escritorio: alta, prueba de su SQL,
 * cálculo, valores, usos y cálculo de todos los activos.
 */
public class IndicadoresTest {

	private Aplicacion aplicacion;

	@Before
	public void arrancar() throws Exception {
		if (System.getProperty("persistencia.fichero") == null) {
			System.setProperty("persistencia.fichero", Files.createTempDirectory("ariesext").resolve("bd").toString());
		}
		System.setProperty(FactoriaPantalla.PAQUETE, "es.synonia.ariesext");
		PersistenciaUtil.cerrar();
		aplicacion = new Aplicacion();
		ApplicationInstance.setActive(aplicacion);
		aplicacion.doInit();
		try (Connection c = PersistenciaUtil.getDataSource().getConnection(); Statement s = c.createStatement()) {
			s.execute("drop table if exists VENTAS_PRUEBA");
			s.execute("create table VENTAS_PRUEBA (ZONA varchar(20), UNIDADES number(8), IMPORTE number(10,2))");
			s.execute("insert into VENTAS_PRUEBA values ('Norte', 10, 150.50), ('Sur', 4, 80)");
		}
	}

	@After
	public void parar() {
		PersistenciaUtil.cerrar();
		ApplicationInstance.setActive(null);
	}

	/** Pulsa una opción del menú del escritorio, de la pantalla actual o un botón suyo, y termina la petición. */
	private PantallaGeneral<?> pulsar(String opcion) {
		PantallaGeneral<?> actual = (PantallaGeneral<?>) aplicacion.getEscritorio().getPantalla();
		Component c = actual == null ? null : actual.getComponent(opcion);
		IteradorComponentes it = new IteradorComponentes(aplicacion.getDefaultWindow().getContent());
		while (c == null && it.hasNext()) {
			Component o = it.next();
			c = o instanceof OpcionMenu && opcion.equals(o.getId()) ? o : null;
		}
		((Button) c).doAction();
		PersistenciaUtil.cerrar();
		return (PantallaGeneral<?>) aplicacion.getEscritorio().getPantalla();
	}

	private static void escribir(PantallaGeneral<?> p, String id, String texto) {
		((TextComponent) p.getComponent(id)).setText(texto);
	}

	private String ultimoMensaje() {
		String texto = null;
		for (Component c : aplicacion.getDefaultWindow().getContent().getComponents()) {
			texto = c instanceof VentanaMensaje ? ((Label) c.getComponent(0).getComponent(0)).getText() : texto;
		}
		return texto;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object grabar(Object registro) throws Exception {
		Object r = ((GestionDAO) FactoriaDAO.getInstancia().get(registro.getClass())).grabar(registro);
		PersistenciaUtil.cerrar();
		return r;
	}

	private static Indicador indicador(String cod, String sql, Integer activo) throws Exception {
		Indicador i = new Indicador(cod, "Indicador " + cod, sql);
		i.setTipoResultado("0;1");
		i.setActivo(activo);
		return (Indicador) grabar(i);
	}

	private static Indicador leer(String cod) {
		Indicador i = (Indicador) DAOUtils.leer(new Indicador(cod, null, null));
		PersistenciaUtil.cerrar();
		return i;
	}

	@SuppressWarnings("unchecked")
	private static List<IndValor> valores(String cod) {
		CriterioGenericoImpl criterio = new CriterioGenericoImpl();
		criterio.createCriteria().andCampoEqualTo("COD_INDICADOR", cod);
		criterio.setOrderByClause("NUM_RESULTADO");
		List<IndValor> l = ((BusquedaDAO<IndValor>) FactoriaDAO.getInstancia().get(IndValor.class)).buscar(criterio);
		PersistenciaUtil.cerrar();
		return l;
	}

	private static Tabla tabla(PantallaGeneral<?> p) {
		IteradorComponentes it = new IteradorComponentes(p.getContenido());
		Component c = it.next();
		while (!(c instanceof Tabla)) {
			c = it.next();
		}
		return (Tabla) c;
	}

	@Test
	public void crearProbarCalcularVerValoresYUsos() throws Exception {
		pulsar("IndicadorBusqueda");
		PantallaGeneral<?> gestion = pulsar("nuevo");
		escribir(gestion, "indicador.codIndicador", "VENTAS");
		escribir(gestion, "indicador.descripcion", "Ventas por zona");
		escribir(gestion, "indicador.tipoResultado", "1;2");
		((CheckBox) gestion.getComponent("indicador.activo")).setSelected(true);
		escribir(gestion, "indicador.sentSql", "select ZONA, UNIDADES, IMPORTE from VENTAS_PRUEBA order by ZONA");
		pulsar("grabar");
		assertEquals(Integer.valueOf(1), leer("VENTAS").getActivo());

		// la prueba de la sentencia presenta sus filas, sin una fila vacía de más
		PantallaGeneral<?> resultados = pulsar("probarSql");
		Table t = (Table) ((Column) resultados.getComponent("ColumnaResultados")).getComponent(0);
		assertEquals(2, t.getModel().getRowCount());
		assertEquals("ZONA", t.getModel().getColumnName(0));
		assertEquals("Sur", t.getModel().getValueAt(0, 1));
		assertTrue(pulsar("volver") == gestion);

		pulsar("calcular");
		assertEquals("Proceso terminado.", ultimoMensaje());
		List<IndValor> v = valores("VENTAS");
		assertEquals(2, v.size());
		assertEquals("Norte", v.get(0).getValorCadena());
		assertEquals(0, new BigDecimal("150.5").compareTo(v.get(0).getValor1()));
		assertEquals(v.get(0).getId().getFechaCalculo(), leer("VENTAS").getFechaCalculo());

		// los valores de su fecha de cálculo, con las columnas de su tipo de resultado
		PantallaGeneral<?> consulta = pulsar("ver");
		assertEquals(2, tabla(consulta).getDatos().size());
		assertTrue(tabla(consulta).getColumna(tabla(consulta).getIndiceColumna("indvalor.valor1")).isVisible());
		assertFalse(tabla(consulta).getColumna(tabla(consulta).getIndiceColumna("indvalor.valor2")).isVisible());
		assertTrue(pulsar("volver") == gestion);

		// los paneles que lo usan
		PControl panel = new PControl();
		panel.setCodPanel("VENTAS");
		grabar(panel);
		for (String parametros : new String[] { "tipo=B,codIndicador=VENTAS", "codIndicador=VENTAS2" }) {
			PControlElem e = new PControlElem();
			e.setPControl(panel);
			e.setTitulo(parametros);
			e.setParametros(parametros);
			grabar(e);
		}
		PantallaGeneral<?> usos = pulsar("verUsos");
		List<?> elementos = tabla(usos).getDatos();
		assertEquals(1, elementos.size());
		assertEquals("tipo=B,codIndicador=VENTAS", ((PControlElem) elementos.get(0)).getTitulo());
	}

	@Test
	public void sentenciaErroneaOVaciaAvisaYNoCambiaNada() throws Exception {
		indicador("ROTO", "select NADA from NO_EXISTE", 0);
		PantallaGeneral<?> busqueda = pulsar("IndicadorBusqueda");
		escribir(busqueda, "indicador.codIndicador", "ROTO");
		pulsar("aceptar");
		tabla(busqueda).processInput("selection", new int[] { 0 });
		tabla(busqueda).processInput("action", null);
		PersistenciaUtil.cerrar();
		pulsar("calcular");
		assertTrue(ultimoMensaje(), ultimoMensaje().startsWith("Error en el cálculo del indicador ROTO: "));
		assertTrue(ultimoMensaje().contains("NO_EXISTE"));
		assertNull(leer("ROTO").getFechaCalculo());
		assertTrue(valores("ROTO").isEmpty());

		// sin sentencia no se graba
		PantallaGeneral<?> gestion = pulsar("limpiar");
		escribir(gestion, "indicador.codIndicador", "VACIO");
		escribir(gestion, "indicador.descripcion", "Sin SQL");
		pulsar("grabar");
		assertEquals("El indicador no tiene sentencia SQL.", ultimoMensaje());
		assertNull(leer("VACIO"));
	}

	@Test
	public void calcularTodosLosActivosDesdeElMenu() throws Exception {
		indicador("ACTIVO", "select sum(UNIDADES) from VENTAS_PRUEBA", 1);
		indicador("INACTIVO", "select count(*) from VENTAS_PRUEBA", 0);
		pulsar("CalculoIndicadores");
		pulsar("aceptar");
		assertEquals("Proceso terminado.", ultimoMensaje());
		assertNotNull(leer("ACTIVO").getFechaCalculo());
		assertEquals(0, new BigDecimal(14).compareTo(leer("ACTIVO").getValor()));
		assertNull(leer("INACTIVO").getFechaCalculo());

		// la consulta de valores sin indicador elegido presenta los de todos
		PantallaGeneral<?> consulta = pulsar("IndValorConsulta");
		pulsar("buscar");
		assertFalse(tabla(consulta).getDatos().isEmpty());
	}
}
