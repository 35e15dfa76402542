/*
 * Adds an empty public void do<Name>() method to the primary type for each Button component the
 * user ticks. Its processor keeps only Button elements and the dialog starts with nothing ticked.
 * generarCodigo creates the methods through the Java model and returns null, so the base class
 * inserts no text at the caret.
 */
package es.synonia.aries.plugin.popup.actions.texto;

import es.synonia.aries.plugin.popup.Mensajes;
import es.synonia.aries.plugin.util.DialogoArbolSeleccion;
import es.synonia.aries.plugin.util.Utilidades;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.corext.util.Messages;
import org.w3c.dom.Element;

/**
 * Accion que se ejecuta sobre una pagina de ARIES y
 * genera codigo para los componentes seleccionados.
 */
public class GenerarEjecutar extends GenerarCodigoSeleccionados {

	/**
	 * Procesador del fichero XML para manejar solo los componentes deseados.
	 */
	private class ProcesadorXmlEjecutar extends ProcesadorXml {

		@Override
		protected boolean tratarElemento( Element elemento) {
			// The base filter runs first; only elements it accepts and whose node name is exactly
			// "Button" are kept.
			if( !super.tratarElemento( elemento)) {
				return false;
			}
			String tipoComponente = elemento.getNodeName();
			if( "Button".equals( tipoComponente)) {
				return true;
			}
			return false;
		}

	}

	/**
	 * Crea el procesador XML a usar para el analisis de la pantalla.
	 */
	@Override
	protected void crearProcesadorXml() {
		_procesadorXml = new ProcesadorXmlEjecutar();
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
                Mensajes.AccionTexto_GenerarEjecutarTitulo,
                Mensajes.AccionTexto_GenerarEjecutarTexto);
	}
        
    @Override
	protected String generarCodigo() {
    	IType type = getITypePrincipal();
    	String[] seleccionados = Arrays.asList( _dialogo.getResult()).toArray( new String[0]);
    	for( int nc=0; nc<seleccionados.length; nc++) {
    		String nombre = seleccionados[nc];
            StringBuffer ret = new StringBuffer();
    		String nombreMetodo = "do"+Utilidades.getNombreJava( nombre, true);
   			linea1( ret, "public void "+nombreMetodo+"() {");
   			linea1( ret, "}");
    		try {
    			// A null sibling appends the method at the end of the type; with force false, an
    			// existing method with the same signature makes JDT throw, which is reported and
    			// the loop moves on to the next button.
    			type.createMethod( ret.toString(), null, false, null);
    		}
    		catch( JavaModelException e) {
       			mostrarError( Messages.format( Mensajes.AccionTexto_MetodoYaExiste, new String[]{nombreMetodo}));
    		}
    	}
    	return null;
    }
    
}
