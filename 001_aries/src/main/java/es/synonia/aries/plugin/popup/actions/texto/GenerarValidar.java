/*
 * Adds a validar<Name> method returning null to the primary type for each chosen input component,
 * then imports the validation types those methods use. Its processor keeps seven element kinds and
 * the dialog starts empty. generarCodigo creates the methods through the Java model and returns
 * null, so nothing is inserted at the caret. actualizarCodigo runs the base step first, then walks
 * the selection again to decide which parameter types need importing.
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
public class GenerarValidar extends GenerarCodigoSeleccionados {

	/**
	 * Procesador del fichero XML para manejar solo los componentes deseados.
	 */
	private class ProcesadorXmlValidar extends ProcesadorXml {

		@Override
		protected boolean tratarElemento( Element elemento) {
			// The base filter runs first; then only the exact, case-sensitive node names below are
			// kept and anything else is dropped.
			if( !super.tratarElemento( elemento)) {
				return false;
			}
			String tipoComponente = elemento.getNodeName();
			if( "TextField".equals( tipoComponente)) {
				return true;
			}
			if( "CampoFecha".equals( tipoComponente)) {
				return true;
			}
			if( "SelectField".equals( tipoComponente)) {
				return true;
			}
			if( "TextArea".equals( tipoComponente)) {
				return true;
			}
			if( "CheckBox".equals( tipoComponente)) {
				return true;
			}
			if( "RadioButton".equals( tipoComponente)) {
				return true;
			}
			if( "CampoConBusqueda".equals( tipoComponente)) {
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
		_procesadorXml = new ProcesadorXmlValidar();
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
                Mensajes.AccionTexto_GenerarValidarTitulo,
                Mensajes.AccionTexto_GenerarValidarTexto);
	}
        
    @Override
	protected String generarCodigo() {
    	IType type = getITypePrincipal();
    	String[] seleccionados = Arrays.asList( _dialogo.getResult()).toArray( new String[0]);
    	for( int nc=0; nc<seleccionados.length; nc++) {
    		String nombre = seleccionados[nc];
            StringBuffer ret = new StringBuffer();
    		InfoComponente ic = _procesadorXml.getInfoComponente( nombre);
    		String nombreMetodo = "validar"+Utilidades.getNombreJava( nombre, true);
    		// A component with no table column gets an InfoValidacion parameter; one inside a
    		// table gets InfoValidacionCelda.
    		if( ic.getColTabla() == null) {
	   			linea1( ret, "public ErrorValidacion "+nombreMetodo+"(InfoValidacion info) {");
    		}
    		else {
	   			linea1( ret, "public ErrorValidacion "+nombreMetodo+"(InfoValidacionCelda info) {");
    		}
   			linea2( ret, "return null;");
   			linea1( ret, "}");
    		try {
    			// A null sibling appends at the end of the type; force false makes an existing
    			// method with the same signature throw, which is reported without stopping the
    			// loop.
    			type.createMethod( ret.toString(), null, false, null);
    		}
    		catch( JavaModelException e) {
       			mostrarError( Messages.format( Mensajes.AccionTexto_MetodoYaExiste, new String[]{nombreMetodo}));
    		}
    	}
    	return null;
    }
    
    @Override
	protected void actualizarCodigo() throws Exception {
    	// Runs generarCodigo, which creates the methods; its null result means no text is
    	// inserted.
    	super.actualizarCodigo();
    	boolean hayValidacionEnTabla = false;
    	boolean hayValidacionFueraDeTabla = false;
    	String[] seleccionados = Arrays.asList( _dialogo.getResult()).toArray( new String[0]);
    	for( int nc=0; nc<seleccionados.length; nc++) {
    		String nombre = seleccionados[nc];
    		InfoComponente ic = _procesadorXml.getInfoComponente( nombre);
    		if( ic.getColTabla() == null) {
    			hayValidacionFueraDeTabla = true;
    		}
    		else {
    			hayValidacionEnTabla = true;
    		}
    	}
    	// ErrorValidacion is always imported, the parameter types only when some chosen component
    	// used them; imports are added even when a method creation failed.
    	incluirImport( "es.synonia.aries.aplicacion.estructura.ErrorValidacion");
    	if( hayValidacionFueraDeTabla) {
        	incluirImport( "es.synonia.aries.aplicacion.estructura.InfoValidacion");
        }
        if( hayValidacionEnTabla) {
        	incluirImport( "es.synonia.aries.aplicacion.estructura.InfoValidacionCelda");
        }
    }

}
