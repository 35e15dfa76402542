/*
 * Checks the ariesext DAOs against a temporary database file, which is set before the first DAO is
 * requested. Helpers store notices, indicators and indicator values through the DAO that
 * FactoriaDAO gives for each record class, with dates relative to the current time. The tests
 * cover the order of panel elements, which values count as an indicator's latest calculation,
 * deletion by partial key followed by an integrity failure, and distinct categories from two DAOs
 * checked against a plain SQL count. All tests share one database, so each uses its own codes, and
 * the categories test first deletes every notice.
 */
package es.synonia.ariesext.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import es.synonia.aries.persistencia.CriterioGenericoImpl;
import es.synonia.aries.persistencia.DAOUtils;
import es.synonia.aries.persistencia.ExcepcionIntegridad;
import es.synonia.aries.persistencia.FactoriaDAO;
import es.synonia.aries.persistencia.GestionDAO;
import es.synonia.aries.persistencia.PersistenciaUtil;
import es.synonia.ariesext.datos.Categoria;
import es.synonia.ariesext.datos.IndValor;
import es.synonia.ariesext.datos.IndValorId;
import es.synonia.ariesext.datos.Indicador;
import es.synonia.ariesext.datos.Noticia;
import es.synonia.ariesext.datos.PControl;
import es.synonia.ariesext.datos.PControlElem;
import es.synonia.ariesext.indicadores.ConsultorIndicadores;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Búsquedas y mantenimiento de los DAO de ariesext sobre una base de datos H2 temporal.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class PersistenciaTest {

	// Milliseconds in a day, 86,400,000. The long literal keeps the product in long arithmetic.
	private static final long DIA = 24L * 3600 * 1000;

	@BeforeClass
	public static void crearBaseDatos() throws Exception {
		System.setProperty("persistencia.fichero", Files.createTempDirectory("ariesext").resolve("bd").toString());
	}

	private static GestionDAO dao(Class<?> clase) {
		return (GestionDAO) FactoriaDAO.getInstancia().get(clase);
	}

	private static Noticia noticia(String titulo, Integer publica, String categoria, long inicio, Long fin,
			int importancia) throws ExcepcionIntegridad {
		long ahora = System.currentTimeMillis();
		// inicio and fin are offsets in milliseconds from now. A null fin leaves the notice
		// without an end date.
		Noticia n = new Noticia(titulo, titulo, new Date(ahora + inicio), fin == null ? null : new Date(ahora + fin),
				importancia, categoria, publica, null, null, null, null);
		// The record returned by grabar is the one the tests inspect, including the fields filled
		// on saving.
		return (Noticia) dao(Noticia.class).grabar(n);
	}

	/** Los elementos de un panel como los lee VisorPanel: en su orden. */
	@Test
	public void elementosDeUnPanelEnSuOrden() throws Exception {
		PControl panel = (PControl) dao(PControl.class).grabar(new PControl("P1"));
		GestionDAO dao = dao(PControlElem.class);
		dao.grabar(new PControlElem(panel, 3, null, "e3", null, null, "codIndicador=A1", null, null));
		// Elements are stored in the order 3, 1, 2, and the search by panel code returns them
		// sorted by that number.
		dao.grabar(new PControlElem(panel, 1, null, "e1", null, null, "x=1,codIndicador=A10", null, null));
		dao.grabar(new PControlElem(panel, 2, null, "e2", null, null, "codIndicador=A1,x=1", null, null));
		CriterioGenericoImpl criterio = new CriterioGenericoImpl();
		criterio.createCriteria().andCampoEqualTo("COD_PANEL", "P1");
		assertEquals("[e1, e2, e3]", titulos(dao.buscar(criterio)));
	}

	private static String titulos(List<PControlElem> elementos) {
		List<String> titulos = new ArrayList<String>();
		for (PControlElem e : elementos) {
			titulos.add(e.getTitulo());
		}
		return titulos.toString();
	}

	private static Date grabarValores(String cod, long desfase, String... valores) throws ExcepcionIntegridad {
		// The time is cut to whole seconds before the offset is subtracted; for example, 1,234,567
		// ms becomes 1,234,000 ms. Every value stored by one call shares this date in its key.
		Date fecha = new Date((System.currentTimeMillis() / 1000) * 1000 - desfase);
		Indicador indicador = new Indicador(cod, cod, "select 1 from dual");
		indicador.setFechaCalculo(fecha);
		indicador = (Indicador) dao(Indicador.class).grabar(indicador);
		for (int i = 0; i < valores.length; i++) {
			// The numbers count down, so for "a3", "b" and "a1" they are 3, 2 and 1, and a1 has
			// the lowest number.
			IndValor v = new IndValor(new IndValorId(cod, fecha, valores.length - i), indicador);
			v.setValorCadena(valores[i]);
			dao(IndValor.class).grabar(v);
		}
		return fecha;
	}

	/** Los valores de un indicador (ConsultorIndicadores.getValores): los de su último cálculo, filtrados y en orden. */
	@Test
	public void valoresIndicador() throws Exception {
		// "antiguo" is stored a day earlier. Storing I1 again with the current time gives it a
		// newer calculation date.
		grabarValores("I1", DIA, "antiguo");
		grabarValores("I1", 0, "a3", "b", "a1");
		grabarValores("I2", 0, "a1");

		// Only the latest calculation counts, and "a%" filters the text. "antiguo" matches the
		// pattern but belongs to the older date, and "b" fails the pattern. That leaves a1 (number
		// 1) before a3 (number 3).
		List<IndValor> valores = ConsultorIndicadores.getValores("I1", "a%");
		assertEquals(2, valores.size());
		assertEquals("a1", valores.get(0).getValorCadena());
		assertEquals("a3", valores.get(1).getValorCadena());

		// Reading an indicator that does not exist gives null.
		assertNull(DAOUtils.leer(new Indicador("NO_EXISTE", null, null)));
	}

	/** Borrar un indicador borra antes sus valores (IndicadorGestion.preBorrar), con una clave parcial. */
	@Test
	public void borrarPorEjemploConClaveParcial() throws Exception {
		grabarValores("I3", DIA, "x");
		grabarValores("I3", 0, "x", "y");
		grabarValores("I4", 0, "z");
		GestionDAO dao = dao(IndValor.class);
		IndValor ejemplo = new IndValor();
		// Only the indicator code is set, so the example matches all three I3 values across both
		// dates, while the single I4 value remains.
		ejemplo.setId(new IndValorId("I3", null, null));
		dao.borrarPorEjemplo(ejemplo);
		assertEquals(0, dao.buscar(porIndicador("I3")).size());
		assertEquals(1, dao.buscar(porIndicador("I4")).size());

		// Un valor de un indicador que no existe viola la integridad
		try {
			// No indicator I5 exists, so saving this value throws ExcepcionIntegridad, and the I4
			// value is still there afterwards.
			dao.grabar(new IndValor(new IndValorId("I5", new Date(), 1), null));
			fail();
		} catch (ExcepcionIntegridad e) {
			assertEquals(1, dao.buscar(porIndicador("I4")).size());
		}
	}

	private static CriterioGenericoImpl porIndicador(String cod) {
		CriterioGenericoImpl criterio = new CriterioGenericoImpl();
		criterio.createCriteria().andCampoEqualTo("COD_INDICADOR", cod);
		return criterio;
	}

	/** Las categorías distintas de las noticias: las de CategoriaDAOImpl y las de NoticiaDAOImpl (sin blancos). */
	@Test
	public void categorias() throws Exception {
		// An empty example deletes every notice, so the counts below see only these five.
		dao(Noticia.class).borrarPorEjemplo(new Noticia());
		// Five notices: "a" appears twice, one category is null and one is blank.
		for (String categoria : new String[] { "b", "a", "a", null, " " }) {
			Noticia n = noticia("n", 1, categoria, 0, null, 1);
			assertEquals("local", n.getACreacion());
			assertTrue(n.getFCreacion() != null && n.getFUltmod() != null);
		}
		CategoriaDAO categorias = (CategoriaDAO) FactoriaDAO.getInstancia().get(Categoria.class);
		List<Noticia> lista = categorias.buscar(new CriterioGenericoImpl(), 0, 10);
		// The category DAO lists the distinct categories without the null: " ", "a" and "b", in
		// that order. It also counts 3.
		assertEquals(3, lista.size());
		assertEquals(" ", lista.get(0).getCategoria());
		assertEquals("b", lista.get(2).getCategoria());
		assertEquals(Long.valueOf(3), categorias.contar(new CriterioGenericoImpl()));
		NoticiaDAO noticias = (NoticiaDAO) FactoriaDAO.getInstancia().get(Noticia.class);
		// selectCategorias also drops the blank category, leaving a and b.
		assertEquals("[a, b]", noticias.selectCategorias().toString());

		// El DataSource de PersistenciaUtil (SqlMetodo, CopiaSqlResultados) da la misma base de datos
		try (Connection con = PersistenciaUtil.getDataSource().getConnection();
				ResultSet rs = con.createStatement().executeQuery(
						"select count(*) from EXTNOTICIA where NVL(CATEGORIA, ' ') <> ' '")) {
			// The SQL counts rows, not distinct values. NVL turns the null into a blank so that it
			// is excluded with the blank row, and b plus the two a rows give 3.
			rs.next();
			assertEquals(3, rs.getInt(1));
		}
	}
}
