/*
 * Reads the wizard's element-type configuration from an XML file packed inside the plugin and
 * returns it as a list of TipoElemento. cargarConfiguracion finds the file in the bundle, builds a
 * fresh handler and runs a SAX parse over it; the parser then drives startElement and endElement,
 * which dispatch on the tag name to the procesar methods with a start-or-end flag and the
 * attributes (null at the end). An Elemento tag opens a TipoElemento in tipoElementoActual, the
 * Fuente and Add tags inside it add generation and modification entries to it, and its closing tag
 * appends it to tiposElementos. The enElemento flag carries that nesting state between callbacks.
 */
package es.synonia.aries.plugin.xml;

import es.synonia.aries.plugin.Activator;
import es.synonia.aries.plugin.Constantes;
import es.synonia.aries.plugin.asistentes.datos.ConfiguracionGeneracion;
import es.synonia.aries.plugin.asistentes.datos.ConfiguracionModificacion;
import es.synonia.aries.plugin.asistentes.datos.TipoElemento;
import es.synonia.aries.plugin.util.Traza;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.osgi.framework.Bundle;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Clase que permite obtener la configuración del asistente. para ello sigue el
 * patrón SAX. 
 * 
 *
 */
public class ManejadorConfiguracionAsistente extends DefaultHandler implements
		LexicalHandler {

	/*
	 * Etiquetas
	 */
	private static final String ETIQUETA_RAIZ = "TiposElementos";

	/**
	 * Tag names are compared with qName exactly and case-sensitively; any other tag is ignored by
	 * both dispatchers.
	 */
	private static final String ETIQUETA_ELEMENTO = "Elemento";

	private static final String ETIQUETA_FICHERO_A_GENERAR = "Fuente";

	private static final String ETIQUETA_FICHERO_A_MODIFICAR = "Add";

	/*
	 * Atributos
	 */
	private static final String ATRIBUTO_ORIGEN = "origen";

	private static final String ATRIBUTO_DESTINO = "destino";

	/**
	 * Attribute values are passed on as raw strings with no conversion, so flags such as
	 * configurable and editar stay text here.
	 */
	private static final String ATRIBUTO_CONFIGURABLE = "configurable";

	private static final String ATRIBUTO_DESCRIPCION = "descripcion";

	private static final String ATRIBUTO_EXTENSION = "extension";

	private static final String ATRIBUTO_NOMBRE = "nombre";

	private static final String ATRIBUTO_CONDICION = "condicion";

	private static final String ATRIBUTO_PUNTO_INSERCION = "insercion";

	private static final String ATRIBUTO_CONDICION_CONFIGURACION = "condicionConfiguracion";
	
	private static final String ATRIBUTO_HAY_QUE_EDITAR = "editar";
	
	private static final String ATRIBUTO_PROYECTO_DESTINO = "proyecto";
	
	private static final String ATRIBUTO_OTRAS_TAREAS = "otrasTareas";

	/**
	 * Para saber en que estado del árbol está
	 */

	private boolean enElemento = false;

	/**
	 * Lista de tipos de elementos de la configuración a rellenar
	 */
	private List<TipoElemento> tiposElementos = new ArrayList<TipoElemento>();

	/**
	 * Objeto temporal que se va rellenando
	 */
	private TipoElemento tipoElementoActual = null;

	/**
	 * Carga la configuración desde el recurso con la ruta correspondiente de
	 * entrada/salida
	 * 
	 * @param nombreFicheroConfiguracion
	 *            Ruta del fichero de configuración dentro del plugin
	 * @throws Exception
	 *             Se lanza cuando hay una excepción
	 * @return Configuración a seguir
	 */
	public static List<TipoElemento> cargarConfiguracion(
			String nombreFicheroConfiguracion) throws Exception {
		// iniMetodo logs the call and deepens Traza's indentation; the finMetodo in the finally
		// block undoes it even when loading throws.
		Traza
				.iniMetodo("ManejadorConfiguracionAsistente cargarConfiguracion "
						+ nombreFicheroConfiguracion);

		List<TipoElemento> tipos = null;

		String pathRelativoConfiguracion = nombreFicheroConfiguracion;

		try {
			Bundle bundle = Activator.getDefault().getBundle();
			// Looks the relative path up inside this plugin's bundle.
			URL url = FileLocator.find(bundle, new Path(pathRelativoConfiguracion),
					null);

			/*
			 * Obtenemos el path absoluto del fichero de configuración
			 */
			String pathAbsolutoFicheroConfiguracion = FileLocator.toFileURL(url)
					.getPath();

			// A new handler per call, because the handler keeps its list and current element as
			// instance state across the parse.
			ManejadorConfiguracionAsistente manejador = new ManejadorConfiguracionAsistente();

			SAXParserFactory factoriaSAX = SAXParserFactory.newInstance();
			SAXParser analizador = factoriaSAX.newSAXParser();

			/*
			 * Analizamos el fichero de configuración con los tipos de elemento
			 */
			File ficheroConfiguracion = new File(pathAbsolutoFicheroConfiguracion);
			// The parse is synchronous: every element callback has run when it returns, and parser
			// or I/O errors leave through the finally block to the caller.
			analizador.parse(ficheroConfiguracion, manejador);

			tipos = manejador.getTiposElementos();
		} finally {
			// También cuando la carga falla, para no dejar abierto el nivel de la traza.
			Traza.finMetodo();
		}

		// After a normal parse this is never null, since the handler's list starts empty; a file
		// with no Elemento tags gives an empty list.
		return tipos;
	}

	/**
	 * Devuelve la lista con los tipos de elementos rellenada
	 * 
	 * @return tiposElementos
	 */
	public List<TipoElemento> getTiposElementos() {
		// Returns the handler's own list, not a copy.
		return tiposElementos;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String,
	 *      java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		// Opening tags pass their attributes on; the matching closing tags below pass null
		// instead.
		if (qName.equals(ETIQUETA_RAIZ)) {

			procesarRaiz(Constantes.COMIENZO_ETIQUETA, attributes);

		} else if (qName.equals(ETIQUETA_ELEMENTO)) {

			procesarEtiquetaElemento(Constantes.COMIENZO_ETIQUETA, attributes);

		} else if (qName.equals(ETIQUETA_FICHERO_A_GENERAR)) {

			procesarEtiquetaFicheroAGenerar(Constantes.COMIENZO_ETIQUETA, attributes);

		} else if (qName.equals(ETIQUETA_FICHERO_A_MODIFICAR)) {

			procesarEtiquetaFicheroAModificar(Constantes.COMIENZO_ETIQUETA, attributes);

		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String,
	 *      java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		if (qName.equals(ETIQUETA_RAIZ)) {

			// Because closing tags get null attributes, each procesar method may read atributos
			// only in its opening-tag branch.
			procesarRaiz(Constantes.FIN_ETIQUETA, null);

		} else if (qName.equals(ETIQUETA_ELEMENTO)) {

			procesarEtiquetaElemento(Constantes.FIN_ETIQUETA, null);

		} else if (qName.equals(ETIQUETA_FICHERO_A_GENERAR)) {

			procesarEtiquetaFicheroAGenerar(Constantes.FIN_ETIQUETA, null);

		} else if (qName.equals(ETIQUETA_FICHERO_A_MODIFICAR)) {

			procesarEtiquetaFicheroAModificar(Constantes.FIN_ETIQUETA, null);

		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		// Text content is not collected; all configuration comes from attributes.
		super.characters(ch, start, length);

	}

	/**
	 * The root tag carries no data, so both its opening and closing calls do nothing.
	 */
	private void procesarRaiz(boolean etiqueta, Attributes atributos) {


	}

	private void procesarEtiquetaElemento(boolean etiqueta,
			Attributes atributos) {

		// The true branch reads atributos, so it is the one reached from startElement, where real
		// attributes are passed.
		if (etiqueta) {

			enElemento = true;

			// SAX getValue returns null for an attribute that is absent, so a missing descripcion,
			// condicion or otrasTareas reaches TipoElemento as null.
			String elemento = atributos.getValue(ATRIBUTO_DESCRIPCION);
			String condicion = atributos.getValue(ATRIBUTO_CONDICION);
			String otrasTareas=atributos.getValue(ATRIBUTO_OTRAS_TAREAS);
			tipoElementoActual = new TipoElemento(elemento, condicion,otrasTareas);

		} else {

			enElemento = false;

			/*
			 * Añadimos el objeto a la lista final
			 */
			tiposElementos.add(tipoElementoActual);
			// Cleared after being stored so a later Fuente or Add outside any Elemento finds no
			// current element, alongside enElemento being false.
			tipoElementoActual = null;
		}
	}

	private void procesarEtiquetaFicheroAGenerar(boolean etiqueta,
			Attributes atributos) {

		// Fuente tags outside an Elemento are skipped, which also keeps tipoElementoActual
		// non-null when it is used below.
		if (!enElemento)
			return;

		// Only the opening tag adds an entry; the closing Fuente tag does nothing.
		if (etiqueta) {

			String origen = atributos.getValue(ATRIBUTO_ORIGEN);
			String destino = atributos.getValue(ATRIBUTO_DESTINO);
			String proyectoDestino = atributos.getValue(ATRIBUTO_PROYECTO_DESTINO);
			
			String condicion = atributos.getValue(ATRIBUTO_CONDICION);

			String configurable = atributos.getValue(ATRIBUTO_CONFIGURABLE);

			String condicionConfiguracion = atributos
					.getValue(ATRIBUTO_CONDICION_CONFIGURACION);
						
			String editar=atributos.getValue(ATRIBUTO_HAY_QUE_EDITAR);
			
			String nombre = atributos.getValue(ATRIBUTO_NOMBRE);
			String descripcion = atributos.getValue(ATRIBUTO_DESCRIPCION);
			String extension = atributos.getValue(ATRIBUTO_EXTENSION);

			// Example: <Fuente origen="a" destino="b"/> inside an Elemento adds one
			// ConfiguracionGeneracion with origen a, destino b and the other eight arguments null;
			// argument order must match that constructor.
			tipoElementoActual.addElementoGeneracion(new ConfiguracionGeneracion(origen,
					destino,proyectoDestino, condicion, configurable, condicionConfiguracion, editar,
					nombre, descripcion, extension));
		}
	}

	/**
	 * Same pattern as Fuente, but for Add tags, and it reads insercion in place of nombre,
	 * descripcion and extension.
	 */
	private void procesarEtiquetaFicheroAModificar(boolean etiqueta,
			Attributes atributos) {

		if (!enElemento)
			return;

		if (etiqueta) {

			String origen = atributos.getValue(ATRIBUTO_ORIGEN);
			String destino = atributos.getValue(ATRIBUTO_DESTINO);
			String proyectoDestino = atributos.getValue(ATRIBUTO_PROYECTO_DESTINO);		

			String condicion = atributos.getValue(ATRIBUTO_CONDICION);

			String configurable = atributos.getValue(ATRIBUTO_CONFIGURABLE);

			String condicionConfiguracion = atributos
					.getValue(ATRIBUTO_CONDICION_CONFIGURACION);
			
			String editar=atributos.getValue(ATRIBUTO_HAY_QUE_EDITAR);

			String puntoInsercion = atributos
					.getValue(ATRIBUTO_PUNTO_INSERCION);

			// Each Add tag inside the current Elemento adds one modification entry, in document
			// order.
			tipoElementoActual
					.addElementoModificacion(new ConfiguracionModificacion(
							origen, destino,proyectoDestino, condicion, configurable,
							condicionConfiguracion,editar, puntoInsercion));
		}
	}

	/**
	 * Lexical events (CDATA sections, DTD, entities and comments) are ignored by this handler.
	 */
	@Override
	public void endCDATA() throws SAXException {

	}

	@Override
	public void endDTD() throws SAXException {

	}

	@Override
	public void startCDATA() throws SAXException {

	}

	@Override
	public void comment(char[] ch, int start, int length) throws SAXException {

	}

	@Override
	public void endEntity(String name) throws SAXException {

	}

	@Override
	public void startEntity(String name) throws SAXException {

	}

	@Override
	public void startDTD(String name, String publicId, String systemId)
			throws SAXException {

	}

}
