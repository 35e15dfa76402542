package es.synonia.aries.plugin.popup.actions.texto;

import es.synonia.aries.plugin.popup.Mensajes;
import es.synonia.aries.plugin.util.DialogoArbolSeleccion;
import es.synonia.aries.plugin.util.Utilidades;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;

/**
 * Accion que se ejecuta sobre un editor de texto y genera una clase con
 * constantes para los identificadores de componentes.
 */
public class GenerarLiteralesComponentes extends GenerarCodigoSeleccionados {

	/**
	 * Marker lines that delimit the generated Constantes block; eliminarCodigoAnterior finds the
	 * block again by matching line endings against them.
	 */
	private static final String LINEA_INI = "/** Literales de componentes de la pantalla. */";
 	private static final String LINEA_FIN = "};";

    @Override
	protected void crearDialogoSeleccion( IType type) throws JavaModelException {
    	ArrayList<String> componentes = _procesadorXml.getNombresComponentes();
    	String[] disponibles = componentes.toArray( new String[componentes.size()]);
    	// Every component starts out selected, so by default the constants class covers the whole
    	// screen.
    	String[] seleccionados = componentes.toArray( new String[componentes.size()]);
        _dialogo = new DialogoArbolSeleccion(
        		Utilidades.getShell(),
        		getEditor().getCompilationUnitEditor(),
        		type,
                disponibles,
                seleccionados,
                Mensajes.AccionTexto_GenerarLiteralTitulo,
                Mensajes.AccionTexto_GenerarLiteralTexto);
	}
    
    @Override
    protected void actualizarCodigo() throws Exception {
    	// The previous Constantes block is removed first, so running again replaces it instead of
    	// adding a duplicate nested class.
    	eliminarCodigoAnterior();
		super.actualizarCodigo();
    }
    
    @Override
	protected String generarCodigo() {
    	IType type = getITypePrincipal();
        StringBuffer ret = new StringBuffer();
		linea1( ret, LINEA_INI);
		linea1( ret, "static final class Constantes {");
    	String[] seleccionados = Arrays.asList( _dialogo.getResult()).toArray( new String[0]);
    	for( int nc=0; nc<seleccionados.length; nc++) {
    		linea2( ret, "public static final String "+Utilidades.getNombreConstanteDeComponente( seleccionados[nc])+" = \""+seleccionados[nc]+"\";");
    	}
		linea2( ret, "private Constantes() {}");
		linea1( ret, LINEA_FIN);
    	// getMethod returns a handle even when the method does not exist, so this null check never
    	// stops the run. createType then fails if inicializar is missing, and that is reported
    	// through the catch.
    	IMethod metodoInicializar = type.getMethod( "inicializar", new String[0]);
    	if( metodoInicializar == null) {
   			mostrarError( Mensajes.AccionTexto_NoCompletarOperacion);
        	return null;
    	}
    	try {
    		// Inserts the class just before inicializar, with force set to true.
    		type.createType( ret.toString(), metodoInicializar, true, null);
    	}
    	catch( JavaModelException e) {
   			mostrarError( Mensajes.AccionTexto_NoCompletarOperacion);
    	}
    	return null;
    }

    /**
     * Elimina el bloque de una generación anterior: desde la línea que termina en LINEA_INI hasta la
     * primera línea posterior que termina en LINEA_FIN, con su fin de línea y la línea en blanco que la sigue.
     */
    private void eliminarCodigoAnterior() throws BadLocationException {
        IDocument doc = getEditor().getDocument();
    	int offsetIni = -1;
        for( int nl=0; nl<doc.getNumberOfLines(); nl++) {
            IRegion region = doc.getLineInformation( nl);
            String linea = doc.get( region.getOffset(), region.getLength());
            if( linea.endsWith( LINEA_INI)) {
            	offsetIni = region.getOffset();
            }
            else if( offsetIni >= 0 && linea.endsWith( LINEA_FIN)) {
            	int fin = region.getOffset()+doc.getLineLength( nl);
            	// Con la línea en blanco que createType pone entre el bloque y el método siguiente.
            	if( nl+1 < doc.getNumberOfLines() && doc.get( fin, doc.getLineLength( nl+1)).trim().length() == 0) {
            		fin += doc.getLineLength( nl+1);
            	}
            	doc.replace(offsetIni, fin-offsetIni, "");
            	return;
            }
        }
    }
        
}
