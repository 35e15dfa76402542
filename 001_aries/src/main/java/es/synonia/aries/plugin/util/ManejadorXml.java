package es.synonia.aries.plugin.util;


import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Se encarga de manejar xml's
 * 
 * 
 */
public class ManejadorXml
{

	private static String tr(String t) { return "ManejadorXml " + t; }

	/**
	 * Traza un nodo, y sus hijos si no pasan de diez, con indentación
	 * 
	 * @param nodo
	 * @param ind
	 * @throws DOMException
	 */

	public void trazarNodo(Node nodo, String ind)
	{
		switch (nodo.getNodeType())
		{

			case Node.ELEMENT_NODE:
				String nombre = nodo.getNodeName();
				System.out.print(ind + "<** ELEMENT_NODE " + nombre);
				NamedNodeMap ats = nodo.getAttributes();
				// Ver si tiene atributos
				for (int i = 0; i < ats.getLength(); i++)
				{
					trazarNodo(ats.item(i), "");
				}

				Traza.traza(">");

				NodeList hijos = nodo.getChildNodes();
				if (hijos != null)
				{
					int nHijos = hijos.getLength();
					if (nHijos <= 10)
					{
						for (int i = 0; i < nHijos; i++)
							trazarNodo(hijos.item(i), ind + "   ");
					}
				}
				Traza.traza(ind + "</" + nombre + ">");
				break;

			case Node.ATTRIBUTE_NODE:
				System.out.print(" *AT* " + nodo.getNodeName() + "=\""
						+ nodo.getNodeValue() + "\"");
				break;

			case Node.TEXT_NODE:
				String texto = nodo.getNodeValue().trim();
				Traza.traza(ind + "** TEXT: '" + texto + "'");
				break;

			case Node.CDATA_SECTION_NODE:
				Traza.traza(nodo.getNodeValue());
				break;

			case Node.ENTITY_NODE:
				Traza.traza(ind + "** ENTITY_NODE");
				break;

			case Node.COMMENT_NODE:
				Traza.traza(ind + "** COMMENT_NODE: '" + nodo.getNodeValue()
						+ "'");
				break;

			case Node.DOCUMENT_NODE:
				Traza.traza("** DOCUMENT_NODE");
				/*
				 * The Document interface represents the entire HTML or XML
				 * document. Conceptually, it is the root of the document tree,
				 * and provides the primary access to the document's data.
				 */
				Document doc = (Document) (nodo);
				trazarNodo(doc.getDocumentElement(), "");
				break;

			case Node.DOCUMENT_FRAGMENT_NODE:
				Traza.traza(ind + "** DOCUMENT_FRAGMENT_NODE");
				break;

			case Node.NOTATION_NODE:
				Traza.traza(ind + "** NOTATION_NODE");
				break;

			default:
				break;
		}
	}

	/**
	 * Traza un nodo, pero sin tener en cuenta hijos, con indentación
	 * 
	 * @param nodo
	 * @param ind
	 * @throws DOMException
	 */
	public void trazarSoloNodo(Node nodo, String ind)
	{
		switch (nodo.getNodeType())
		{

			case Node.ELEMENT_NODE:
				String nombre = nodo.getNodeName();
				System.out.print(ind + "<** ELEMENT_NODE " + nombre);
				NamedNodeMap ats = nodo.getAttributes();
				// Ver si tiene atributos
				for (int i = 0; i < ats.getLength(); i++)
				{
					trazarSoloNodo(ats.item(i), "");
				}

				Traza.traza(">");

				Traza.traza(ind + "</" + nombre + ">");
				break;

			case Node.ATTRIBUTE_NODE:
				System.out.print(" *AT* " + nodo.getNodeName() + "=\""
						+ nodo.getNodeValue() + "\"");
				break;

			case Node.TEXT_NODE:
				String texto = nodo.getNodeValue().trim();
				Traza.traza(ind + "** TEXT: '" + texto + "'");
				break;

			case Node.CDATA_SECTION_NODE:
				Traza.traza(nodo.getNodeValue());
				break;

			case Node.ENTITY_NODE:
				Traza.traza(ind + "** ENTITY_NODE");
				break;

			case Node.COMMENT_NODE:
				Traza.traza(ind + "** COMMENT_NODE: '" + nodo.getNodeValue()
						+ "'");
				break;

			case Node.DOCUMENT_NODE:
				Traza.traza("** DOCUMENT_NODE");
				/*
				 * The Document interface represents the entire HTML or XML
				 * document. Conceptually, it is the root of the document tree,
				 * and provides the primary access to the document's data.
				 */
				Document doc = (Document) (nodo);
				trazarSoloNodo(doc.getDocumentElement(), "");
				break;

			case Node.DOCUMENT_FRAGMENT_NODE:
				Traza.traza(ind + "** DOCUMENT_FRAGMENT_NODE");
				break;

			case Node.NOTATION_NODE:
				Traza.traza(ind + "** NOTATION_NODE");
				break;

			default:
				break;
		}
	}

	/*/
	 * || Devuelve el nodo indicado por la evaluación de una expresión xpath ||
	 * || Si se busca el padre, se devuelve el último nodo de la lista
	 * resultante |
	 */
	public Node evaluar(boolean buscoPadre, String punto, Document docDestino)
			throws XPathException
	{
		XPath xPath;
		xPath = XPathFactory.newInstance().newXPath();
		if (buscoPadre == false)
		{
			XPathFactory xPathFactory = XPathFactory.newInstance();
			XPath newxPath = xPathFactory.newXPath();
			Node nodo = (Node) newxPath.evaluate(punto, docDestino,
					XPathConstants.NODE);
			if (nodo != null)
			{
				Traza.traza("Evaluar " + punto
						+ ", buscoPadre=false -> encontrado nodo");
				return nodo;
			}
		}
		else
		{
			NodeList lista = (NodeList) xPath.evaluate(punto, docDestino,
					XPathConstants.NODESET);

			if (lista != null)
			{
				int lon = lista.getLength();

				if (lon > 0)
				{
					// TODO: Analizar si las lineas no vacias son > 1. En ese
					// caso saco un warning de que se han añadido el mismo item
					Traza.traza("Evaluar " + punto
							+ ", buscoPadre=true -> encontrado nodo");
					return lista.item(lon - 1);
				}
			}
		}
		Traza.traza("Evaluar " + punto + ", buscoPadre=" + buscoPadre
				+ " -> no encontrado nodo");
		return null;
	} // evaluar

	/**
	 * Inserts the XML fragment stOrigen into the file at the XPath puntoInsercion and rewrites the
	 * file. Returns "" on success or an error message; it never throws.
	 */
	public String actualizarDesdeString(String pathDestino,
			String stOrigen,
	        String puntoInsercion)
	{
		Traza.iniMetodo(tr("actualizarDesdeString pathDestino = " + pathDestino
				+ " puntoInsercion = " + puntoInsercion));
		
		/*
		 * Se irá clonando el nodo del documento original, e introduciéndolo en
		 * el documento destino, en la ubicación indicada
		 * 
		 * Se incorpora comprobación por si el punto de inserción se ubica en un
		 * elemento que luego tiene más elementos como hermanos. Ese elemento se
		 * volverá a ubicar en correcto orden.
		 */

		DocumentBuilderFactory factoriaDOM = DocumentBuilderFactory
				.newInstance();
		factoriaDOM.setValidating(false);
		try
		{
			// Sin entidades generales externas
			factoriaDOM.setFeature("http://xml.org/sax/features/external-general-entities", false);
		}
		catch (ParserConfigurationException e)
		{
			Traza.traza("external-general-entities no soportado");
		}
		try
		{
			// para cargar los documentos es necesario abrir un stream desde un
			// fichero, una URL, etc.
			
			DocumentBuilder constructorDocumento = factoriaDOM.newDocumentBuilder();

			// Contenido a insertar
			// Encapsular con un tag <incluir>
			String retorno = System.getProperty("line.separator");
			// The fragment is wrapped in <incluir> so that several sibling elements, or plain
			// text, parse as one document.
			String st = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><incluir>"
					+ retorno;
			st += stOrigen;
			st += retorno + "</incluir>";
			InputStream isOrigen = new ByteArrayInputStream(st.getBytes("UTF-8"));
			Document docOrigen = constructorDocumento.parse(isOrigen);

			Document docDestino = constructorDocumento.parse(new FileInputStream(pathDestino));

			// Encoding declarado, sólo para la traza
			String encodingDeclarado = docDestino.getXmlEncoding();

			Traza.traza("encodingDeclarado=" + encodingDeclarado);

			// Las comillas llegan codificadas como _comillas_
			puntoInsercion = puntoInsercion.replaceAll("_comillas_", "\"");
			
			boolean buscoPadre = false;
				
			// Only an expression that ends in "[last()]" uses the insert-after-node mode. Any
			// other expression appends the new nodes as children of the matched node.
			if (puntoInsercion.endsWith("[last()]"))
			{
				buscoPadre = true;
			}

			Node nodoPuntoInsercion = null;
			try
			{
				nodoPuntoInsercion = evaluar(buscoPadre, puntoInsercion, docDestino);
			} // try
			catch (XPathException e)
			{
				String msg = "Se han producido errores al actualizar " + pathDestino;
				if (e.getMessage() != null)
				{
					msg = msg + ": " + e.getMessage();
				} // if
				return msg;
			} // catch
			
			if (nodoPuntoInsercion == null)
			{
				return "Se han producido errores al actualizar " + pathDestino
						+ ": Punto de inserción " + puntoInsercion + " no encontrado";
			} // if
			
			// En este punto tenemos dado el punto de inserción

			Node raizOrigen = docOrigen.getDocumentElement();
			// importNode is required before appending: nodes from docOrigen cannot be added
			// directly to docDestino.
			Node nodoIncluir = docDestino.importNode(raizOrigen, true);
			// Se toman los hijos de incluir, sin el propio nodo incluir

			List<Node> ltNodos = new ArrayList<Node>();
			
			// The children are copied into a list first, because appending each one moves it out
			// of nodoIncluir and changes the live NodeList.
			for (int i = 0; i < nodoIncluir.getChildNodes().getLength(); i++)
			{
				Node nodo = nodoIncluir.getChildNodes().item(i);
				ltNodos.add(nodo);
			} // for #1
			
			if (buscoPadre == false)
			{
				// Si no buscamos el padre, no tenemos que insertar juntos. Así que
				// recorremos la lista, insertando cada uno
				for (int i=0; i < ltNodos.size(); i++)
				{
					nodoPuntoInsercion.appendChild(ltNodos.get(i));
				} // for #1
			}
			else
			{
				Node nodoPadreDestino;
				
				// When the match is the document element, the new nodes go inside it as its last
				// children, because the Document node cannot take a second element.
				if (nodoPuntoInsercion.getParentNode().getNodeType() == Node.DOCUMENT_NODE)
				{
					// Es el raiz
					nodoPadreDestino = nodoPuntoInsercion;
				}
				else
				{
					nodoPadreDestino = nodoPuntoInsercion.getParentNode();
				}
				

				
				if (nodoPadreDestino == null)
				{
					return "Se han producido errores al actualizar " + pathDestino
					+ ": Padre de punto de inserción " + puntoInsercion + " no encontrado";
				}
				
				
				// Se apartan los hermanos que siguen a nodoPuntoInsercion, se añaden
				// los nuevos y después se reponen los hermanos.
				// 1. Guardo los hermanos del nodoPuntoInsercion
				List<Node> ltHermanosPunto = new ArrayList<Node>();
				// The following siblings are collected, removed, and appended again after the new
				// nodes, so the inserted nodes end up right after the matched node.
				Node nodoSiguienteHermano = nodoPuntoInsercion.getNextSibling(); 

				while (nodoSiguienteHermano != null)
				{
					ltHermanosPunto.add(nodoSiguienteHermano);
					nodoSiguienteHermano = nodoSiguienteHermano.getNextSibling();
				} // while
				
				// Ahora los quito
				nodoSiguienteHermano = nodoPuntoInsercion.getNextSibling();

				while (nodoSiguienteHermano != null)
				{
					nodoPadreDestino.removeChild(nodoSiguienteHermano);
					nodoSiguienteHermano = nodoPuntoInsercion.getNextSibling();
				} // while

				// Ahora añado los nuevos
				for (int i=0; i < ltNodos.size(); i++)
				{
					nodoPadreDestino.appendChild(ltNodos.get(i));
				} // for #1
				
				// Y por último los hermanos del punto de inserción
				for (int i=0; i < ltHermanosPunto.size(); i++)
				{
					nodoPadreDestino.appendChild(ltHermanosPunto.get(i));
				} // for #1
			} // if #3
			

			// ahora guardemos el documento actualizado
			TransformerFactory factoriaTransformacion = TransformerFactory
					.newInstance();
			Transformer transformador = factoriaTransformacion
					.newTransformer();

			// XHTML también se escribe como XML, que es lo que se vuelve a leer al actualizarlo.
			String metodo = "xml";
			transformador.setOutputProperty(OutputKeys.INDENT, "yes");
			transformador.setOutputProperty(OutputKeys.METHOD, metodo);

			// The DOCTYPE is copied onto the transformer, since otherwise the serializer would not
			// write it back out.
			if (docDestino.getDoctype() != null)
			{
				String nombre = docDestino.getDoctype().getPublicId();
				String dtd = docDestino.getDoctype().getSystemId();
				if (nombre != null)
				{
					transformador.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC,
							nombre);
				}
				if (dtd != null)
				{
					transformador.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM,
							dtd);
				}
			}

			Source input = new DOMSource(docDestino);
			// Se transforma en memoria: si la transformación falla, el fichero queda como estaba.
			ByteArrayOutputStream documento = new ByteArrayOutputStream();
			Result output = new StreamResult(documento);
			transformador.transform(input, output);
			FileOutputStream salida = new FileOutputStream(pathDestino);
			try
			{
				documento.writeTo(salida);
			}
			finally
			{
				salida.close();
			}

			// finMetodo runs only on this success path; every error return skips it.
			Traza.finMetodo();

			return "";

		} // try
		catch (Exception e)
		{
			String msg = "Se han producido errores al actualizar " + pathDestino;
			if (e.getMessage() != null)
			{
				msg = msg + ": " + e.getMessage();
			} // if
			if (e.getCause() != null)
			{
				if (e.getCause().getMessage() != null)
				{
					msg = msg + " (" + e.getCause().getMessage() + ")";
				}
			}
			return msg;

		} // catch
	} // actualizarDesdeString

} // clase
