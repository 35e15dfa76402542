/*
 * Shows a label for the root kind, a bordered label with the root name, a caption and a checkbox
 * tree, plus buttons that check or uncheck all top-level items. The content provider, label
 * provider and input are stored by the setters and only handed to the viewer inside createControl,
 * so they must be set before the page's control is created. Later calls to setInput do not reach
 * the tree, and subclasses replace the input through tree directly. Every check change asks the
 * wizard dialog to refresh its buttons, and getElementosSeleccionados reads the checked items back
 * from the tree.
 */
package es.synonia.aries.plugin.asistentes;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Pagina de un asistente, se muestra un arbol de seleccion,
 * es necesario proporcionar el input y el proveedor de etiquetas
 * de arbol
 *
 */
public class PaginaConArbol extends PaginaAsistenteConfigurable {
	
	// tamaño del area del arbol con el contenido
	private static final int SIZING_SELECTION_WIDGET_WIDTH = 50;
	/**
	 * Hint sizes in pixels; FILL_BOTH lets the tree grow beyond them when the dialog is larger.
	 */
	private static final int SIZING_SELECTION_WIDGET_HEIGHT = 200;

	// proveedor de contenido del arbol
	private ITreeContentProvider treeContentProvider = null;

	// proveedor de etiquetas
	private ILabelProvider labelProvider = null;

	// Contenido del arbol
	private Object input = null;

	// Nombre de la etiqueta
	private String tipoRaiz;

	// Nombre de la entidad/bean
	protected String nombreRaiz;

	// widget para el nombre de la entidad/bean
	private Label lblNombreRaiz = null;

	// titulo del panel del arbol con el contenido
	private String tipoElementos;

	/** Arbol con casillas de seleccion. */
	protected CheckboxTreeViewer tree;


	/**
	 * @param pNombrePagina
	 * @param pTitulo
	 * @param pDescripcion
	 * @param pTipoRaiz
	 * @param pNombreRaiz
	 * @param pTipoElementos
	 */
	public PaginaConArbol(String pNombrePagina, String pTitulo, String pDescripcion, String pTipoRaiz, String pNombreRaiz,
			String pTipoElementos) {

		super(pNombrePagina);
		setTitle(pTitulo);
		setDescription(pDescripcion);

		tipoRaiz = pTipoRaiz;
		// Kept in a protected field so subclasses can read the root name, including after
		// setNombreRaiz changes it.
		nombreRaiz = pNombreRaiz;
		tipoElementos = pTipoElementos;
	}
	
	@Override
	public void createControl(Composite parent) {
		// create the composite to hold the widgets
		Font font = parent.getFont();

		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		setControl(composite);
		
		// Tipo de entidad
		Label lblTipoRaiz = new Label(composite, SWT.WRAP);
		lblTipoRaiz.setText(tipoRaiz);
		GridData data = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER);
		lblTipoRaiz.setLayoutData(data);
		lblTipoRaiz.setFont(font);

		// nombre de la entidad/bean
		lblNombreRaiz = new Label(composite, SWT.BORDER | SWT.SINGLE);
		lblNombreRaiz.setText(nombreRaiz);
		lblNombreRaiz.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		lblNombreRaiz.setFont(font);

		// Tipo de elementos
		Label lblTipoElementos = new Label(composite, SWT.WRAP);
		lblTipoElementos.setText(tipoElementos);
		data = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER);
		lblTipoElementos.setLayoutData(data);
		lblTipoElementos.setFont(font);


		tree = new CheckboxTreeViewer(composite);
		// Hash lookup maps elements to tree items by equals and hashCode, so tree elements need
		// consistent implementations of both.
		tree.setUseHashlookup(true);

		// These are still null here if the setters were not called before createControl.
		tree.setContentProvider(treeContentProvider);
		tree.setLabelProvider(labelProvider);

		tree.setInput(input);

		data = new GridData(GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_FILL);
		data.heightHint = SIZING_SELECTION_WIDGET_HEIGHT;
		data.widthHint = SIZING_SELECTION_WIDGET_WIDTH;
		tree.getControl().setLayoutData(data);
		tree.getControl().setFont(font);

		Composite buttonComposite = new Composite(composite, SWT.NULL);
		// Two columns keep the two buttons side by side.
		buttonComposite.setLayout(new GridLayout(2, false));
		buttonComposite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));

		// Select all button
		Button selectAllButton = new Button(buttonComposite, SWT.PUSH);
		selectAllButton.setText(Messages.BotonSeleccionarTodos_Texto);
		selectAllButton.setToolTipText(Messages.BotonSeleccionarTodos_Tooltip);

		selectAllButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent selectionEvent) {
				// getElements returns only the root elements of the current input, so children in
				// a hierarchical input are not checked by this.
				tree.setCheckedElements(treeContentProvider.getElements(tree.getInput()));
				actualizarEstado();
			}
		});

		selectAllButton.setFont(font);
		// DialogPage helper that gives the button a width hint based on the dialog font.
		setButtonLayoutData(selectAllButton);

		// Deselect all button
		Button deselectAllButton = new Button(buttonComposite, SWT.PUSH);
		deselectAllButton.setText(Messages.BotonDeseleccionarTodos_Texto);
		deselectAllButton.setToolTipText(Messages.BotonDeseleccionarTodos_Tooltip);

		deselectAllButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent selectionEvent) {

				// An empty array unchecks everything.
				tree.setCheckedElements(new Object[0]);
				actualizarEstado();
			}
		});

		deselectAllButton.setFont(font);
		setButtonLayoutData(deselectAllButton);

		// Covers clicks on individual boxes; the buttons call actualizarEstado themselves because
		// setting checks from code does not notify check listeners.
		ICheckStateListener listener = new ICheckStateListener() {
			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {
				actualizarEstado();
			}
		};
		tree.addCheckStateListener(listener);

	}
	
	
	/**
	 * Requires the container to be a WizardDialog; any other container type fails the cast.
	 */
	protected void actualizarEstado() {
		((WizardDialog) getContainer()).updateButtons();
	}
	
	/**
	 * Always complete, so an empty selection never blocks moving on.
	 */
	@Override
	public boolean isPageComplete() {
		
		return true;
	}

	/**
	 * Valid only after createControl has built the tree.
	 */
	public Object[] getElementosSeleccionados() {
		Object[] ret = tree.getCheckedElements();
		return ret;
	}
	
	public void setInput(Object input) {
		this.input = input;
	}

	public void setLabelProvider(ILabelProvider labelProvider) {
		this.labelProvider = labelProvider;
	}

	public void setTreeContentProvider(ITreeContentProvider treeContentProvider) {
		this.treeContentProvider = treeContentProvider;		
	}
	

	/**
	 * Updates the label immediately once the control exists; before that, the stored value is
	 * picked up when createControl builds the label.
	 */
	public void setNombreRaiz(String pNombreRaiz) {
		nombreRaiz = pNombreRaiz;
		if (lblNombreRaiz != null) {
			lblNombreRaiz.setText(nombreRaiz);
		}
	}
	
	

}
