package es.synonia.aries.plugin.xml;

import es.synonia.aries.plugin.Activator;
import es.synonia.aries.plugin.Constantes;
import es.synonia.aries.plugin.asistentes.datos.ConfiguracionComponente;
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
 * <p>
 * Título: ManejadorConfiguracionPaginaAsistente
 * </p>
 * <p>
 * Descripción: Clase que permite obtener la configuración del asistente. para
 * ello sigue el patrón SAX. En él obtiene la configuración de todos los
 * componentes
 * </p>
 *
 */
public class ManejadorConfiguracionPaginaAsistente extends DefaultHandler
		implements LexicalHandler {

	/*
	 * Etiquetas
	 */
	private static final String ETIQUETA_RAIZ = "Paginas";

	private static final String ETIQUETA_PAGINA = "Pagina";
	
	private static final String ETIQUETA_COMPONENTE = "Componente";
	

	/*
	 * Atributos
	 */
	private static final String ATRIBUTO_ID = "id";

	private static final String ATRIBUTO_VISIBLE = "visible";
	
	private static final String ATRIBUTO_OBLIGATORIO = "obligatorio";
	
	private static final String ATRIBUTO_VALOR = "valor";


	/**
	 * Lista de configuraciones de los componentes del asistente
	 */
	private List<ConfiguracionComponente> configuraciones = new ArrayList<ConfiguracionComponente>();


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
	public static List<ConfiguracionComponente> cargarConfiguracion(
			String nombreFicheroConfiguracion) throws Exception {
		Traza.iniMetodo("ManejadorConfiguracionPaginaAsistente cargarConfiguracion "
						+ nombreFicheroConfiguracion);

		List<ConfiguracionComponente> configuraciones=null;

		String pathRelativoConfiguracion = nombreFicheroConfiguracion;

		try {
			Bundle bundle = Activator.getDefault().getBundle();
			// A path missing from the bundle yields a null URL, which toFileURL cannot resolve.
			URL url = FileLocator.find(bundle, new Path(pathRelativoConfiguracion),
					null);

			/*
			 * Obtenemos el path absoluto del fichero de configuración
			 */
			String pathAbsolutoFicheroConfiguracion = FileLocator.toFileURL(url)
					.getPath();

			ManejadorConfiguracionPaginaAsistente manejador = new ManejadorConfiguracionPaginaAsistente();

			SAXParserFactory factoriaSAX = SAXParserFactory.newInstance();
			SAXParser analizador = factoriaSAX.newSAXParser();

			/*
			 * Analizamos el fichero de configuración
			 */
			File ficheroConfiguracion = new File(pathAbsolutoFicheroConfiguracion);
			// The handler accumulates one ConfiguracionComponente for each Componente tag.
			analizador.parse(ficheroConfiguracion, manejador);

			configuraciones = manejador.getConfiguraciones();
		} finally {
			// También cuando la carga falla, para no dejar abierto el nivel de la traza.
			Traza.finMetodo();
		}

		return configuraciones;
	}


	/**
	 * Devuelve la lista con las configuraciones rellenada
	 * 
	 * @return configuraciones
	 */
	public List<ConfiguracionComponente> getConfiguraciones() {
		return configuraciones;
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

		if (qName.equals(ETIQUETA_RAIZ)) {

			procesarRaiz(Constantes.COMIENZO_ETIQUETA, attributes);

		}
		else if (qName.equals(ETIQUETA_PAGINA)) {

			// Pagina tags carry no data; every component ends up in a single flat list whatever
			// page it belongs to.
			procesarEtiquetaPagina(Constantes.COMIENZO_ETIQUETA, attributes);

		}
		else if (qName.equals(ETIQUETA_COMPONENTE)) {

			procesarEtiquetaComponente(Constantes.COMIENZO_ETIQUETA, attributes);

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

			procesarRaiz(Constantes.FIN_ETIQUETA, null);

		}
		else if (qName.equals(ETIQUETA_PAGINA)) {

			procesarEtiquetaPagina(Constantes.FIN_ETIQUETA, null);

		}
		else if (qName.equals(ETIQUETA_COMPONENTE)) {

			procesarEtiquetaComponente(Constantes.FIN_ETIQUETA, null);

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

		super.characters(ch, start, length);

	}

	private void procesarRaiz(boolean etiqueta, Attributes atributos) {


	}


	private void procesarEtiquetaPagina(boolean etiqueta,
			Attributes atributos) {



	}


	/**
	 * Only the opening tag does any work; closing tags are ignored.
	 */
	private void procesarEtiquetaComponente(boolean etiqueta,
			Attributes atributos) {

		if (etiqueta) {
			
			// Missing attributes arrive as null; visible, obligatorio and valor are stored as raw
			// strings.
			String id = atributos.getValue(ATRIBUTO_ID);
			String visible = atributos.getValue(ATRIBUTO_VISIBLE);
			String obligatorio = atributos.getValue(ATRIBUTO_OBLIGATORIO);
			String valor = atributos.getValue(ATRIBUTO_VALOR);
			
			ConfiguracionComponente configuracion=new ConfiguracionComponente(id,visible,obligatorio,valor);
			// Components are kept in document order, and a repeated id adds a second entry.
			configuraciones.add(configuracion);
		}
	}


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
