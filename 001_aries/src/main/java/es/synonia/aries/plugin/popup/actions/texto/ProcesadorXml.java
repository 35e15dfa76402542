package es.synonia.aries.plugin.popup.actions.texto;

import es.synonia.aries.plugin.popup.Mensajes;
import es.synonia.aries.plugin.util.Utilidades;

import java.io.FileInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jface.dialogs.MessageDialog;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Procesador de un XML de definición de pantalla que genera la lista de componentes que incluye.
 *
 */

public class ProcesadorXml {
	
	// Información por cada componente.
	private ArrayList<InfoComponente> componentes = new ArrayList<InfoComponente>();
	
	// Lista de nombres.
	private ArrayList<String> nombres = new ArrayList<String>();
	
	// Nodos que corresponden a más de un componente para procesar por hojas.
	private ArrayList<Node> tablas = new ArrayList<Node>();

	
	/**
	 * Devuelve si un elemento se considera o no para analizar en el algoritmo.
	 * 
	 * @param elemento Elemento a tratar.
	 * @return True si se considera el elemento. False en otro caso.
	 */
	protected boolean tratarElemento(Element elemento) {
		// Elements with no id, or with an empty one, are skipped, as are the root "pantalla" and
		// every "Hoja" node.
		String id = "";
		if (elemento.hasAttribute("id"))
			id = elemento.getAttribute("id");
		if (id.equals("") || id.equals("pantalla"))
			return false;
		if ("Hoja".equals(elemento.getNodeName()))
			return false;
		return true;
	}

	
	/**
	 * Devuelve en que columna se encuentra colocado en la tabla madre un componente o null
	 * si no ha sido creado el componente a partir de una tabla.
	 * 
	 * @param pNodo Nodo a analizar.
	 * @return Posición en la tabla madre o null.
	 */
	private Integer colDeTabla(Node pNodo) {
		
		// Only the direct element children of tables already seen are compared, so a table must be
		// processed before its children; procesarNodo registers it before descending.
		// Buscar si existe en las tablas.
		String nombre = ((Element)pNodo).getAttribute("id");
		for (int i=0; i<tablas.size(); i++) {
			Node tabla = tablas.get(i);
			// Only element children are counted, so text and whitespace nodes do not shift the
			// position: in a table with three columns, the third returns 2.
			Integer nHijo = 0;
			for (int j=0; j<tabla.getChildNodes().getLength(); j++) {
				Node col = tabla.getChildNodes().item(j);
				if (col.getNodeType() == Node.ELEMENT_NODE) {
					// If the id repeats across tables, the first registered table wins.
					String nombreCol = ((Element)col).getAttribute("id");				
					if (nombreCol.equals(nombre)) {
						return nHijo;
					}
					nHijo++;
				}
			}
		}
		return null;
	}
	
	
	/**
	 * Depth-first, pre-order traversal, so a Tabla node is in tablas before its descendants call
	 * colDeTabla.
	 */
	private void procesarNodo(Node nodo) {
		if (nodo.getNodeType() == Node.ELEMENT_NODE) {
			
			Element elemento = (Element) nodo;
			
			// Si es tabla, guardar.
			if ("Tabla".equals(nodo.getNodeName())) {
				// It is stored even if it is also recorded as a component, because its children
				// need it to compute their column.
				tablas.add(nodo);
			}
			
			
			// Si se debe tratar, guardarlo.
			if (tratarElemento(elemento)) {
				String id = elemento.getAttribute("id");
				
				InfoComponente ic = new InfoComponente(id, nodo.getNodeName(), colDeTabla(nodo));
				
				componentes.add(ic);
				// nombres and componentes stay parallel, one entry per element that was accepted,
				// including duplicate ids.
				nombres.add(id);
			}					
		}	
		
		NodeList nodos = nodo.getChildNodes();
		for (int i=0; i<nodos.getLength(); i++)
			procesarNodo(nodos.item(i));
	}
	
	
	/**
	 * Obtiene el nodo raiz del arbol DOM de los elementos del recurso pasado como parametro.
	 * 
	 * @param pathXml Path del Xml de pantalla.
	 * @return El nodo raiz o null si no lo pudo componer.
	 */
	private Node getNodoRaiz (String pathXml) {
		Document documentoXml = null;
		DocumentBuilderFactory factoriaDOM = DocumentBuilderFactory.newInstance();
		// Disabling external entities keeps parsing from pulling in unexpected external content.
		factoriaDOM.setValidating(false);
		try {
			// No resolver entidades externas.
			factoriaDOM.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factoriaDOM.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder constructorDocumento = factoriaDOM.newDocumentBuilder();
			try (FileInputStream entrada = new FileInputStream (pathXml)) {
				documentoXml = constructorDocumento.parse (entrada);
			}
			Node raiz = documentoXml.getDocumentElement();
			return raiz;
		} catch (Exception e) {
			// Errors are only shown in a dialog and null is returned, so procesar ends with empty
			// lists and no exception.
			MessageDialog.openError(Utilidades.getShell(), Mensajes.AccionTexto_Titulo, e.getMessage());
		}
		
		return null;
	}

	
	//
	// Interfaz.
	//
	
	/**
	 * Procesa el XML.
	 * 
	 * @param pathXml Path del XML.
	 */
	public void procesar(String pathXml) throws Exception {
		// Inicializar.
		componentes.clear();
		// Clearing all three lists lets the instance be reused without mixing in results from an
		// earlier XML.
		nombres.clear();
		tablas.clear();
		
		// Obtener la raiz.
		Node raiz = getNodoRaiz(pathXml);
		if (raiz != null)
			procesarNodo(raiz);
	}
	
	/**
	 * Obtiene los nombres de componentes que se pueden tratar.
	 * 
	 * @return Los nombres de componentes que se pueden tratar.
	 */
	public ArrayList<String> getNombresComponentes() {
		// This returns the internal list itself, so changes made by the caller affect the
		// processor.
		return nombres;
	}
	
	/**
	 * Obtiene la informacion del componente pasado como parametro.
	 * 
	 * @return La informacion del componente o null si no existe.
	 */
	public InfoComponente getInfoComponente(String nombre) {
		// A linear search that returns the first component with that name when ids repeat.
		for (int i=0; i<componentes.size(); i++) {
			if (componentes.get(i).getNombre().equals(nombre)) {
				return componentes.get(i);
			}
		}
		return null;
	}
	
}
