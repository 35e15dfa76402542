package es.synonia.aries.plugin.util;

import org.eclipse.core.resources.IFile;
import org.eclipse.jdt.internal.ui.javaeditor.CompilationUnitEditor;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Da acceso al documento, fichero y selección de un editor (puede no haber editor).
 */
public class Editor {

	/** Editor envuelto. */
	private IEditorPart editor;

	/**
	 * Constructor.
	 * 
	 * @param editor editor envuelto, o null.
	 */
	public Editor(IEditorPart editor) {
		this.editor = editor;
	}

	/**
	 * Documento del editor.
	 * 
	 * @return documento, o null si no es un editor de texto.
	 */
	public IDocument getDocument() {
		// instanceof is false for null, so a missing editor also returns null; only text editors
		// have a document provider.
		if (!(editor instanceof ITextEditor)) {
			return null;
		}
		ITextEditor texto = (ITextEditor) editor;
		return texto.getDocumentProvider().getDocument(texto.getEditorInput());
	}

	/**
	 * Fichero que se edita.
	 * 
	 * @return fichero, o null.
	 */
	public IFile getFile() {
		if (editor == null) {
			return null;
		}
		IEditorInput entrada = editor.getEditorInput();
		// Inputs not backed by a workspace file return null instead of failing.
		return entrada instanceof IFileEditorInput ? ((IFileEditorInput) entrada).getFile() : null;
	}

	/**
	 * Proveedor de la selección del editor.
	 * 
	 * @return proveedor de selección, o null.
	 */
	public ISelectionProvider getSelectionProvider() {
		// Guards only against a missing editor; an editor always has a site to ask.
		return editor == null ? null : editor.getSite().getSelectionProvider();
	}

	/**
	 * Editor Java.
	 * 
	 * @return el editor Java, o null si no lo es.
	 */
	public CompilationUnitEditor getCompilationUnitEditor() {
		// Returns null both for a missing editor and for an editor that is not a Java editor.
		return editor instanceof CompilationUnitEditor ? (CompilationUnitEditor) editor : null;
	}
}
