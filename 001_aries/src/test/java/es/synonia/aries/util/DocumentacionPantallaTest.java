/*
 * Generates HTML documentation with DocumentacionPantalla from screen XML files written into a
 * temporary folder, then reads the HTML back. The first run checks substrings and balanced divs;
 * the second, with "*" as the documentation tag, compares the whole output.
 */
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

	/**
	 * Gives the test a fresh directory, so Comun.xml sits beside Noticia.xml and the relative
	 * Include ref resolves there.
	 */
	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	@Test
	public void documentaTituloEtiquetasDocIncludeYLiterales() throws Exception {
		// The title is the resource key pantalla.titulo, which must appear in the HTML as its
		// literal "Gestión de noticias".
		File xml = escribir("Noticia.xml", "<Pantalla titulo=\"$pantalla.titulo\">"
				+ "<doc>Permite editar las noticias.</doc>"
				+ "<TextField id=\"noticia.titulo\" etiqueta=\"Título\"><doc>Título visible.<br/></doc></TextField>"
				+ "<Grid titulo=\"Datos\"><Include ref=\"Comun.xml\"/></Grid></Pantalla>");
		escribir("Comun.xml", "<Pantalla><TextField id=\"noticia.autor\" etiqueta=\"Autor\">"
				+ "<doc>Quién la escribe.</doc></TextField></Pantalla>");
		File html = new File(carpeta.getRoot(), "Noticia.html");

		new DocumentacionPantalla(xml.getPath(), html.getPath()).generarDocumentacion();

		String salida = new String(Files.readAllBytes(html.toPath()));
		for (String texto : new String[] { "Gestión de noticias", "Permite editar las noticias.", "Título",
				"Título visible.", "Autor", "Quién la escribe." }) {
			// The message includes the whole output, so a failure shows what was produced.
			assertTrue(texto + " en " + salida, salida.contains(texto));
		}
		// La cabecera del componente que contiene el Include, y cada div cerrado.
		assertTrue(salida, salida.contains(">Datos</h2>") && !salida.contains("</br>")
				&& salida.split("<div", -1).length == salida.split("</div>", -1).length);

		// Con "*" se documenta el texto de cada etiqueta, que termina con ella.
		DocumentacionPantalla todas = new DocumentacionPantalla(escribir("Lista.xml",
				"<Pantalla titulo=\"Lista\"><Label text=\"Uno\">Primero</Label><Label text=\"Dos\"/></Pantalla>").getPath(), html.getPath());
		// Must be set before generarDocumentacion, which reads it while walking the XML.
		todas.addEtiquetaDocumentacion("*");
		todas.generarDocumentacion();
		salida = new String(Files.readAllBytes(html.toPath()));
		// The Label with a body gives one paragraph, "Primero" with a trailing space. The empty
		// Label "Dos" adds nothing. The root level has margin-left 0px.
		assertTrue(salida, salida.equals("<h1>Lista</h1>\n<div style='margin-left:0px'><p>Primero </p></div>\n"));
	}

	/**
	 * Prepends a UTF-8 XML declaration and writes UTF-8 bytes, so the accented literals match the
	 * declared encoding.
	 */
	private File escribir(String nombre, String contenido) throws Exception {
		File f = new File(carpeta.getRoot(), nombre);
		Files.write(f.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + contenido)
				.getBytes(StandardCharsets.UTF_8));
		return f;
	}
}
