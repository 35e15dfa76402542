/*
 * Checks SqlMetodo as the FreeMarker "sql" method. It gives the first column of the first row,
 * gives a missing value for an empty result, and rejects a call without arguments.
 */
package es.synonia.ariesext.util.freemarker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import es.synonia.ariesext.TratarTexto;

import freemarker.template.TemplateModelException;

import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Plantillas con una consulta SQL.
 */
public class SqlMetodoTest {

	@Test
	public void primeraColumnaDeLaPrimeraFila() throws Exception {
		System.setProperty("persistencia.fichero", Files.createTempDirectory("ariesext").resolve("bd").toString());
		Map<String, Object> modelo = new HashMap<String, Object>();
		modelo.put("sql", new SqlMetodo());
		// "order by 1" puts Cádiz before Zamora, and only its first column, not 'x', appears.
		assertEquals("Primera: Cádiz",
				TratarTexto.tratarPlantilla("Primera: ${sql(\"select 'Cádiz', 'x' from dual union all "
						+ "select 'Zamora', 'y' from dual order by 1\")}", modelo));
		// No rows, so the !'-' default fills in.
		assertEquals("Nada: -", TratarTexto.tratarPlantilla(
				"Nada: ${sql(\"select 'x' from dual where 1 = 0\")!'-'}", modelo));
		try {
			// An empty argument list must throw TemplateModelException with this exact message.
			new SqlMetodo().exec(Collections.emptyList());
			fail();
		} catch (TemplateModelException e) {
			assertEquals("Número de argumentos incorrecto.", e.getMessage());
		}
	}
}
