/*
 * Runs the plugin's in-IDE test suite from JUnit. It wipes the test workspace and starts
 * eclipse/arrancar.sh with the framework classpath passed as aries.marco. A reader thread echoes
 * the IDE's output and keeps the "N passed, N failed" line that PruebasPlugin prints. The test
 * then asserts that the IDE ended within ten minutes, that the line appeared, that nothing failed
 * and that at least one test passed.
 */
package es.synonia.aries.pruebas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Paths;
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
		// The deletion finishes before the IDE starts, so project creation in PruebasPlugin starts
		// from an empty directory.
		new ProcessBuilder("rm", "-rf", workspace.getPath()).start().waitFor();
		ProcessBuilder orden = new ProcessBuilder("bash", "eclipse/arrancar.sh", workspace.getPath(), "target/test-classes");
		// Keeps the child from inheriting the caller's display.
		orden.environment().remove("DISPLAY");
		// El framework (target/classes) y las librerías con que compila el código de los asistentes (aries.marco).
		StringBuilder marco = new StringBuilder(new File("target/classes").getAbsolutePath());
		// Each class stands for the jar or folder it was loaded from, so the value becomes
		// target/classes followed by six code-source paths joined with the platform path
		// separator.
		for (Class<?> clase : new Class<?>[] { nextapp.echo2.app.Component.class, nextapp.echo2.webrender.Service.class,
				javax.persistence.EntityManager.class, javax.servlet.http.HttpServlet.class, org.apache.commons.logging.Log.class,
				org.hibernate.Session.class }) {
			marco.append(File.pathSeparator).append(Paths.get(clase.getProtectionDomain().getCodeSource().getLocation().toURI()));
		}
		// merge sets ARIES_JAVA_OPTS to the option when the variable is absent, and otherwise
		// appends it after a space, so existing options are kept.
		orden.environment().merge("ARIES_JAVA_OPTS", "-Daries.marco=" + marco, (a, b) -> a + " " + b);
		orden.redirectErrorStream(true);
		Process ide = orden.start();
		String[] resumen = new String[3];
		Thread lector = new Thread(() -> {
			try (BufferedReader salida = new BufferedReader(new InputStreamReader(ide.getInputStream()))) {
				for (String linea = salida.readLine(); linea != null; linea = salida.readLine()) {
					System.out.println(linea);
					// Only a whole line such as "12 passed, 0 failed" matches; a later match
					// overwrites an earlier one.
					Matcher m = Pattern.compile("^(\\d+) passed, (\\d+) failed$").matcher(linea);
					if (m.matches()) {
						resumen[0] = linea;
						resumen[1] = m.group(1);
						resumen[2] = m.group(2);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		});
		lector.start();
		boolean terminado = ide.waitFor(10, TimeUnit.MINUTES);
		// Child processes and the IDE are killed whether or not it ended, so none outlive the
		// test.
		ide.descendants().forEach(ProcessHandle::destroyForcibly);
		ide.destroyForcibly();
		// Gives the reader up to 10 s to drain the remaining output before resumen is read.
		lector.join(10000);
		assertTrue("el IDE no ha terminado", terminado);
		assertNotNull("sin resumen de las pruebas", resumen[0]);
		// With "12 passed, 0 failed" the failed count "0" passes, and the next check requires 12
		// to be above zero.
		assertEquals(resumen[0], "0", resumen[2]);
		assertTrue(resumen[0], Integer.parseInt(resumen[1]) > 0);
	}
}
