/*
 * For each chosen component, declares a private field of the component's type and imports that
 * type when the project holds it. It then appends an assignment from getComponent(Constantes.X) to
 * the end of the inicializar method. It keeps the base processor unfiltered and overrides
 * actualizarCodigo to make all edits itself. The field, import and method go through the Java
 * model and the assignment through the editor document. Components are handled in dialog order; an
 * existing field or an inicializar without a closing brace stops the loop and leaves earlier
 * components' code in place.
 */
package es.synonia.aries.plugin.popup.actions.texto;

import es.synonia.aries.plugin.popup.Mensajes;
import es.synonia.aries.plugin.util.DialogoArbolSeleccion;
import es.synonia.aries.plugin.util.Traza;
import es.synonia.aries.plugin.util.Utilidades;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.ToolFactory;
import org.eclipse.jdt.core.compiler.IScanner;
import org.eclipse.jdt.core.compiler.ITerminalSymbols;
import org.eclipse.jdt.core.compiler.InvalidInputException;
import org.eclipse.jdt.core.search.IJavaSearchConstants;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.core.search.TypeNameRequestor;
import org.eclipse.jdt.internal.corext.util.Messages;

public class GenerarInstanciaComponente extends GenerarCodigoSeleccionados {

	/**
	 * Procesador del tipo de componente a partir del nombre.
	 */
	private class MiTypeNameRequestor extends TypeNameRequestor {

		/**
		 * Fully qualified names in the order the search reports them; the same name may appear
		 * more than once.
		 */
		private ArrayList<String> ltTiposEncontrados = new ArrayList<String>();
	
		public MiTypeNameRequestor() {
			super();
		}
	
		@Override
		public void acceptType(int modifiers, char[] packageName, char[] typeName,
				char[][] enclosingTypeNames, String path) {
			// Builds package + "." + simple name; enclosing type names are not included.
			ltTiposEncontrados.add( String.valueOf( packageName)+"."+String.valueOf( typeName));
			Traza.traza( "aniado tipoEncontrado = "+String.valueOf( packageName)+"."+String.valueOf( typeName));
		}
	
		ArrayList<String> getTiposEncontrados() {
			return ltTiposEncontrados;
		}
	
	}

	/**
	 * Localiza la posicion de la ultima llave de cierre del codigo de un metodo.
	 */
	private class LocalizadorFinMetodo {
	
		Integer posLlave = null;
	
		/**
		 * The scanner skips comments and whitespace, and braces inside string or char literals
		 * belong to those tokens, so only real '}' tokens count; each one overwrites posLlave,
		 * leaving the last. Example: for "void a() {\r\n}" it ends at 12. Malformed source throws
		 * InvalidInputException out of actualizarCodigo.
		 */
		public LocalizadorFinMetodo( String source) throws InvalidInputException {
	        IScanner scanner = ToolFactory.createScanner(false, false, false, false);
	        scanner.setSource( source.toCharArray());
	        while( true) {
	            int token = scanner.getNextToken();
	            // llave de cierre
	            if( token == ITerminalSymbols.TokenNameRBRACE) {
	            	posLlave = scanner.getCurrentTokenStartPosition(); 
	            }
	            // fin del codigo
	            if (token == ITerminalSymbols.TokenNameEOF) {
	                break;
	            }
	        }
		}
		
		public Integer getPos() {
			return posLlave;
		}
		
	}

    @Override
	protected void crearDialogoSeleccion( IType type) throws JavaModelException {
    	ArrayList<String> componentes = _procesadorXml.getNombresComponentes();
    	String[] disponibles = componentes.toArray( new String[componentes.size()]);
    	String[] seleccionados = new String[0];
        _dialogo = new DialogoArbolSeleccion(
        		Utilidades.getShell(),
        		getEditor().getCompilationUnitEditor(),
        		type,
                disponibles,
                seleccionados,
                Mensajes.AccionTexto_GenerarInstanciaComponenteTitulo,
                Mensajes.AccionTexto_GenerarInstanciaComponenteTexto);
	}
		
	@Override
	protected String generarCodigo() {
		return null;
	}

	/**
	 * Matches by name only, whatever the parameters; when none exists it appends an empty public
	 * void inicializar() to the type and returns that.
	 */
	private IMethod getMetodoInicializar( IType type) throws JavaModelException {
		IMethod[] metodos = type.getMethods();
		for( int i=0; i<metodos.length; i++) {
			IMethod metodo = metodos[i];
			if( metodo.getElementName().equals( "inicializar")) {
	        	return metodo;
			}
		}
		IMethod nuevo = type.createMethod( "public void inicializar() {\r\n}\r\n", null, false, null);
		return nuevo;
	}
	
	/**
	 * Keeps only the ASCII capitals of the type, lowercases them and appends the Java name of the
	 * component; e.g. type "CampoConBusqueda" gives the prefix "ccb" and "TextField" gives "tf".
	 */
	private String verNombreComponente( String nombre, String tipo) {
		String nuevoNombre = "";
		for( int i=0; i<tipo.length(); i++) {
			char letra = tipo.charAt( i);
			if( letra >= 'A' && letra <= 'Z') {
				nuevoNombre += letra;
			}
		}
		nuevoNombre = nuevoNombre.toLowerCase()+Utilidades.getNombreJava( nombre, true);
		return nuevoNombre;
	}

	@Override
	protected void actualizarCodigo() throws Exception {
    	IType type = getITypePrincipal();
    	String[] seleccionados = Arrays.asList( _dialogo.getResult()).toArray( new String[0]);
    	for( int nc=0; nc<seleccionados.length; nc++) {
			String tipo = _procesadorXml.getInfoComponente( seleccionados[nc]).getTipoFinal();
    		String nombreComponente = verNombreComponente( seleccionados[nc], tipo);
    		try {
    			// With force false, an existing field with this name makes JDT throw.
    			type.createField( "private "+tipo+" "+nombreComponente+";\r\n", null, false, null);
    		}
    		catch( JavaModelException e) {
    			mostrarError( Messages.format( Mensajes.AccionTexto_CampoYaExiste, new String[]{nombreComponente}));
    			// Stops all remaining components; fields and assignments already written stay.
    			break;
    		}
    		String nombre = verImportDeTipo( tipo);
    		if( nombre != null) {
    			incluirImport( nombre);
    		}
    		// Fetched again on each pass, so a method created in the first pass is reused by later
    		// ones.
    		IMethod metodoInicializar = getMetodoInicializar( type);
    		LocalizadorFinMetodo localizador = new LocalizadorFinMetodo( metodoInicializar.getSource());
    		// A method source without any '}' cannot take the assignment.
    		if( localizador.getPos() == null) {
       			mostrarError( Mensajes.AccionTexto_NoCompletarOperacion);
       			break;
    		}
    		// The scanner position is relative to the method source, so adding the method's start
    		// offset gives the brace's place in the document.
    		int off = metodoInicializar.getSourceRange().getOffset()+localizador.getPos();
    		String nuevoCodigo = "\t"+nombreComponente+" = ("+tipo+") getComponent(Constantes."+Utilidades.getNombreConstanteDeComponente(seleccionados[nc])+");\r\n\t}";
        	// Replaces just the one '}' with the tab-indented assignment followed by "\t}", so the
        	// method stays closed and the next component's line lands after this one.
        	getEditor().getDocument().replace( off, 1, nuevoCodigo);
    	}
	}

	/**
	 * Searches the project for types with this simple name. Matches under es.synonia.aries win
	 * over nextapp.echo ones, and any other match is ignored, which returns null and adds no
	 * import.
	 */
	private String verImportDeTipo( String tipo) throws JavaModelException {
		char[][] tiposBuscados = new char[1][];
		tiposBuscados[0] = tipo.toCharArray();
		MiTypeNameRequestor requestor = new MiTypeNameRequestor();
		IJavaProject project = getICompilationUnit().getJavaProject();
		IJavaSearchScope scope = SearchEngine.createJavaSearchScope( new IJavaElement[]{project});
		// A null package pattern matches types in any package; the call waits until the index is
		// ready.
		new SearchEngine().searchAllTypeNames( null, tiposBuscados, scope, requestor, IJavaSearchConstants.WAIT_UNTIL_READY_TO_SEARCH, null/*monitor*/);
		// Within each prefix, the first name in result order wins.
		for( int n=0; n<requestor.getTiposEncontrados().size(); n++) {
			String nombre = requestor.getTiposEncontrados().get( n);
			if( nombre.startsWith( "es.synonia.aries")) {
				return nombre;
			}
		}
		for( int n=0; n<requestor.getTiposEncontrados().size(); n++) {
			String nombre = requestor.getTiposEncontrados().get( n);
			if( nombre.startsWith( "nextapp.echo")) {
				return nombre;
			}
		}
		return null;
	}
		
}
