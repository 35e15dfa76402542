package es.synonia.aries.plugin.util;

import es.synonia.aries.plugin.popup.Mensajes;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.corext.util.Messages;
import org.eclipse.jdt.internal.ui.dialogs.SourceActionDialog;
import org.eclipse.jdt.internal.ui.dialogs.StatusInfo;
import org.eclipse.jdt.internal.ui.javaeditor.CompilationUnitEditor;
import org.eclipse.jdt.internal.ui.viewsupport.BindingLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;

/**
 * Muestra un diálogo con el arbol de selección de contenidos.
 * 
 */

public class DialogoArbolSeleccion extends SourceActionDialog {

	
	/**
	 * Válida la selección.
	 * 
	 */
	private static class DialogoArbolSeleccionValidator implements ISelectionStatusValidator {
	
		/**
		 * Static, so every instance of the validator shares the total; the most recent dialog
		 * created sets it.
		 */
		private static int totalTextos = 0;
		
		public DialogoArbolSeleccionValidator(int entries) {
			totalTextos = entries;
		}
		
		public IStatus validate(Object[] selection) {
			
			int count = 0;
			
			// Equivalent to selection.length.
			for (int index = 0; index < selection.length; index++) {
				count++;
			}
			// At least one item must be selected; otherwise the dialog shows an error and blocks
			// acceptance.
			if (count == 0)
				return new StatusInfo(IStatus.ERROR, Mensajes.AccionTexto_SeleccionObligatoria);

			
			// Example: 2 selected out of 5 texts gives the message with "2" and "5".
			return new StatusInfo(IStatus.INFO, Messages.format(Mensajes.AccionTexto_Seleccionados, new String[] { String.valueOf(count), String.valueOf(totalTextos) }));
			
		}
	} 	
	
	
	/**
	 * Proveedor de contenidos. Es simple porque se proveen los textos.
	 * Ello se hace para evitar tener que crear toda una estructura de nodos con 
	 * etiquetas.
	 * 
	 */
	private static class DialogoArbolSeleccionContentProvider implements ITreeContentProvider {

		/**
		 * Flat list: the elements are the strings themselves, with no children or parent.
		 */
		String[] textos;
		
		public DialogoArbolSeleccionContentProvider(String[] pTextos) {
			textos = pTextos;
		}
		
		public Object[] getChildren(Object parentElement) {
			return new Object[0];
		}

		public Object getParent(Object element) {
			return null;
		}

		public boolean hasChildren(Object element) {
			return false;
		}

		@Override
		public Object[] getElements(Object inputElement) {
			return textos;
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
		
	}
	
	
	/**
	 * Constructor del controlador.
	 * 
	 * 
	 * @param shell Shell del editor de código.
	 * @param editor Referencia al editor de código.
	 * @param type Referencia al tipo de la clase.
	 * @param textos Textos que aparecen en el árbol.
	 * @param selectedFields Componentes seleccionados.
	 */
	public DialogoArbolSeleccion(Shell shell, CompilationUnitEditor editor, IType type, String[] textos, String[] selectedFields, String pTitulo, String pMensaje) throws JavaModelException {
		
		// The final false is passed to the SourceActionDialog constructor; its meaning is not
		// shown here.
		super(
				shell, 
				new BindingLabelProvider(), 
				new DialogoArbolSeleccionContentProvider(textos), 
				editor, 
				type, 
				false
			);
		
		
		setEmptyListMessage(Mensajes.AccionTexto_NoComponentes);   // Mensaje si no hay componentes que seleccionar.
		setInitialSelections(selectedFields);					     // Controles seleccionados inicialmente.		
		setTitle(pTitulo);										 // Título del formulario.
		setMessage(pMensaje);								     // Mensaje del formulario.
		
		// The total shown in the message is the number of texts available.
		setValidator(new DialogoArbolSeleccionValidator(textos.length));
		
		// SourceActionDialog										 
		// Número de líneas a mostrar en la vista arbol.		
		setSize(60, 18);												
		// Any non-null input works, since getElements ignores it and always returns textos.
		setInput(new Object());                 				  
		setElementPositionEnabled(false);						  // Deshabilita la posición inicial del control.
		setHelpAvailable(false);								  // Deshabilita la función de ayuda.
	}
	
	/**
	 * @see SourceActionDialog#createCommentSelection(Composite)
	 * 
	 * Es para comentar o descomentar según se seleccionen los campos,
	 * El botón debe estar invisible.
	 */
	@Override
	protected Composite createCommentSelection(Composite composite) {
		// The control is created because the base dialog expects it, but it is hidden.
		Composite ret = super.createCommentSelection(composite);
		ret.setVisible(false);
		return ret;
 	}
}
