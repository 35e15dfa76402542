/*
 * Extends the standard XML content assist so that, while an attribute value is being typed, extra
 * proposals come from the project's Java entity sources under "<project>/src". Each request first
 * collects alias-to-class mappings from the document's top-level alias elements. If the typed
 * value ends with a dot, the dotted path is resolved segment by segment through field types in
 * those sources, and the fields of the final type and of its direct superclass are proposed.
 * Otherwise, when the attribute being edited is "id" and the value has no dot, the aliases and the
 * entity file names in the default entity package are proposed. Sources are found by building
 * workspace paths such as "app/src/es/x/Cliente.java" and turning them into JDT compilation units.
 */
package es.synonia.aries.plugin.xml.ui;

import es.synonia.aries.plugin.Activator;
import es.synonia.aries.plugin.util.Traza;
import es.synonia.aries.plugin.util.Utilidades;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.graphics.Image;
import org.eclipse.wst.sse.core.StructuredModelManager;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.eclipse.wst.sse.core.internal.provisional.text.IStructuredDocumentRegion;
import org.eclipse.wst.sse.core.internal.provisional.text.ITextRegion;
import org.eclipse.wst.sse.core.internal.provisional.text.ITextRegionList;
import org.eclipse.wst.sse.ui.internal.contentassist.CustomCompletionProposal;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMNode;
import org.eclipse.wst.xml.core.internal.regions.DOMRegionContext;
import org.eclipse.wst.xml.ui.internal.contentassist.ContentAssistRequest;
import org.eclipse.wst.xml.ui.internal.contentassist.XMLContentAssistProcessor;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Procesador de asistencia al contenido para ficheros de pantalla xml.
 * <p>
 * Se amplian las funciones de asistencia de XMLContentAssistProcessor para xml de Eclipse.
 * <p>
 * A continuación se indican las funcionalidades incluidas.
 * <ul>
 * <li>Se obtienen todos los alias de pantalla definidos.</li>
 * <li>Al introducir un valor en el atributo id se ofrece una lista con los alias y las entidades existentes (solo para las entidades internas).</li>
 * <li>Al introducir un texto terminado en "." se ofrecen los campos de la entidad indicada.</li>
 * </ul>
 *
 */
public class ProcesadorAsistenteContenidoPantallaXML extends XMLContentAssistProcessor {
	/**
	 * Top-level "alias" elements map their "id" value to the class named in "ref"; "id" is also
	 * the attribute whose values get alias and entity proposals.
	 */
	private static final String TAG_ALIAS = "alias";
	private static final String ATRIBUTO_IDENTIFICADOR_ENTIDAD = "id";
	private static final String ATRIBUTO_REFERENCIA_ENTIDAD = "ref";
	/**
	 * Only files with this extension in the entity folder are offered as entities.
	 */
	private static final String EXTENSION_RECURSO_ENTIDAD = "java";
	/**
	 * getInfoCampo looks for this text in a getter's source and reads the length and scale
	 * properties from it to enrich the field description.
	 */
	private static final String ANOTACION_LONGITUD = "@Column";
	private static final String PROPIEDAD_LENGTH = "length";
	private static final String PROPIEDAD_DECIMALES = "scale";

	/**
	 * Devuelve el paquete de la clase pasada como parámnetro
	 * @param nombreClase
	 * @return
	 *
	 */
	private String getPaqueteDeClase(String nombreClase) {
		// Strips the simple name returned by Utilidades.verSoloNombre, together with the dot
		// before it, and converts the rest to a path. If that name is "Cliente", "es.x.Cliente"
		// becomes "es/x". A name without a dot comes back unchanged, and the only caller passes
		// dotted names.
		String ret = nombreClase;
  	  	// Procesar el paquete
		if (ret.contains(".")) {
			String soloNombre = Utilidades.verSoloNombre(ret);
  	  		ret = ret.substring(0, nombreClase.length() - soloNombre.length() - 1);
  	  		ret = ret.replace(".", "/");
		}
		return ret;
	}
	/**
	 * Devuelve el proyecto asociado al fichero en curso de edición
	 * @param document
	 * @return
	 *
	 */
	public static IProject getProyecto(IDocument document) {
	    // Treats the first segment of the structured model's base location as the project name.
	    // Returns null when the document has no existing model, the model has no base location, or
	    // the path is empty.
	    IStructuredModel model = null;
	    try {
	        // Only looks up a model already loaded for this document and does not create one. A
	        // successful lookup holds a read reference that must be released.
	        model = StructuredModelManager.getModelManager().getExistingModelForRead(document);
	        if (model == null)
	            return null;

	        String baseLocation = model.getBaseLocation();
	        if (baseLocation == null)
	            return null;

	        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
	        IPath path = new Path(baseLocation);
	        if (path.segmentCount() <= 0)
	            return null;

	        return root.getProject(path.segment(0));
	    } finally {
	        // Releasing in finally balances the read reference on every return path, including the
	        // early null returns.
	        if (model != null)
	            model.releaseFromRead();
	    }
	}
	/*
	 * Añade la asistencia para los valores de los atributos
	 */
	@Override
	protected void addAttributeValueProposals(ContentAssistRequest request) {
		Traza.iniMetodo("addAttributeValueProposals 1");
		// The standard XML proposals are added first, and the custom ones below are appended to
		// the same request.
		super.addAttributeValueProposals(request);
		HashMap<String, String> alias = getAlias(request);
		// Leer nombre de atributo actual
	    IDOMNode node = (IDOMNode) request.getNode();
		// The node's first structured region is its start tag. The loop below walks back from the
		// region being completed to the nearest attribute-name region to learn which attribute is
		// being edited.
		IStructuredDocumentRegion openEnd = node.getFirstStructuredDocumentRegion();
	    ITextRegionList openRegions = openEnd.getRegions();
	    int i = openRegions.indexOf(request.getRegion());

	    // The completed region is not part of the start tag, so there is no attribute value to
	    // complete here.
	    if (i < 0) return;
	    ITextRegion nameRegion = null;
	    // If no attribute name precedes the region, the loop leaves nameRegion on the tag's first
	    // region, whose text will not match "id".
	    while (i >= 0) {
	     nameRegion = openRegions.get(i--);
	      if (nameRegion.getType() == DOMRegionContext.XML_TAG_ATTRIBUTE_NAME) {
	       break;
	      }
	    }
	    String regionText = openEnd.getText(nameRegion);
	    String matchString = request.getMatchString();
	    if (matchString == null) matchString = "";
	    int replacementBegin = request.getReplacementBeginPosition();
	    if (matchString.length() > 0) {
		    // The match string includes the opening quote. Dropping it and moving the insertion
		    // point one place right makes proposals go after the quote: a value typed as "cli
		    // yields the match cli and a start just past the quote.
		    if (matchString.startsWith("\"") || matchString.startsWith("'")) {
		    	matchString = matchString.substring(1);
		    	replacementBegin++;
		    }
	    }
	    IProject proyecto = null;
	    IStructuredDocumentRegion region = request.getDocumentRegion();
	    if (region != null) {
		    IDocument documento = region.getParentDocument(); 
		    proyecto = getProyecto(documento);
	    }
	    // Entity sources are located by workspace path, so the default entity package is turned
	    // into folder form, e.g. es.x.entidad into es/x/entidad.
	    String paqueteDefectoEntidad = Utilidades.buscarPaqueteEntidad(proyecto); 
	    paqueteDefectoEntidad = paqueteDefectoEntidad.replace('.', '/');
	    if (nameRegion != null) {
			// For a value like cliente.direccion. the insertion point is moved past all of the
			// typed text. The proposed field names are then inserted after the final dot without
			// replacing anything.
			if (matchString.endsWith(".")) {
			    replacementBegin += matchString.length();
			    // The path overload already proposes the fields declared in the last resolved type
			    // and returns that type's superclass name. Adding the superclass fields here makes
			    // inherited fields show as well, one level up only.
			    String claseBase = addAttributeValueProposals(request,alias,proyecto,paqueteDefectoEntidad,matchString,replacementBegin);
			    if ((claseBase != null) && (claseBase.length() > 0)) {
			    	// Añadir compeltado basado en claseBase
			    	addAttributeValueProposals(request,proyecto,paqueteDefectoEntidad,claseBase,replacementBegin);
			    }
			} else if (regionText.equals(ATRIBUTO_IDENTIFICADOR_ENTIDAD) && (matchString.indexOf(".") < 0)) {
				if (matchString.startsWith("\"")) {
					replacementBegin++;
				}
			    // Aliases and entity names are inserted at this position with zero replacement
			    // length and are not filtered by the typed prefix.
			    addAttributeValueProposals(request,alias,proyecto,paqueteDefectoEntidad,replacementBegin);
			}
	    }
	Traza.finMetodo();
	}
	/**
	 * Adds one proposal per alias, shown as "key (alias de target)", and then one per Java file
	 * found directly in "<project>/src/<default entity package>". All proposals have relevance 800
	 * and place the cursor after the inserted text.
	 */
	private void addAttributeValueProposals(ContentAssistRequest request,HashMap alias, IProject proyecto, String paqueteDefectoEntidad, int posicion) {
		Traza.iniMetodo("addAttributeValueProposals 2");
		Image imagen;
		
		// La imagen es la del registro del plugin, que la crea una sola vez y la libera al cerrar.
		imagen = Activator.getDefault().getImageRegistry().get(Activator.IMAGEN_ARIES_ICO);
	    // Leer los alias
    	Iterator it = alias.entrySet().iterator();
    	while (it.hasNext()){
    		Map.Entry entidad = (Map.Entry)it.next();
    		String valor = (String)entidad.getKey(); 
    		String descripcion = (String)entidad.getKey()
    				+" (alias de "+((String)entidad.getValue())+")";
    		// The cursor offset is relative to the insertion start, so the cursor ends right after
    		// the inserted alias.
    		int posicionCursor  = valor.length();
    		CustomCompletionProposal proposal = new CustomCompletionProposal(valor, 
    	    		posicion, 
    	    		0, 
    	    		posicionCursor, 
    	    		imagen,
    	    		descripcion, 
    	    		null,
    	    		null, 
    	    		800);
    	    request.addProposal(proposal);
    	}


		// Paquete base de las entidades 
		String pathRelativoEntidad = proyecto.getName()
				+ "/src/"+paqueteDefectoEntidad;
		// The path is workspace-relative. Only direct members are listed, and subfolders are
		// skipped by the file-type check.
		IFolder carpetaEntidades = ResourcesPlugin.getWorkspace().getRoot().getFolder(new Path(pathRelativoEntidad));
		if(carpetaEntidades.exists()) {
		      try {
				IResource[] recursos = carpetaEntidades.members();
				for (int i=0;i<recursos.length;i++) {
					if (recursos[i].getType() == IResource.FILE) {
						String nombreEntidad = recursos[i].getName();
						String extension = recursos[i].getFileExtension();
						if ((extension != null) && (extension.length() > 0)) {
							// For "Cliente.java", cutting the extension "java" leaves "Cliente.";
							// the next step lower-cases the first letter and drops the final
							// character, giving "cliente".
							if (extension.equals(EXTENSION_RECURSO_ENTIDAD)) {
								// Eliminar la extensión (el punto se quita en la línea siguiente)
								nombreEntidad = nombreEntidad.substring(0,nombreEntidad.length()-extension.length());
								// Poner primera minúscula
								nombreEntidad = nombreEntidad.substring(0, 1).toLowerCase() + nombreEntidad.substring(1,nombreEntidad.length()-1);
						  		int posicionCursor  = nombreEntidad.length();
						  		CustomCompletionProposal proposal = new CustomCompletionProposal(nombreEntidad, 
						  	    		posicion, 
						  	    		0, 
						  	    		posicionCursor, 
						  	    		imagen,
						  	    		nombreEntidad, 
						  	    		null,
						  	    		null, 
						  	    		800);
						  	    request.addProposal(proposal);
							}
						}
					}
				}
		      } catch (Exception e) {
				// A failure while listing the folder stops the entity proposals, but alias
				// proposals already added stay in the request.
				e.printStackTrace();
		      }
		}
	Traza.finMetodo();
	}
	/**
	 * Resolves a dotted value such as cliente.direccion. one segment per dot. The first segment,
	 * after alias substitution, names a class; each later segment names a field of the type
	 * reached so far, and that field's declared type becomes the next class. If Cliente has a
	 * field direccion of type Direccion, tipo ends as "Direccion", its fields are proposed, and
	 * the superclass of Direccion is returned. Text after the last dot is ignored.
	 */
	private String addAttributeValueProposals(ContentAssistRequest request,HashMap<String,String> alias, IProject proyecto, String paqueteDefectoEntidad, String textoAsistencia, int posicion) {
		Traza.iniMetodo("addAttributeValueProposals 3");
	    String elemento = textoAsistencia;
		String claseActual = textoAsistencia;
		String pendiente = textoAsistencia;
		String tipo= "";
		String claseBase = "";
		int pos = 0;
		int indice=0;
	    String paqueteEntidad = paqueteDefectoEntidad;
	    while ((pos =pendiente.indexOf(".")) >= 0) {
	    	// Reset on each segment, so the returned superclass always belongs to the type of the
	    	// last segment.
	    	claseBase = "";
	    	elemento = pendiente.substring(0,pos);
	    	pendiente = pendiente.substring(pos+1);
		    // The first segment may be an alias. If its target is fully qualified, that package
		    // replaces the default one for every later lookup in the path.
		    if (indice == 0) {
		    	claseActual = elemento;
		    	if (alias.containsKey(claseActual)) {
		    		claseActual = alias.get(claseActual);
		    	}
			    tipo = claseActual;
			    String soloClase = tipo;
			    if (soloClase.contains(".")) {
			    	paqueteEntidad = getPaqueteDeClase(soloClase);
			    	soloClase = Utilidades.verSoloNombre(soloClase);
			    }
			    ICompilationUnit unidadCompilacion = getUnidadCompilacion(proyecto,soloClase,paqueteEntidad);
			    if (unidadCompilacion != null) {
			    	IType tipoBase;
					try {
						tipoBase = unidadCompilacion.findPrimaryType();
						if (tipoBase != null) {
							claseBase = tipoBase.getSuperclassName();
						}
					} catch (JavaModelException e) {
						e.printStackTrace();
					}
			    }
		    } else {
		    	// tipo holds the type name reached by the previous segment. It is cleared so that
		    	// it stays empty when this field cannot be resolved.
		    	claseActual = tipo;
		    	tipo = "";
		    	IType tipoCampo = getTipoCampo(claseActual,elemento,proyecto,paqueteEntidad);
			    if (tipoCampo != null) {
			    	// getField returns a handle even for a missing field, hence the exists check
			    	// before its type signature is read.
			    	IField campo = tipoCampo.getField(elemento);
			    	try {
						if (campo.exists()) {
				    		// Signature.toString renders the declared field type as written, e.g.
				    		// "Direccion", which is then looked up as a class file in the current
				    		// entity package.
				    		tipo = Signature.toString(campo.getTypeSignature());
						    ICompilationUnit unidadCompilacion = getUnidadCompilacion(proyecto,tipo,paqueteEntidad);
						    if (unidadCompilacion != null) {
						    	IType tipoBase;
								tipoBase = unidadCompilacion.findPrimaryType();
								if (tipoBase != null) {
									claseBase = tipoBase.getSuperclassName();
								}
						    }
			    		} else {
			    			// Leer en la superclase
				    		claseActual = tipoCampo.getSuperclassName();
				    		tipoCampo = getTipoCampo(claseActual,elemento,proyecto,paqueteEntidad);
				    		if (tipoCampo != null) {
						    	campo = tipoCampo.getField(elemento);
				    			if (campo.exists()) {
						    		tipo = Signature.toString(campo.getTypeSignature());
								    ICompilationUnit unidadCompilacion = getUnidadCompilacion(proyecto,tipo,paqueteEntidad);
								    if (unidadCompilacion != null) {
								    	IType tipoBase;
										tipoBase = unidadCompilacion.findPrimaryType();
										if (tipoBase != null) {
											claseBase = tipoBase.getSuperclassName();
										}
								    }
				    			}
				    		}
						}
			    	} catch (Exception e) {
						e.printStackTrace();
					}
			    }
		    }
	    	indice += 1;
	    }
	    // Fields are proposed only when the last segment resolved to a type name.
	    if (tipo != "") {
		    addAttributeValueProposals(request,proyecto,paqueteEntidad,tipo,posicion);
	    }
	    
	Traza.traza("Devuelve claseBase = "+claseBase);
	Traza.finMetodo();
	return claseBase;
	}
	/**
	 * Returns the primary type of the class file for the simple name of clase in the entity
	 * package; the caller looks the field up in it. The result is null when the file is missing or
	 * the lookup fails.
	 */
	private IType getTipoCampo(String clase, String nombreCampo, IProject proyecto, String paqueteEntidad) {
		Traza.iniMetodo("getTipoCampo clase="+clase+" nombreCampo="+nombreCampo);
		IType tipoCampo  = null;
		
		String nombreClase = Utilidades.verSoloNombre(clase);
		ICompilationUnit unidadCompilacion = getUnidadCompilacion(proyecto,nombreClase,paqueteEntidad);
	    if (unidadCompilacion != null) {
		    try
			{
				tipoCampo = unidadCompilacion.findPrimaryType();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
	    } 
	    
		Traza.finMetodo();
		return tipoCampo;
	}
	/**
	 * Builds the path "<project>/src/<package>/<Class>.java" with the first letter capitalized, so
	 * project app, package es/x and class cliente give "app/src/es/x/Cliente.java". Returns null
	 * when no such file exists. clase must be non-empty.
	 */
	private ICompilationUnit getUnidadCompilacion(IProject proyecto, String clase, String paqueteEntidad) {
		Traza.iniMetodo("getUnidadCompilacion clase="+clase);
		ICompilationUnit unidadCompilacion = null;
		// Inlcuir "/" entre paquete y clase
		String nombreCompletoClase = paqueteEntidad+"/"+clase.substring(0, 1).toUpperCase()
		+ clase.substring(1, clase.length());
		// Añadir nombre proyecto y prefijo src
		String pathRelativoEntidad = proyecto.getName()
		+ "/src/"+nombreCompletoClase+".java";
		IFile ficheroRecurso = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(pathRelativoEntidad));
		if(ficheroRecurso.exists()) {
		    // The resource adapter is tried first, and JavaCore.create is the fallback for getting
		    // the compilation unit.
		    unidadCompilacion = (ICompilationUnit) 
				ficheroRecurso.getAdapter(IJavaElement.class);
		    if (unidadCompilacion == null) {
				IJavaElement elementoJava = JavaCore.create( (IResource) ficheroRecurso );
				if (elementoJava != null) {
				    unidadCompilacion = (ICompilationUnit) elementoJava;
				}
		    }
		}
	Traza.finMetodo();	
	return unidadCompilacion;
	}
	/**
	 * Obtiene todos los campos del bean de nombre "nombreClase" y los añade a "request" en "posicion" 
	 * @param request
	 * @param proyecto
	 * @param paqueteEntidad
	 * @param nombreClase
	 * @param posicion
	 * @return nombre de la superclase del bean
	 *
	 */
	private String addAttributeValueProposals(ContentAssistRequest request, IProject proyecto, String paqueteEntidad, String nombreClase, int posicion) {
		Traza.iniMetodo("addAttributeValueProposals 4");
		Image imagen;

		String nombreCompletoClase = nombreClase;
		// Prefijar paquete base de entidades
		if (nombreClase.indexOf(".") >= 0) {
			nombreCompletoClase = nombreCompletoClase.replace('.', '/');
		} else {
			// Primera en mayúsculas
			String nombreClaseMayuscula = nombreClase.substring(0, 1).toUpperCase()
					+ nombreClase.substring(1, nombreClase.length());
			// Inlcuir "/" entre paquete y clase
			nombreCompletoClase = paqueteEntidad+"/"+nombreClaseMayuscula;
		}
		// Añadir nombre proyecto y prefijo src
		String pathRelativoEntidad = proyecto.getName()
				+ "/src/"+nombreCompletoClase+".java";
		String claseBase = "";
		IFile ficheroRecurso = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(pathRelativoEntidad));
		if(ficheroRecurso.exists()) {
		      ICompilationUnit unidadCompilacion = (ICompilationUnit) 
					ficheroRecurso.getAdapter(IJavaElement.class);
		      if (unidadCompilacion == null) {
					IJavaElement elementoJava = JavaCore.create( (IResource) ficheroRecurso );
					if (elementoJava != null) 
					{
					  unidadCompilacion = (ICompilationUnit) elementoJava;
					}
		      }
		      if (unidadCompilacion != null) {
		    		IType tipo;
					try {
						tipo = unidadCompilacion.findPrimaryType();
						// The superclass name is read before the fields so that the caller can add
						// inherited fields next.
						claseBase = tipo.getSuperclassName();
			      		imagen = Activator.getDefault().getImageRegistry().get(Activator.IMAGEN_ARIES_ICO);
			      		IField[] campos = unidadCompilacion.findPrimaryType().getFields();
			      		for (int j=0;j<campos.length;j++){
				    	    // getFields lists only the fields declared in this type, so inherited
				    	    // ones come from the caller's superclass pass. Static fields are left
				    	    // out.
				    	    if (!Flags.isStatic(campos[j].getFlags())) { 
				    	    	// Añadir nombre del campo
				    	    	String valor = campos[j].getElementName();
				    	  		// The no-argument getter "get" plus the capitalized field name is
				    	  		// the method whose source getInfoCampo scans; field importe maps
				    	  		// to getImporte.
				    	  		IMethod metodo = unidadCompilacion.findPrimaryType().getMethod("get"+
				    	    			valor.substring(0,1).toUpperCase()+
				    	    			valor.substring(1),new String[0]); 
						  		int posicionCursor  = valor.length();
						  		// A String field nombre whose getter carries @Column(length = 50)
						  		// is shown as "nombre (String 50)".
						  		String descripcion = valor+" ("+Signature.toString(campos[j].getTypeSignature())
						  				+getInfoCampo(metodo)+")";
						  		CustomCompletionProposal proposal = new CustomCompletionProposal(valor, 
						  	    		posicion, 
						  	    		0, 
						  	    		posicionCursor, 
						  	    		imagen,
						  	    		descripcion, 
						  	    		null,
						  	    		null, 
						  	    		800);
						  	    request.addProposal(proposal);
				    	    }
			      		}
			      		
					} catch (Exception e) {
						e.printStackTrace();
					} 
		      }
		    }
		Traza.finMetodo();	
		return claseBase;
	}
	/**
	 * Only direct children of the root element are examined, and only alias elements that have
	 * both id and ref count. A repeated id keeps the last ref.
	 */
	private HashMap<String,String> getAlias(ContentAssistRequest request) {
		Traza.iniMetodo("getAlias");
		HashMap<String,String>alias = new HashMap<>();
	    Document documento = request.getNode().getOwnerDocument();  
	    Node nodoDocumento = documento.getDocumentElement();
	    NodeList nodos = nodoDocumento.getChildNodes() ;
	    if (nodos != null) {
	    	for (int i=0;i < nodos.getLength();i++) {
	    		if (nodos.item(i).getNodeType() == Node.ELEMENT_NODE) {
		    		String nombre = nodos.item(i).getNodeName();
		    		if (nombre.equals(TAG_ALIAS)) {
			    		NamedNodeMap atributos = nodos.item(i).getAttributes();
			    		Node nodoAlias = atributos.getNamedItem(ATRIBUTO_IDENTIFICADOR_ENTIDAD);
			    		Node nodoReferencia = atributos.getNamedItem(ATRIBUTO_REFERENCIA_ENTIDAD);
			    		if ((nodoAlias != null) && (nodoReferencia != null)) {
			    			alias.put(nodoAlias.getNodeValue(),nodoReferencia.getNodeValue());
			    		}
		    		}
	    		}
	    	}
	    }
	Traza.finMetodo();
	return alias;
	}
	private String getInfoCampo(IMethod metodo) {
		String info = "";
		String longitud = "";
		String decimales = "";
		String fuente = "";
		try {
			fuente = metodo.getSource();
			String[] lineas = fuente.split("\n");
			for (int i=0;i<lineas.length;i++) {
				String linea = lineas[i].trim();
				// Ver si está la marca de columna
				if (linea.indexOf(ANOTACION_LONGITUD) >= 0) {
					int posicion = linea.indexOf("(");
					if (posicion >= 0) {
						// Coger la info
						linea = linea.substring(posicion+1);
						posicion = linea.indexOf(")");
						if (posicion >= 0) {
							linea = linea.substring(0,posicion);
							// Procesar las propiedades
							String[] propiedades = linea.split(",");
							for (int j=0;j<propiedades.length;j++) {
								String propiedad = propiedades[j].trim();
								posicion = propiedad.indexOf("=");
								if (posicion >= 0) {
									String nombrePropiedad = propiedad.substring(0, posicion).trim();
									if (nombrePropiedad.equals(PROPIEDAD_LENGTH)) {
										if (propiedad.length() > posicion+1) {
											longitud = " "+propiedad.substring(posicion+1).trim();
										}
									} else if (nombrePropiedad.equals(PROPIEDAD_DECIMALES)) {
										if (propiedad.length() > posicion+1) {
											decimales = ", "+propiedad.substring(posicion+1).trim();
										}
									}
								}
							}
						}
					}
					// Only the first line mentioning the annotation is considered, whether or not
					// it held usable properties.
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (longitud.length() > 0) {
			info = longitud;
			if (decimales.length() > 0) {
				info += decimales;
			}
		}
		Traza.traza("getInfoCampo "+metodo.getElementName()+" -> "+info);
		return info;
	}
}
