package es.synonia.aries.plugin.popup.actions;

import es.synonia.aries.plugin.Constantes;
import es.synonia.aries.plugin.ExcepcionPlugin;
import es.synonia.aries.plugin.util.Traza;
import es.synonia.aries.plugin.util.Utilidades;
import es.synonia.aries.plugin.xml.ManejadorEntidad;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Implements a menu action to generate internationalization properties file.
 * 
 */
public class InternacionalizacionAction implements IObjectActionDelegate {
	// estilo de internacionalización
	private static final String PROPIEDAD_ESTILO_INTERNACIONALIZACION = "plugin.aries.estilo.internacionalizacion";
	/**
	 * Style read from the project property; an empty value falls back to this one, which gives
	 * keys without a per-file path prefix.
	 */
	private static final String ESTILO_UNIFICAR = "unificar";
	/**
	 * With this style each key is prefixed by the XML file's path under src/recursos, so equal
	 * texts in different files get different keys.
	 */
	private static final String ESTILO_REPETIR = "repetir";
	
	// fichero de propiedades con los valores de los literales
	private static final String RECURSO_LITERALES = "etiquetas_generadas.properties"; 

	//Busca las etiquetas en aries
	private static final String PROYECTO_ARIES = "aries";
	/**
	 * The project named "aries" reads and writes this file instead of RECURSO_LITERALES, always
	 * relative to src/recursos.
	 */
	private static final String RECURSO_LITERALES_ARIES = "aries/etiquetasGeneradasAries.properties"; 

	// Atributos de un elemento con contenido externalizable
	private static final String ATRIBUTOS_PANTALLA[] = { "text", "etiqueta", "titulo",	"toolTipText" };
	/**
	 * Menus are scanned only for this attribute; screens use ATRIBUTOS_PANTALLA.
	 */
	private static final String ATRIBUTOS_MENU[] = { "texto" };
	/**
	 * Only the part after the last "." of this attribute goes into the key, so an id "a.b.boton"
	 * contributes "boton.".
	 */
	private static final String ATRIBUTO_IDENTIFICADOR = "id";
	
	/**
	 * An attribute whose trimmed value starts with this prefix is taken as an already externalized
	 * key and is not rewritten.
	 */
	private static final String PREFIJO_CLAVE_LITERAL = "$";
	/**
	 * Joins key parts; it also replaces every "$" inside a literal so the prefix never appears in
	 * the middle of a key.
	 */
	private static final String SEPARADOR_CLAVE_LITERAL = ".";

	/**
	 * Selection saved as workbench selection.
	 */
	private ISelection seleccion;
	/**
	 * Set only by generarFicheroInternacionalizacion when at least one literal is written.
	 */
	private String pathAbsolutoPropiedades;
	private String pathRelativoPropiedades;
	
   
	/**
	 * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {}

	/**
	 * @param t
	 * @return <code>String</code>
	 */
	private String tr(String t) {
		// Prefix added to trace messages so they can be told apart from other classes.
		return"InternacionalizacionAction " + t;
	}
	/**
	 * The action has been activated. 
	 * The argument of the method represents the 'real' action sitting in the workbench UI.
	 * @see IWorkbenchWindowActionDelegate#run
	 */
	public void run(IAction action) {
		Traza.traza(tr("run action"));
		IResource recurso = Utilidades.getRecursoSeleccionado(seleccion);
		if (recurso == null) 
			return;
		else {
			// Confirm execution of this command
			final Shell shell = Utilidades.getShell();
			// Extraction rewrites the XML files in place, so nothing runs without confirmation.
			boolean confirmacion = MessageDialog.openConfirm(shell, "Extraer literales para internacionalización", "Esta acción puede modificar múltiples ficheros. ¿Confirma su ejecución?");
			if (!confirmacion) {
				return;
			}
			
			// The empty string is the "not set" case; the code calls equals on the result, so a
			// null would throw here.
			String estiloInternacionalizacion = Utilidades.getPropiedad(recurso, PROPIEDAD_ESTILO_INTERNACIONALIZACION);
		    if( estiloInternacionalizacion.equals("") )
		      estiloInternacionalizacion = ESTILO_UNIFICAR;
		    final String estilo = estiloInternacionalizacion;
		    
		    final String aplicacion = recurso.getProject().getName();
		    // The work runs in a background Job; every dialog from inside it goes through
		    // Display.asyncExec because the job thread must not touch SWT widgets.
		    final Job job = new Job("Extraer literales para internacionalización") {
				@Override
				protected IStatus run(IProgressMonitor monitor) {
				
				    try {
				    	monitor.beginTask("Extraer literales de la aplicacion "+aplicacion+" para internacionalización", IProgressMonitor.UNKNOWN);
					    monitor.subTask("Cargar literales actuales");
					    
					    HashMap<String, String> mapaOriginal = null;
				    	try {
						    // Keys already in the properties file are loaded first so that
						    // attributes holding "$key" keep their existing text in the
						    // regenerated file.
						    mapaOriginal = cargarPropiedadesLiterales(recurso);
						} 
				    	catch (ExcepcionPlugin e) {
							// No se procesa ningún fichero pues no se ha podido cargar el fichero de literales de origen
							Display.getDefault().asyncExec(new Runnable() {
								public void run() {
									MessageDialog.openInformation(shell, "Plugin Aries", e.getMessage());
								}
							});
							// Returning CANCEL keeps the done listener from showing the success
							// message.
							return Status.CANCEL_STATUS;
						}
						
						// TreeMap keeps keys sorted, so the generated file is written in key
						// order.
						TreeMap<String, String> mapaLiterales = new TreeMap<>();
						
						// Procesar las pantallas de la aplicación
						monitor.subTask("Extrayendo literales de pantallas...");
						// Cancellation is checked only before the screens; once started, screens,
						// menus and the file write all run.
						if (monitor.isCanceled()) return Status.CANCEL_STATUS;
					    IFolder carpeta = recurso.getProject().getFolder(Constantes.PATH_RELATIVO_PANTALLAS);
					    // Screens are processed before menus; when both produce the same key, the
					    // first value stored wins.
					    externalizar(carpeta, ATRIBUTOS_PANTALLA, mapaLiterales, mapaOriginal, estilo);
					    
					    // Procesar los menus de la aplicación
					    monitor.subTask("Extrayendo literales de menús...");
					    carpeta = recurso.getProject().getFolder(Constantes.PATH_RELATIVO_MENUS);
					    externalizar(carpeta, ATRIBUTOS_MENU, mapaLiterales, mapaOriginal, estilo);
					    
					    // Generar los fichero de internacionalización con los literales hallados
					    generarFicheroInternacionalizacion(mapaLiterales, recurso);

					} catch (Exception ex) {
						Display.getDefault().asyncExec(new Runnable() {
							public void run() {
								MessageDialog.openInformation(shell, "Plugin Aries", "Error al extraer los literales de la aplicación: " + ex.toString() );
							}
						});
						return Status.CANCEL_STATUS;
					}

					return Status.OK_STATUS;
			      }
		    };
		    
		    // The listener only reports success; failures were already reported from inside the
		    // job.
		    job.addJobChangeListener(new JobChangeAdapter() {
		        public void done(IJobChangeEvent event) {
		            String mensaje = "";
		            final String aplicacion = recurso.getProject().getName();
		            String ficheroGenerado = aplicacion.equals(PROYECTO_ARIES) ? RECURSO_LITERALES_ARIES : RECURSO_LITERALES; 

		            if (event.getResult().isOK()) {
		            	mensaje = "Literales de la aplicacion "+aplicacion+" generados en " + ficheroGenerado;
		            	final String mensajeResultado = mensaje;
						Display.getDefault().asyncExec(new Runnable() {
							public void run() {
								MessageDialog.openInformation(shell, "Plugin Aries", mensajeResultado);
								// Refresh runs after the dialog closes, so the workspace sees the
								// rewritten files.
								Utilidades.actualizarEntorno();
							}
						});
						
		            }
		        }
		    });
		    job.schedule();
			
		}
	}
	
	/**
	 * Same steps as the menu action but synchronous, without confirmation or dialogs; a load error
	 * ends silently.
	 */
	public void run(IResource recurso) {
		Traza.traza(tr("run recurso"));		

		// Obtener el estilo de internacionalización
	    String estiloInternacionalizacion = Utilidades.getPropiedad(recurso, PROPIEDAD_ESTILO_INTERNACIONALIZACION);
	    if( estiloInternacionalizacion.equals("") )
	      estiloInternacionalizacion = ESTILO_UNIFICAR;
	    final String estilo = estiloInternacionalizacion;
		
		// Obtener el mapa de literales existentes
	    HashMap<String, String> mapaOriginal = null;
    	try {
		    mapaOriginal = cargarPropiedadesLiterales(recurso);
		} 
    	catch (ExcepcionPlugin e) {
			// No se procesa ningún fichero pues no se ha podido cargar el fichero de literales de origen
			return;
		}
		

		TreeMap<String, String> mapaLiterales = new TreeMap<>();
		
		// Procesar las pantallas de la aplicación
	    IFolder carpeta = recurso.getProject().getFolder(Constantes.PATH_RELATIVO_PANTALLAS);
	    externalizar(carpeta, ATRIBUTOS_PANTALLA, mapaLiterales, mapaOriginal, estilo);
	    
	    // Procesar los menus de la aplicación
	    carpeta = recurso.getProject().getFolder(Constantes.PATH_RELATIVO_MENUS);
	    externalizar(carpeta, ATRIBUTOS_MENU, mapaLiterales, mapaOriginal, estilo);
	    
	    // Generar los fichero de internacionalización con los literales hallados
	    generarFicheroInternacionalizacion(mapaLiterales, recurso);
	    
	    // Refreshes the workspace so the modified XML and properties files are picked up.
	    Utilidades.actualizarEntorno();
		
	}
	
	/**
	 * Obtiene los recursos (ficheros y carpetas) existentes en la carpeta indicada e indica si hay que procesarlos.
	 * @param carpeta <code>IFolder</code> que contiene los recursos a procesar
	 * @param atributos <code>String[]</code> array con los atributos que contienen literales.
	 * @param mapaLiterales <code>TreeMap</code> con mapa de literales a procesar.
	 * @param mapaOriginal <code>HashMap</code> con literales iniciales.
	 * @param estilo <code>String</code> con el estilo de internacionalizacion
	 * @return <code>void</code>
	 */
	private void externalizar(IFolder carpeta, String[] atributos, TreeMap<String, String> mapaLiterales, HashMap mapaOriginal, String estilo) {
		Traza.iniMetodo("externalizar");
		try {
			// Recursive walk: every .xml file in the folder tree is processed. A missing folder
			// throws from members() and is only printed, leaving the map unchanged.
			IResource recursos[] = carpeta.members();
			for (int i = 0; i < recursos.length; i++) {
				IResource recurso = recursos[i];
				if (recurso instanceof IFile) {
					// getFileExtension returns null for files without an extension, which are
					// skipped like any other file that is not xml.
					if( "xml".equals(recurso.getFileExtension()) ) {
						procesarXml((IFile) recurso, atributos, mapaLiterales, mapaOriginal, estilo);
					}
				}
				else if (recurso instanceof IFolder) {
					externalizar((IFolder)recurso, atributos, mapaLiterales, mapaOriginal, estilo);
				}
				
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		Traza.finMetodo();

	}
	
	/**
	 * Externaliza los literales indicados de un fichero xml de la aplicación. Indica en el fichero de propiedades adecuado la relación entre la clave y
	 * su valor y reemplaza el literal por su clave precedida por el carácter $. 
	 * @param recurso Fichero xml a procesar <code>IFile</code>.
	 * @param mapaLiterales <code>TreeMap</code> con mapa de literales a procesar.
	 * @param mapaOriginal <code>HashMap</code> con literales iniciales.
	 * @param atributos: <code>String[]</code> array con los atributos que contienen literales.
	 * @return <code>void</code>
	 */
	private void procesarXml(IFile recurso, String[] atributos, TreeMap<String, String> mapaLiterales, HashMap mapaOriginal, String estilo) {
		Traza.iniMetodo(tr("procesarXml"));		

		String pathXML = recurso.getLocation().toString();
		
		DocumentBuilderFactory factoriaDOM = DocumentBuilderFactory.newInstance();
		// Validation is off; ManejadorEntidad resolves external entities such as the DTD.
		factoriaDOM.setValidating(false);
		
		try {
			DocumentBuilder constructorDocumento = factoriaDOM.newDocumentBuilder();
			constructorDocumento.setEntityResolver(new ManejadorEntidad());
			Document documentoXml = constructorDocumento.parse(new FileInputStream(pathXML));
			
	        // Procesar los literales del documento XML
			String prefijoClave = "";
			// El prefijo de las claves depende del estilo de internacionalización seleccionado
			if( estilo.equals(ESTILO_REPETIR) ) {
				// El prefijo de la clave resulta de obtener todos los ficheros y carpetas bajo src/recursos
				IPath path = (new Path(pathXML)).removeFileExtension();
				// Example: src/recursos/pantallas/alta/cliente.xml gives the prefix
				// "pantallas.alta.cliente.".
				IPath pathRecursos = new Path( recurso.getProject().getLocation().toString() + "/" + Constantes.PATH_RELATIVO_RECURSOS);
				for( int segmento = path.matchingFirstSegments(pathRecursos); segmento<path.segmentCount(); segmento++) {
					prefijoClave += path.segment(segmento)+".";
				}
			}
	        boolean modificado = procesarNodo(documentoXml.getDocumentElement(), atributos, mapaLiterales, mapaOriginal, prefijoClave);
	        
			Traza.traza(tr("modificado = " + modificado));		
	        // Files are only rewritten when some attribute was replaced, so untouched files keep
	        // their formatting.
	        if( modificado ) {
			       //  Una vez recorrido todos los atributos de los nodos del documento xml actualizarlo
				TransformerFactory factoriaTransformacion = TransformerFactory.newInstance();
				Transformer transformador = factoriaTransformacion.newTransformer();
				transformador.setOutputProperty( OutputKeys.INDENT, "yes" );
				transformador.setOutputProperty( OutputKeys.METHOD, "xml" );
				// The DOCTYPE is not carried over by the DOM source, so its public and system ids
				// are set again on the output.
				if( documentoXml.getDoctype() != null ) {
					String nombre = documentoXml.getDoctype().getPublicId();
					String dtd = documentoXml.getDoctype().getSystemId(); 
					if(nombre != null) transformador.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, nombre);
					if(dtd != null) transformador.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, dtd);
				}
				// Output is always written as ISO-8859-1, whatever encoding the input file had.
				transformador.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
				Source input = new DOMSource(documentoXml);
				
				// Escribir los cambios en el fichero de salida
				FileOutputStream salida = new FileOutputStream(pathXML); 
				Result output = new StreamResult(salida);
				transformador.transform(input, output);
				salida.close();
	        }
		}
		catch (Exception e) {
			e.printStackTrace();
			// Sin leer el fichero no se saben las claves que usa: se conservan las del fichero de literales.
			for (Object clave : mapaOriginal.keySet()) {
				if( !mapaLiterales.containsKey(clave) )
					mapaLiterales.put((String) clave, (String) mapaOriginal.get(clave));
			}
		}
		
		Traza.finMetodo();
	}
	
	
	/**
	 * Extrae del nodo del documento XML todos los literales. Retorna si se han o no modificado algún literal del nodo.
	 * @param nodo: <code>Node</code> con los datos del nodo XML.
	 * @param atributos: <code>String[]</code> array con los atributos que contienen literales.
	 * @param mapaLiterales <code>TreeMap</code> con mapa de literales a procesar.
	 * @param mapaOriginal <code>HashMap</code> con literales origen.
	 * @param prefijoClave <code>String</code> indica el prefijo que se añade a la clave del literal
	 * @return <code>boolean</code> indicando si se ha modificado o no el nodo.
	 */
	private boolean procesarNodo(Node nodo, String[] atributos, TreeMap<String, String> mapaLiterales, HashMap mapaOriginal, String prefijoClave) {
		// Recursive; returns true if this node or any descendant had an attribute replaced.
		boolean modificado = false;
		// Procesar el nodo actual solo si es de tipo Element (los atributos de los nodos)
		switch( nodo.getNodeType() ) {
			case Node.DOCUMENT_NODE:
				// Se procesan los nodos hijos
				break;
			case Node.ELEMENT_NODE:
				Element elemento = (Element)nodo;
				// En caso de que tenga el atributo identificador obtenerlo y añadirlo al prefijo de la clave
				String identificador = ""; // La clave se forma con el nombre del fichero XML de pantalla + identificador + etiqueta traducidad
				if( elemento.hasAttribute(ATRIBUTO_IDENTIFICADOR) ) {
					identificador = elemento.getAttribute(ATRIBUTO_IDENTIFICADOR);
					int indice = identificador.lastIndexOf(SEPARADOR_CLAVE_LITERAL);
					// Only the last segment after "." is kept; an id ending in "." gives an empty
					// identifier and adds nothing to the key.
					if( indice >= 0)
					   identificador = identificador.substring(indice+1);
					if( identificador.length()>0 )
						identificador += SEPARADOR_CLAVE_LITERAL;
				}
					
				Traza.traza(tr("procesarNodo con identificador " + identificador + " prefijoClave = "+prefijoClave));		
		         // Procesar los atributos del nodo XML que contienen el contenido de los atributos a mostrar: label, etc
				for( int i=0; i<atributos.length; i++ ) {
					// Si tiene el atributo
			        if( elemento.hasAttribute( atributos[i] ) ) {
			        	String valorLiteral = elemento.getAttribute( atributos[i] );
						Traza.traza(tr("\ttiene atributo " + atributos[i])+" con valor "+valorLiteral);
						String claveLiteral;
						// Comprobar si el atributo ya tiene asignado una clave literal o es el literal
						if( esLiteral(valorLiteral) ) {
							// Si tiene contenido se reemplaza por un valor clave
							if( valorLiteral.trim().length() > 0 ) {
								// ...agregar la clave y el contenido del atributo al fichero de propiedades
							   claveLiteral = prefijoClave +identificador+escaparLiteral(valorLiteral);
							   // The first value stored for a key is kept; later elements with the
							   // same key reuse it without replacing it.
							   Traza.traza(tr("\t\tclaveLiteral: "+claveLiteral)); 
							   // Añadir la clave y su valor al mapa de literales
							   if( !mapaLiterales.containsKey(claveLiteral) )
								  mapaLiterales.put(claveLiteral, valorLiteral);
			
							   // ... reemplazar su contenido por el valor clave...
							   claveLiteral = PREFIJO_CLAVE_LITERAL + claveLiteral;
							   // The attribute now holds "$" plus the key, so running the action
							   // again treats it as a key and leaves it as is.
							   elemento.setAttribute(atributos[i], claveLiteral);
							   Traza.traza(tr("\t\tfijo en "+atributos[i]+" '" + claveLiteral+"'"));
							   modificado = true;
							}
						}
						else {
							// Obtener el valor del atributo (la clave)
							// Eliminar el carácter $ del atributo
							String claveSinPrefijo = valorLiteral.substring(PREFIJO_CLAVE_LITERAL.length());
							// Existing keys are copied to the new map only if they exist in the
							// original file; otherwise they are dropped from the regenerated file.
							if( !mapaLiterales.containsKey(claveSinPrefijo) && mapaOriginal.containsKey(claveSinPrefijo) )
							  mapaLiterales.put(claveSinPrefijo, (String) mapaOriginal.get(claveSinPrefijo));
						}
			        }
				}
				break;
			default:
			  	break;
		}
			
        // Recorrer los nodos hijos
        NodeList nodos = nodo.getChildNodes();
        for(int i=0; i<nodos.getLength(); i++) {
           // Children are walked for every node type, including text nodes, which simply have no
           // attributes.
           boolean modificadoHijo = procesarNodo(nodos.item(i), atributos, mapaLiterales, mapaOriginal, prefijoClave);
           modificado = modificado || modificadoHijo;
        }
        return modificado;
	}
	
	/**
	 * Retorna si el contenido del atributo del nodo XML está compuesto por un literal.
	 * @param literal <code>String</code> con el contenido del literal.
	 * @return <code>boolean</code>
	 */
	private boolean esLiteral(String literal) {
		// Leading spaces are ignored, so " $x" also counts as a key.
		Traza.traza(tr("esLiteral("+literal+") -> ")+ !literal.trim().startsWith(PREFIJO_CLAVE_LITERAL) );
		return !literal.trim().startsWith(PREFIJO_CLAVE_LITERAL);
	}
	
	/**
	 * Escapa los caracteres del literal.
	 * @param literal <code>String</code> con el contenido del literal.
	 * @return <code>String</code> con el literal escapado.
	 */
	private String escaparLiteral(String literal) {

		// Example: "Nombre: Ñu" gives "Nombredospuntos_NYu".
		String literalEscapado = literal.replace(PREFIJO_CLAVE_LITERAL, SEPARADOR_CLAVE_LITERAL);
		// Spaces become "_" because a space would end the key in a properties file.
		literalEscapado = literalEscapado.replaceAll(" ", "_");
		literalEscapado = literalEscapado.replaceAll("ñ","ny");
		literalEscapado = literalEscapado.replaceAll("Ñ","NY");
		literalEscapado = literalEscapado.replaceAll("á","a");
		literalEscapado = literalEscapado.replaceAll("é","e");
		literalEscapado = literalEscapado.replaceAll("í","i");
		literalEscapado = literalEscapado.replaceAll("ó","o");
		literalEscapado = literalEscapado.replaceAll("ú","u");
		literalEscapado = literalEscapado.replaceAll("Á","A");
		literalEscapado = literalEscapado.replaceAll("É","E");
		literalEscapado = literalEscapado.replaceAll("Í","I");
		literalEscapado = literalEscapado.replaceAll("Ó","O");
		literalEscapado = literalEscapado.replaceAll("Ú","U");
		// Other characters, such as "#" or "!", are left unchanged.
		literalEscapado = literalEscapado.replaceAll("\\:","dospuntos"); // los caracteres ':' y '=' no se admiten en el fichero de propiedades
		literalEscapado = literalEscapado.replaceAll("\\=","igual");

		return literalEscapado;
	}

	/**
	 * Carga las propiedades del fichero de literales en un mapa. 
	 * En el caso de que haya un fichero de literales pero falla al cargarse, se lanza una excepción con este error.
	 * @return <code>HashMap</code> con el conjunto de literales cargados.
	 * @throws ExcepcionPlugin con el mensaje de error obtenido.
	 */
	private HashMap<String, String> cargarPropiedadesLiterales(IResource recurso) throws ExcepcionPlugin {
		Traza.iniMetodo(tr("cargarPropiedadesLiterales"));
		
		// Stays empty when the properties file does not exist; that case is not an error.
		HashMap<String, String> mapa = new HashMap<>();
		
		// Obtener el camino completo del fichero de propiedades
		   // Fichero de propiedades iniciales, donde deberán encontrarse todos los literales a procesar
		
		String aplicacion = recurso.getProject().getName();
		String ficheroLiterales = aplicacion.equals(PROYECTO_ARIES) ? RECURSO_LITERALES_ARIES : RECURSO_LITERALES; 
		
		String pathPropiedades = recurso.getProject().getLocation().toString() + "/" + Constantes.PATH_RELATIVO_RECURSOS + "/" + ficheroLiterales;
		
		Traza.traza(tr("pathPropiedades = " )+ pathPropiedades);		
		
		Properties literales = new Properties();
		// Cargar el fichero de literales en un mapa
		try {
			// Cargar las propiedades existentes
			literales.load(new FileInputStream(pathPropiedades));
			// Keys come from Properties, so their order is not the file order.
			Iterator iterador = literales.keySet().iterator(); 
			String claveLiteral, valorLiteral;
			while (iterador.hasNext()) {
				claveLiteral = (String)iterador.next();
				valorLiteral = literales.getProperty(claveLiteral);
				Traza.traza(tr("literal: ")+claveLiteral+"="+valorLiteral);
				mapa.put(claveLiteral, valorLiteral);
			}
		}
		catch(java.io.FileNotFoundException e) {
			// No se produce ningún error
		}
		catch (Exception e) {
			// Generar una excepción
			throw new ExcepcionPlugin("Excepcion al cargar fichero literales: "+e.getMessage());
		}
		
		Traza.finMetodo();
		return mapa;

	}
	
	/** Grabar la clave y su valor y contenido en el fichero de propiedades de la aplicación.
	 * @param mapaLiterales <code>TreeMap</code> con el mapa de literales a grabar.
	 * @param recurso Recurso seleccionado por el usuario en el explorador  <code>IResource</code>.
	 */
	private void generarFicheroInternacionalizacion(TreeMap<String, String> mapaLiterales, IResource recurso) {
		Traza.iniMetodo(tr("generarFicheroInternacionalizacion"));		
    	String claveLiteral, valorLiteral;
		Iterator iterador = mapaLiterales.keySet().iterator(); 

		BufferedWriter ficheroLiterales = null;

		// Dependiendo del proyecto generar uno u otro, en internacionalización
		String aplicacion = recurso.getProject().getName();
		// The same file that was loaded is overwritten entirely with the map contents.
		String ficheroInternacionalizacion = aplicacion.equals(PROYECTO_ARIES) ? RECURSO_LITERALES_ARIES : RECURSO_LITERALES;
		Traza.traza(tr("ficheroInternacionalizacion: ")+ficheroInternacionalizacion);

	    try {
			while( iterador.hasNext() ) {
				claveLiteral = (String)iterador.next();
				// The file is opened lazily: with no literals found the existing file is left
				// untouched.
				if( ficheroLiterales == null ) {
					InternacionalizacionAction.this.pathRelativoPropiedades = "/src/recursos/" + ficheroInternacionalizacion;
					InternacionalizacionAction.this.pathAbsolutoPropiedades = recurso.getProject().getLocation().toString() + pathRelativoPropiedades;
					// Relative path is recomputed as project name plus path, giving
					// "proyecto//src/recursos/..." with a double slash.
					InternacionalizacionAction.this.pathRelativoPropiedades = recurso.getProject().getName() + "/" + pathRelativoPropiedades;
					ficheroLiterales = new BufferedWriter(new FileWriter(pathAbsolutoPropiedades));
					Traza.traza(tr("ficheroLiterales: ")+pathAbsolutoPropiedades);
				}
				valorLiteral = mapaLiterales.get(claveLiteral);
				// Se escriben como los lee Properties.load (ISO-8859-1), con los caracteres no ASCII escapados.
				ficheroLiterales.write(escaparPropiedad(claveLiteral) + "=" + escaparPropiedad(valorLiteral) + "\n");
			}
			if( ficheroLiterales != null )
				ficheroLiterales.close();
	    }
	    catch (IOException e) {
			e.printStackTrace();
	    }
		Traza.finMetodo();
	}


	/**
	 * Escapa un texto para el fichero de propiedades: la barra invertida y los caracteres que no son ASCII imprimible.
	 * @param texto <code>String</code> a escapar.
	 * @return <code>String</code> con el texto escapado.
	 */
	private String escaparPropiedad(String texto) {
		StringBuilder ret = new StringBuilder();
		for (char c : texto.toCharArray()) {
			ret.append(c == '\\' ? "\\\\" : c < 0x20 || c > 0x7e ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		return ret.toString();
	}

	/**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		this.seleccion = selection;
	}

}
