/*
 * Base class for editor actions that read the XML screen linked to the file open in the Java
 * editor, let the user pick components in a tree dialog, and then write code into that editor's
 * compilation unit. run drives the sequence. It resolves the active editor, document and file and
 * requires an empty selection. It then builds and runs the XML processor, checks that there are
 * components and finds the primary type. Finally it lets the subclass build the dialog, opens it,
 * and on OK calls actualizarCodigo. Subclasses supply crearDialogoSeleccion and generarCodigo, and
 * may override crearProcesadorXml to filter components or actualizarCodigo to edit the type
 * themselves. _procesadorXml must be processed before crearDialogoSeleccion reads its names, and
 * _dialogo must close with OK before its result is read.
 */
package es.synonia.aries.plugin.popup.actions.texto;

import es.synonia.aries.plugin.Activator;
import es.synonia.aries.plugin.popup.Mensajes;
import es.synonia.aries.plugin.util.DialogoArbolSeleccion;
import es.synonia.aries.plugin.util.Editor;
import es.synonia.aries.plugin.util.Traza;
import es.synonia.aries.plugin.util.Utilidades;

import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IImportDeclaration;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.ui.actions.SelectionConverter;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Accion que se ejecuta sobre un pagina de ARIES y
 * genera codigo para los componentes seleccionados.
 */
public abstract class GenerarCodigoSeleccionados implements IEditorActionDelegate {

    /**
     * Wrapper of the editor the action works on; setActiveEditor sets it and run replaces it with
     * one built from the workbench's active editor, so later steps use the editor current at run
     * time.
     */
    private Editor editor;
    private IFile file;
    /**
     * Analizador del XML y extractor de informacion sobre los componentes.
     */
    protected ProcesadorXml _procesadorXml;
    /**
     * Dialogo de seleccion de componentes.
     */
    protected DialogoArbolSeleccion _dialogo;
    /**
     * Prefixes trace messages with the class name, e.g. tr("run") gives
     * "GenerarCodigoSeleccionados run".
     */
    private String tr(String t) {
        return "GenerarCodigoSeleccionados "+t;
    }
    
    /**
     * Seleccion cambiada.
     */
    public void selectionChanged(IAction action, ISelection selection) {
    }

    /**
     * Notificacion de que se ha seleccionado un editor en pantalla.
     */
    public void setActiveEditor(IAction targetAction, IEditorPart targetEditor) {
        Traza.traza(tr("setActiveEditor"));
        // A null editor leaves the previous wrapper in place.
        if (targetEditor == null) {
            return;
        }
        editor = new Editor(targetEditor);
    }

    /**
     * Editor activo.
     * 
     * @return editor activo.
     */
    private IEditorPart getActiveEditor() {
        Traza.traza(tr("getActiveEditor"));
        // Walks window, page, editor in turn and returns null as soon as any of them is missing.
        final IWorkbenchWindow window = Activator.getDefault().getWorkbench().getActiveWorkbenchWindow();
        if (window != null) {
            final IWorkbenchPage page = window.getActivePage();
            if (page != null) {
                return page.getActiveEditor();
            }
        }

        return null;
    }

    /**
     * Ejecuta la accion en la posicion del cursor.
     * 
     * @param action accion a ejecutar.
     */
    public void run(IAction action) {
    	// Every early exit must pair Traza.iniMetodo with Traza.finMetodo.
    	Traza.iniMetodo(tr("run"));
        if (action == null) {
            Traza.traza("accion == null -> termino");
            Traza.finMetodo();
        	return;
        }
        editor = new Editor(getActiveEditor());
        if (editor == null) {
            Traza.traza("editor == null -> termino");
            Traza.finMetodo();
        	return;
        }
        IDocument doc = editor.getDocument();
        if (doc == null) {
            Traza.traza("documento == null -> termino");
            Traza.finMetodo();
        	return;
        }
        IFile fichero = getFile();
        if (fichero == null) {
            Traza.traza("fichero == null -> termino");
            Traza.finMetodo();
        	return;
        }
        // The code is inserted at the caret, so any selected text aborts the run with an error;
        // getSeleccion casts the provider's selection, so it must be a text selection.
        if (getSeleccion().getLength() > 0) {
            Traza.traza("hay algo seleccionado -> termino");
            Traza.finMetodo();
        	mostrarError(Mensajes.AccionTexto_SeleccionIncorrecta);
        	return;
        }
        // Any exception from parsing, the dialog or code generation lands in the catch, which
        // shows a generic error and still reaches the closing trace.
        try {
        	// A new processor is built on each run so no components from an earlier screen
        	// survive; subclasses override this to filter elements.
        	crearProcesadorXml();
            String pathXml = Utilidades.getPathFicheroXml( fichero);
            _procesadorXml.procesar(pathXml);
            ArrayList<String> componentes = _procesadorXml.getNombresComponentes();
            if (componentes.size() == 0) {
                mostrarError(Mensajes.AccionTexto_NoComponentes);
                Traza.finMetodo();
                return;
            }
            // findPrimaryType gives the top-level type named after the compilation unit, or null,
            // which is reported as a wrong selection.
            IType type = getITypePrincipal();
            if (type == null) {
                mostrarError(Mensajes.AccionTexto_SeleccionIncorrecta);
                Traza.finMetodo();
                return;
            }
            // The subclass must assign _dialogo here; open blocks until the user closes it.
            crearDialogoSeleccion(type);
            int dialogResult = _dialogo.open();
            // Cancelling just returns through the normal end of run.
            if (dialogResult == Dialog.OK) {
                Object[] selected = _dialogo.getResult();
                if (selected == null) {
                    Traza.finMetodo();
                    return;
                }
                // Reached only after OK with a non-null result, which generarCodigo and subclass
                // overrides read back from _dialogo.getResult.
                actualizarCodigo();
            }
        } catch (Exception e) {
            mostrarError(Mensajes.AccionTexto_NoCompletarOperacion);
        }
        Traza.traza("Termina run");
        Traza.finMetodo();
    }

    /**
     * Inserts the generated text at the caret, preceded by a CRLF; a null result means the
     * subclass already edited the type through the Java model, so nothing is inserted. run has
     * checked the selection length is 0, so the replace removes no text.
     */
    protected void actualizarCodigo() throws Exception {
    	Traza.iniMetodo("actualizarCodigo");
        String nuevoCodigo = generarCodigo();
        if (nuevoCodigo != null) {
        	getEditor().getDocument().replace(getSeleccion().getOffset(), 0, "\r\n"+nuevoCodigo);
        }
    	Traza.finMetodo();
    }

    /**
     * Crea el procesador XML a usar para el analisis de la pantalla.
     */
    protected void crearProcesadorXml() {
        Traza.traza("crearProcesadorXml");
    	_procesadorXml = new ProcesadorXml();
    }
        
    /**
     * Crea un dialogo de seleccion.
     * 
     * @throws JavaModelException
     */
    abstract protected void crearDialogoSeleccion(IType type) throws JavaModelException;
    
    /**
     * Genera el codigo para los componentes seleccionados.
     * 
     * @return codigo generado.
     */
    abstract protected String generarCodigo();
    
    /**
     * Editor con acceso al codigo.
     * 
     * @return editor.
     */
    protected Editor getEditor() {
        Traza.traza("getEditor");
        return this.editor;
    }
    
    /**
     * Fichero asociado al editor.
     * 
     * @return fichero.
     */
    protected IFile getFile() {
        Traza.traza("getFile");
        // Returns the stored file when set, otherwise the editor's file; null when neither is
        // available, which run treats as a reason to stop.
        IFile myFile = this.file;
        if (myFile == null && editor != null) {
            myFile = this.editor.getFile();
        }
        return myFile;
    }

    /**
     * Seleccion realizada sobre el editor.
     * 
     * @return seleccion.
     */
    protected ITextSelection getSeleccion() {
        Traza.traza("getSeleccion");
        // Needs editor set and a provider whose selection is an ITextSelection, otherwise the cast
        // fails.
        return (ITextSelection) editor.getSelectionProvider().getSelection();
    }

    protected void mostrarError(String error) {
        MessageDialog.openError(Utilidades.getShell(), Mensajes.AccionTexto_Titulo, error);
    }

    /**
     * Appends one tab-indented line ending in CRLF, e.g. linea1(sb, "}") adds "\t}\r\n"; linea2
     * does the same with two tabs for body lines.
     */
    protected void linea1( StringBuffer sb, String texto) {
        sb.append( "\t"+texto+"\r\n");
    }

    protected void linea2( StringBuffer sb, String texto) {
        sb.append( "\t\t"+texto+"\r\n");
    }
    
    protected ICompilationUnit getICompilationUnit() {
        ICompilationUnit icu = 
        	SelectionConverter.getInputAsCompilationUnit( editor.getCompilationUnitEditor());
        return icu;
    }

    protected IType getITypePrincipal() {
        ICompilationUnit icu = 
        	SelectionConverter.getInputAsCompilationUnit( editor.getCompilationUnitEditor());
        // A null compilation unit from the editor input throws here; within run that lands in the
        // catch.
        IType type = icu.findPrimaryType();
        return type;
    }
    
    /**
     * Adds an import unless one with exactly this name exists; the comparison is on the full text,
     * so an on-demand import "a.b.*" does not match "a.b.C" and a separate import is added.
     */
    protected void incluirImport( String textoImport) throws JavaModelException {
    	ICompilationUnit icu = getICompilationUnit();
		IImportDeclaration[] vImports = icu.getImports();
		for( int ni=0; ni<vImports.length; ni++) {
			if( vImports[ni].getElementName().equals( textoImport)) {
				return;
			}
		}
        // With null sibling and monitor, JDT places the import itself and reports no progress.
        icu.createImport(textoImport, null, null);
    }
    
}
