/*
 * Checks that CargadorPantalla builds an Echo2 component tree from a screen XML resource read from
 * the classpath: the screen title, a grid with a label before its field, a component found by id
 * and a complex component.
 */
package es.synonia.aries.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.TextField;

import org.junit.Test;

/**
 * El cargador de pantallas construye los componentes del XML.
 */
public class CargadorPantallaTest {

	@Test
	public void construyeLaPantallaDelXml() {
		DescriptorPantalla d = CargadorPantalla.getInstancia().cargarPantalla("/recursos/pantallas/prueba/Prueba.xml");
		assertEquals("Gestión de noticias", d.getTitulo());
		Component contenido = d.getContenido();

		// La etiqueta va delante de su campo, y el fichero incluido en su lugar
		Grid formulario = (Grid) contenido.getComponent("formulario");
		assertEquals(2, formulario.getSize());
		// Three children in a two-column grid: the label, its text field, and the included warning
		// label.
		assertEquals(3, formulario.getComponentCount());
		assertEquals("Gestión de noticias", ((Label) formulario.getComponent(0)).getText());
		TextField titulo = (TextField) formulario.getComponent(1);
		assertEquals("noticia.titulo", titulo.getId());
		// The field's width, enabled state and id all come from the XML attributes.
		assertEquals(new Extent(200, Extent.PX), titulo.getWidth());
		assertFalse(titulo.isEnabled());
		// Looked up from the root content, yet its parent is the grid, so the id lookup reaches
		// nested components.
		Label aviso = (Label) contenido.getComponent("aviso");
		assertEquals(formulario, aviso.getParent());
		assertEquals(new Color(0xff0000), aviso.getForeground());

		// The flag is set only by finCarga, so the loader must call it once the component is
		// built.
		assertTrue(((ComplejoPrueba) contenido.getComponent("complejo")).cargado);
	}
}
