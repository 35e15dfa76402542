package es.synonia.aries.pruebas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Arranca el IDE bajo Xvfb con eclipse/arrancar.sh, con el plugin y el bundle de pruebas
 * (target/test-classes, ver PruebasPlugin), y falla si alguna prueba de los trabajos falla.
 */
public class PluginEnEclipseIT {

	@Test
	public void trabajosDelPluginEnElIde() throws Exception {
		File workspace = new File("target/workspace-pruebas");
		new ProcessBuilder("rm", "-rf", workspace.getPath()).start().waitFor();
		ProcessBuilder orden = new ProcessBuilder("bash", "eclipse/arrancar.sh", workspace.getPath(), "target/test-classes");
		orden.environment().remove("DISPLAY");
		orden.redirectErrorStream(true);
		Process ide = orden.start();
		Matcher resumen = null;
		try (BufferedReader salida = new BufferedReader(new InputStreamReader(ide.getInputStream()))) {
			for (String linea = salida.readLine(); linea != null; linea = salida.readLine()) {
				System.out.println(linea);
				Matcher m = Pattern.compile("^(\\d+) passed, (\\d+) failed$").matcher(linea);
				if (m.matches()) {
					resumen = m;
				}
			}
		}
		assertTrue("el IDE no ha terminado", ide.waitFor(10, TimeUnit.MINUTES));
		assertNotNull("sin resumen de las pruebas", resumen);
		assertEquals("pruebas fallidas", "0", resumen.group(2));
		assertTrue(Integer.parseInt(resumen.group(1)) > 0);
	}
}
