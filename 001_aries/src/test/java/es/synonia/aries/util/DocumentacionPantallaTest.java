package es.synonia.aries.util;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Documentación HTML de una pantalla XML.
 */
public class DocumentacionPantallaTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	@Test
	public void documentaTituloEtiquetasDocIncludeYLiterales() throws Exception {
		File xml = escribir("Noticia.xml", "<Pantalla titulo=\"$pantalla.titulo\">"
				+ "<doc>Permite editar las noticias.</doc>"
				+ "<TextField id=\"noticia.titulo\" etiqueta=\"Título\"><doc>Título visible.</doc></TextField>"
				+ "<Include ref=\"Comun.xml\"/></Pantalla>");
		escribir("Comun.xml", "<Pantalla><TextField id=\"noticia.autor\" etiqueta=\"Autor\">"
				+ "<doc>Quién la escribe.</doc></TextField></Pantalla>");
		File html = new File(carpeta.getRoot(), "Noticia.html");

		new DocumentacionPantalla(xml.getPath(), html.getPath()).generarDocumentacion();

		String salida = new String(Files.readAllBytes(html.toPath()));
		for (String texto : new String[] { "Gestión de noticias", "Permite editar las noticias.", "Título",
				"Título visible.", "Autor", "Quién la escribe." }) {
			assertTrue(texto + " en " + salida, salida.contains(texto));
		}
	}

	private File escribir(String nombre, String contenido) throws Exception {
		File f = new File(carpeta.getRoot(), nombre);
		Files.write(f.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + contenido)
				.getBytes(StandardCharsets.UTF_8));
		return f;
	}
}
