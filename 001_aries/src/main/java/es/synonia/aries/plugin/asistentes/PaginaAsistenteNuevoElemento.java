/*
 * Builds the first page of a "new element" wizard: a read-only combo of element types, a name text
 * field, and three hook points where subclasses insert extra controls. Subclasses supply the title
 * and help id through setConstantes, which the constructor calls. They must also hand in the type
 * list with setTiposElementos before createControl runs. Each change to the combo or the name
 * calls dialogChanged, which checks the project selection, the loaded types and esDialogoValido in
 * that order, then sets the error message and page completion through updateStatus.
 * getSeleccionEntidad separately opens a class chooser scoped to the selected project.
 */
package es.synonia.aries.plugin.asistentes;

import es.synonia.aries.plugin.asistentes.datos.TipoElemento;
import es.synonia.aries.plugin.util.Traza;
import es.synonia.aries.plugin.util.Utilidades;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.internal.resources.Folder;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.internal.core.JavaProject;
import org.eclipse.jdt.ui.IJavaElementSearchConstants;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.SelectionDialog;

public abstract class PaginaAsistenteNuevoElemento extends PaginaAsistenteConfigurable {
	/**
	 * These are static, so the values a subclass writes in setConstantes live at class level
	 * rather than per page; the constructor reads DESCRIPCION_ASISTENTE right after setConstantes.
	 */
	protected static String DESCRIPCION_ASISTENTE = "";
	protected static String HELP_CONTEXT_ID = "";
	protected static int ESTILO_ETIQUETAS = SWT.NONE;
	protected static int ESTILO_CONTENEDORES = SWT.NONE;
	/**
	 * Height hint in pixels for the combo and the name field; ANCHO_NOMBRE is the width hint of
	 * the name field.
	 */
	protected static int ALTO_COMPONENTES = 14;
	protected static int ANCHO_NOMBRE = 200;
	protected static int ANCHO_TITULO = 240;
	protected static int ANCHO_ENTIDAD = 280;

	protected Combo tipoElemento;
	protected Text nombreElemento;
	protected Label lblTipoElemento;
	protected Label lblNombreElemento;
	protected ISelection seleccion;
	protected IResource recurso;

	/**
	 * Stays null until setTiposElementos is called; createControl, getDescripcionesTiposElementos
	 * and getTipo dereference it without a check, while getTipoElemento tolerates null.
	 */
	protected List<TipoElemento> tiposElementos = null;

	protected static String MENSAJE_CONFIGURABLE = "Generar "; 

	protected abstract void setConstantes();
	/**
	 * Called each time the type combo changes, and its result replaces the name field text, so
	 * with this default a type change empties the name.
	 */
	protected String getNombrePropuesto() {
		return "";
	}
	
	// Metodos virtuales, se pueden añadir controles en diferentes partes del dialogo
	protected void createControlesDespuesDeTipo(Composite contenedor) {
	}

	protected void createControlesDespuesDeNombre(Composite contenedor) {
	}

	protected void createControlesContenedorDinamico(Composite contenedor) {
	}

	/**
	 * Prefixes trace messages with the class name.
	 */
	private static String tr(String t) {
		return "PaginaAsistenteNuevoElemento " + t;
	}
	
	/**
	 * setConstantes runs from here, before any subclass field initializer or constructor body, so
	 * overrides can only rely on static state.
	 */
	public PaginaAsistenteNuevoElemento(ISelection selection, IResource resource) {
		super("PaginaAsistenteNuevoElemento");
		Traza.iniMetodo(tr("PaginaAsistenteNuevoElemento"));
		seleccion = selection;
		recurso = resource;
		setConstantes();
		setTitle(DESCRIPCION_ASISTENTE);
		Traza.finMetodo();
	}

	public void setTiposElementos(List<TipoElemento> ltTiposElementos) {
		Traza.traza(tr("setTiposElementos"));
		tiposElementos = ltTiposElementos;
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		// Lays out an outer one-column grid holding the two-column main grid and, below it, the
		// dynamic container.
		Traza.iniMetodo(tr("createControl")); 

		Composite contenedor = new Composite(parent, ESTILO_CONTENEDORES);
		setIdControl(contenedor, "control");
		contenedor.setLayout(new GridLayout());

		Composite contenedorPrincipal = new Composite(contenedor, ESTILO_CONTENEDORES);
		setIdControl(contenedorPrincipal, "contenedorPrincipal");
		// Two columns pair each label with its control row by row; a hook that adds an odd number
		// of widgets shifts later labels into the control column.
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.verticalSpacing = 9;
		contenedorPrincipal.setLayout(layout);

		// Tipo de Elemento
		// ------------------------------------------------
		lblTipoElemento = new Label(contenedorPrincipal, ESTILO_ETIQUETAS);
		setIdControl(lblTipoElemento, "lblTipoElemento");
		lblTipoElemento.setText(EtiquetasAsistenteNuevo.Tipo);
		// ----------------------------------
		tipoElemento = new Combo(contenedorPrincipal, SWT.DROP_DOWN | SWT.READ_ONLY);
		setIdControl(tipoElemento, "tipoElemento");
		tipoElemento.setLayoutData(new GridData(140, ALTO_COMPONENTES));

		// Definimos el número de elementos que se ven antes de que aparezca el
		// Scroll
		tipoElemento.setVisibleItemCount(10);

		// Items come in list order, so combo index i matches tiposElementos.get(i).
		tipoElemento.setItems(getDescripcionesTiposElementos());

		tipoElemento.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// The proposed name is written first and validation runs afterwards, so the status
				// reflects the new name.
				setNombreElemento(getNombrePropuesto());
				dialogChanged();
			}
		});

		// muestramos o no el tipo de elemento segun el número de tipos
		// posibles que tenga
		if (tiposElementos.size() == 1) {
			// With a single type there is nothing to choose; getTipo falls back to that type while
			// the combo stays empty.
			tipoElemento.setVisible(false);
			lblTipoElemento.setVisible(false);
		}

		createControlesDespuesDeTipo(contenedorPrincipal);
		
		// Nombre Elemento
		// ------------------------------------------------
		lblNombreElemento = new Label(contenedorPrincipal, ESTILO_ETIQUETAS);
		setIdControl(lblNombreElemento, "lblNombreElemento");
		// ----------------------------------
		lblNombreElemento.setText(EtiquetasAsistenteNuevo.Nombre);

		// ----------------------------------
		nombreElemento = new Text(contenedorPrincipal, SWT.BORDER | SWT.SINGLE);
		setIdControl(nombreElemento, "nombreElemento");
		nombreElemento.setLayoutData(new GridData(ANCHO_NOMBRE, ALTO_COMPONENTES));

		nombreElemento.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});

		createControlesDespuesDeNombre(contenedorPrincipal);

		// esta situado fuera del contenedor principal para que no lo afecte el
		// padding y el spacing
		Composite contenedorDinamico = new Composite(contenedor, ESTILO_CONTENEDORES);
		setIdControl(contenedorDinamico, "contenedorDinamico");
		createControlesContenedorDinamico(contenedorDinamico);

		PlatformUI.getWorkbench().getHelpSystem().setHelp(contenedorPrincipal, HELP_CONTEXT_ID);

		// Runs after every control exists but before setControl and the first validation, so
		// values set here are checked by the dialogChanged call below.
		setInicializaciones();

		setControl(contenedor);
		// Sets the initial error message and completion state before the user types anything.
		dialogChanged();
		Traza.finMetodo(); 
	}

	/**
	 * Rebuilt on each call from getTipo of each type; dialogChanged uses its length to detect an
	 * empty configuration.
	 */
	protected String[] getDescripcionesTiposElementos() {
		List<String> descripcionesTipos = new ArrayList<String>();
		for (int i = 0; i < tiposElementos.size(); i++) {
			descripcionesTipos.add(tiposElementos.get(i).getTipo());
		}
		return descripcionesTipos.toArray(new String[descripcionesTipos.size()]);
	}
	
	
	protected void setInicializaciones() {
		// Metodo para usar en las clases "hijas" para hacer inicializaciones
	}

	/**
	 * Returns false and shows the parent's configurable-field error when its text is non-empty;
	 * subclasses call this first and add their own checks.
	 */
	protected boolean esDialogoValido() {
		String errorConfigurables = super.getTextoErrorConfigurables();
		if (!"".equals(errorConfigurables)) {
			updateStatus(errorConfigurables);
			return false;
		}		
		return true;
	}

	/**
	 * The first failing check wins: no resource, then no Java element in the selection (both show
	 * the select-a-project message), then no types, then esDialogoValido, which shows its own
	 * message. Only when all pass is the error cleared and the page marked complete.
	 */
	protected void dialogChanged() {
		if (recurso == null) {
			String msg = Messages.bind(Messages.Se_debe_seleccionar_un_proyecto, null);

			updateStatus(msg);
			return;
		}
		IJavaElement jelem = Utilidades.getInitialJavaElement(seleccion);
		if (jelem == null) {
			String msg = Messages.bind(Messages.Se_debe_seleccionar_un_proyecto, null);

			updateStatus(msg);
			return;
		}

		if (getDescripcionesTiposElementos().length == 0) {
			updateStatus(Messages.Error_cargando_configuracion);
			return;
		}
		
		if (!esDialogoValido()) {
			return;
		}

		updateStatus(null);

	}

	/**
	 * A null message clears the error and completes the page; any non-null one, even an empty one,
	 * leaves it incomplete.
	 */
	protected void updateStatus(String message) {
		setErrorMessage(message);
		setPageComplete(message == null);
	}

	/**
	 * Example: with tiposElementos holding only type "A" and nothing selected in the hidden combo,
	 * the trimmed text is "" and "A" is returned.
	 */
	public String getTipo() {
		String tipo = tipoElemento.getText().trim();
		// si solo hay un elemento en el combo, lo cogemos por defecto aunque no se
		// seleccione
		if (tipo.equals("") && tiposElementos.size() == 1) {
			tipo = tiposElementos.get(0).getTipo();
		}

		return tipo;
	}

	/**
	 * Compares getTipo with each type's getTipo and returns the first equal one, or null when
	 * nothing matches or the list is null.
	 */
	public TipoElemento getTipoElemento() {
		TipoElemento tipo = null;
		String clase = getTipo();

		if (tiposElementos != null) {
			for (int i = 0; i < tiposElementos.size(); i++) {
				TipoElemento tipoPosible = tiposElementos.get(i);
				if (clase.equals(tipoPosible.getTipo())) {
					tipo = tipoPosible;
					break;
				}
			}
		}

		return tipo;
	}

	public String getNombreElemento() {
		return nombreElemento.getText();
	}

	public void setNombreElemento(String nombre) {
		nombreElemento.setText(nombre);
	}

	/**
	 * Returns the fully qualified name of a class chosen by the user, or "" when no existing Java
	 * project is found, the dialog is cancelled, or anything throws.
	 */
	protected String getSeleccionEntidad() {
		Traza.traza(tr("getSeleccionEntidad"));
		
		// Assumes the selection is structured; only its first element is considered.
		Object elementoJava = ((IStructuredSelection) seleccion).getFirstElement();
		Object proyectoJava = null;

		// A Java element gives its own project, a plain project is wrapped by JavaCore, and a
		// folder yields a project built from its containing project.
		if (elementoJava instanceof IJavaElement) {
			proyectoJava = ((IJavaElement) elementoJava).getJavaProject();
		} else if (elementoJava instanceof IProject) {
			IProject project = (IProject) elementoJava;
			proyectoJava = JavaCore.create(project);
		} else if (elementoJava instanceof Folder) {
			proyectoJava = new JavaProject(((IFolder) elementoJava).getProject(), null);
		}

		if (proyectoJava != null && ((IJavaProject) proyectoJava).exists()) {
			try {
				IWorkbenchWindow ventana = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

				List<IJavaElement> elementosScope = new ArrayList<IJavaElement>();
				elementosScope.add((IJavaElement) proyectoJava);

				// The search scope is the project's source folders only, so library classes are
				// not offered.
				IJavaSearchScope scope = SearchEngine.createJavaSearchScope(elementosScope.toArray(new IJavaElement[elementosScope.size()]), IJavaSearchScope.SOURCES);

				// Offers classes only, with single selection (the false argument) and a progress
				// dialog on the active window's shell.
				SelectionDialog dialogoTipo = JavaUI.createTypeDialog(ventana.getShell(), new ProgressMonitorDialog(ventana.getShell()), scope, IJavaElementSearchConstants.CONSIDER_CLASSES, false);
				dialogoTipo.setTitle(Messages.SeleccionEntidad_Titulo);
				dialogoTipo.setMessage(Messages.SeleccionEntidad_Mensaje);

				if (dialogoTipo.open() != Window.OK) {
					return "";
				}

				// Single selection means only the first result is read.
				IType type = (IType) dialogoTipo.getResult()[0];

				return type.getFullyQualifiedName();

			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		} else {
			return "";
		}
	}
}
