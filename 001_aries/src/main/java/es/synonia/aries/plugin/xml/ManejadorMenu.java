package es.synonia.aries.plugin.xml;

import es.synonia.aries.plugin.Constantes;
import es.synonia.aries.plugin.util.Documentacion;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * <p>
 * Título: ManejadorMenu
 * </p>
 * <p>
 * Descripción: Clase que permite obtener las pantallas del menú del aries para
 * obtener la documentación
 * </p>
 *
 * 
 */
public class ManejadorMenu extends DefaultHandler {

	/*
	 * Etiquetas
	 */
	private static final String ETIQUETA_RAIZ = "Menu"; //$NON-NLS-1$

	private static final String ETIQUETA_OPCION = "Opcion"; //$NON-NLS-1$

	/*
	 * Atributos
	 */
	private static final String ATRIBUTO_PANTALLA = "id"; //$NON-NLS-1$

	private static final String ATRIBUTO_TITULO = "texto"; //$NON-NLS-1$

	/**
	 * Objeto documentación que se usará
	 */
	private Documentacion documentacion;

	/**
	 * Proyecto a documentar
	 */
	private IResource recurso;

	/**
	 * Monitor para enviar los mensajes
	 */
	private IProgressMonitor monitor;

	/**
	 * Constructor para esta clase
	 * 
	 * @param documentacion
	 *            Documentación donde se vuelca la documentación
	 * @param recurso
	 *            Proyecto a documentar
	 * @param monitor
	 *            Monitor para enviar los mensajes
	 */
	public ManejadorMenu(Documentacion documentacion, IResource recurso,
			IProgressMonitor monitor) {
		this.documentacion = documentacion;
		this.recurso = recurso;
		this.monitor = monitor;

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

		// Checking cancellation in every callback stops the parse promptly by throwing
		// SAXException, which the caller receives.
		if (monitor.isCanceled())
			throw new SAXException("Trabajo cancelado"); //$NON-NLS-1$

		if (qName.equals(ETIQUETA_RAIZ)) {

			procesarRaiz(Constantes.COMIENZO_ETIQUETA, attributes);

		} else if (qName.equals(ETIQUETA_OPCION)) {

			procesarEtiquetaOpcion(Constantes.COMIENZO_ETIQUETA, attributes);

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

		if (monitor.isCanceled())
			throw new SAXException("Trabajo cancelado"); //$NON-NLS-1$

		if (qName.equals(ETIQUETA_RAIZ)) {

			procesarRaiz(Constantes.FIN_ETIQUETA, null);

		} else if (qName.equals(ETIQUETA_OPCION)) {

			procesarEtiquetaOpcion(Constantes.FIN_ETIQUETA, null);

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

		if (monitor.isCanceled())
			throw new SAXException("Trabajo cancelado"); //$NON-NLS-1$

	}

	private void procesarRaiz(boolean etiqueta, Attributes atributos) {

		/*
		 * Por ahora no hace nada
		 */

	}

	private void procesarEtiquetaOpcion(boolean etiqueta, Attributes atributos) {

		if (etiqueta) {

			// A missing texto attribute gives an empty title instead of null.
			String titulo = ""; //$NON-NLS-1$
			if (atributos.getIndex(ATRIBUTO_TITULO) >= 0)
				titulo = atributos.getValue(ATRIBUTO_TITULO);

			/*
			 * Miramos si la opción tiene ventana principal indicada
			 */
			if (atributos.getIndex(ATRIBUTO_PANTALLA) >= 0) {

				String pantalla = atributos.getValue(ATRIBUTO_PANTALLA);

				monitor
						.subTask("Generando documentación de la pantalla " + pantalla); //$NON-NLS-1$

				/*
				 * Generamos la documentación de la pantalla
				 */
				documentacion.generarPantalla(pantalla, recurso);
			} else {
				/*
				 * No tiene pantalla asociada, es el título de una cascada
				 */
				monitor.subTask("Generando " + titulo); //$NON-NLS-1$

				/*
				 * Generamos el título
				 */
				documentacion.generarTitulo(titulo);
			}
		}
	}

}
