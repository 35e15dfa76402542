/*
 * Checks that Recursos resolves a plain key, fills a message's placeholders with the given
 * arguments, and returns null for an unknown key.
 */
package es.synonia.aries.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Literales leídos de los ficheros que enumera /recursos/recursos.xml.
 */
public class RecursosTest {

	@Test
	public void resuelveClavesConArgumentos() {
		Recursos recursos = Recursos.getInstancia();
		assertEquals("Gestión de noticias", recursos.get("pantalla.titulo"));
		assertEquals("Hola Ana, tienes 3 avisos", recursos.get("mensaje.saludo", "Ana", 3));
		assertNull(recursos.get("clave.inexistente"));
	}
}
