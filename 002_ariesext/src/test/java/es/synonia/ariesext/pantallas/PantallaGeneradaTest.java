/*
 * Renders the new-screen wizard's Gestion.ftl and PantallaXml.ftl with FreeMarker and compiles the
 * Java output into target/test-classes with the system compiler. The XML is written under
 * target/test-classes too, so the class and its descriptor are both on the test classpath when
 * FactoriaPantalla builds generadas.PlantillaCorreoGestion. A SesionPrueba is started only after
 * compiling. The loaded screen then saves a PlantillaCorreo, which is read back from the database.
 */
package es.synonia.ariesext.pantallas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import es.synonia.aries.aplicacion.Gestion;
import es.synonia.aries.persistencia.DAOUtils;
import es.synonia.aries.persistencia.PersistenciaUtil;
import es.synonia.aries.sistema.FactoriaPantalla;
import es.synonia.ariesext.SesionPrueba;
import es.synonia.ariesext.datos.PlantillaCorreo;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.tools.ToolProvider;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.TextField;

import org.junit.After;
import org.junit.Test;

import freemarker.template.Configuration;

/**
 * La gestión que genera el asistente de nueva pantalla del plugin (plantillas Gestion.ftl y
 * PantallaXml.ftl, con dos campos elegidos de PlantillaCorreo) se carga con FactoriaPantalla y graba.
 */
public class PantallaGeneradaTest {

	@After
	public void parar() {
		SesionPrueba.parar();
	}

	@Test
	public void gestionGeneradaSeCargaYGraba() throws Exception {
		Map<String, Object> modelo = new HashMap<String, Object>();
		// Key and value pairs for the template model, copied two at a time below; nDatoGestion "2"
		// matches the two fields added under DatoGestion.
		String[] claves = { "PaqueteAplicacion", "es.synonia.ariesext", "SubpaqueteI", ".generadas", "PaqueteEntidad", "es.synonia.ariesext.datos",
				"Entidad", "PlantillaCorreo", "NombreElemento", "generadas.PlantillaCorreoGestion", "NombreElementoSolo", "PlantillaCorreoGestion",
				"TituloPantalla", "Plantillas", "opcInternacionalizar", "0", "nDatoGestion", "2", "nDatoBusqueda", "0" };
		for (int i = 0; i < claves.length; i += 2) {
			modelo.put(claves[i], claves[i + 1]);
		}
		List<Map<String, String>> datos = new ArrayList<Map<String, String>>();
		for (String dato : new String[] { "codigo", "asunto" }) {
			Map<String, String> d = new HashMap<String, String>();
			d.put("tabla", "plantillaCorreo");
			d.put("dato", dato);
			// Dato is the field name with its first letter upper-cased; for example codigo becomes
			// Codigo.
			d.put("Dato", dato.substring(0, 1).toUpperCase() + dato.substring(1));
			d.put("eti", dato);
			d.put("tipo", "String");
			datos.add(d);
		}
		modelo.put("DatoGestion", datos);
		// Relative paths here and in generar resolve against the working directory, which has to
		// be the module folder for ../001_aries to be found.
		File clases = new File("target/test-classes");
		File fuente = new File("target/generadas/PlantillaCorreoGestion.java");
		generar("Gestion.ftl", modelo, fuente);
		generar("PantallaXml.ftl", modelo, new File(clases, "recursos/pantallas/generadas/PlantillaCorreoGestion.xml"));
		String classpath = "";
		// The compile classpath joins the code-source locations of three classes (the framework's
		// Gestion, the entity PlantillaCorreo and Echo2's Component), each followed by the path
		// separator.
		for (Class<?> clase : new Class<?>[] { Gestion.class, PlantillaCorreo.class, Component.class }) {
			classpath += new File(clase.getProtectionDomain().getCodeSource().getLocation().toURI()) + File.pathSeparator;
		}
		// run returns 0 on success, and the null streams fall back to the standard ones;
		// getSystemJavaCompiler returns null on a runtime without a compiler, so the test needs a
		// JDK.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", clases.getPath(), "-cp", classpath, fuente.getPath()));

		new SesionPrueba();
		Gestion<?> gestion = (Gestion<?>) new FactoriaPantalla().crearPantalla("generadas.PlantillaCorreoGestion");
		assertEquals("Plantillas", gestion.getTitulo());
		((TextField) gestion.getComponent("plantillaCorreo.codigo")).setText("GEN");
		((TextField) gestion.getComponent("plantillaCorreo.asunto")).setText("Generada");
		gestion.doGrabar();
		PersistenciaUtil.cerrar();
		PlantillaCorreo plantilla = (PlantillaCorreo) DAOUtils.leer(new PlantillaCorreo("GEN"));
		assertTrue(plantilla != null && "Generada".equals(plantilla.getAsunto()));
	}

	private static void generar(String plantilla, Map<String, Object> modelo, File destino) throws Exception {
		Configuration configuracion = new Configuration(Configuration.VERSION_2_3_0);
		configuracion.setDirectoryForTemplateLoading(new File("../001_aries/recursos/asistentes/nuevo/pantalla"));
		// Creates missing parent folders, such as target/generadas, before the writer opens the
		// file.
		destino.getParentFile().mkdirs();
		try (Writer salida = new FileWriter(destino)) {
			configuracion.getTemplate(plantilla).process(modelo, salida);
		}
	}
}
