/*
 * Builds the wizard page for a new screen: an entity field with a picker button, a title field,
 * and a container that is rebuilt each time the type combo changes. For each configurable
 * generation element of the chosen type, the container gets a checkbox that switches whether that
 * element is generated and shows or hides the shared secondary name and title inputs. Proposed
 * names join the entity's simple name to the base file name of a generation element's origin.
 * hayGeneracionSecundaria holds the checkbox last created or last clicked, and
 * getNombreSecundarioPropuesto reads its label. Validation checks the main name, and the secondary
 * name while it is shown, against a package-qualified class-name pattern.
 */
package es.synonia.aries.plugin.asistentes;

import es.synonia.aries.plugin.asistentes.datos.ConfiguracionGeneracion;
import es.synonia.aries.plugin.asistentes.datos.TipoElemento;
import es.synonia.aries.plugin.util.Traza;

import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class PaginaAsistenteNuevaPantalla extends PaginaAsistenteNuevoElemento {
	private Text entidadPrincipal;
	private Text tituloPantalla;
	/**
	 * Set to the last checkbox created during a rebuild, then to whichever checkbox is clicked;
	 * null after each rebuild until a configurable element is found.
	 */
	private Button hayGeneracionSecundaria;
	private Label lblNombreSecundario;
	/**
	 * Null until the chosen type has a configurable element; created once per rebuild and shared
	 * by every checkbox of that type.
	 */
	private Text nombreSecundario;
	private Label lblTituloSecundario;
	private Text tituloSecundario;

	@Override
	protected void setConstantes() {
		Traza.traza(tr("setConstantes"));
		HELP_CONTEXT_ID = "es.synonia.aries.nueva_pantalla";
		DESCRIPCION_ASISTENTE = Messages.AsistenteNuevaPantalla_Descripcion;
	}

	private static String tr(String t) {
		return "PaginaAsistenteNuevaPantalla " + t;
	}

	public PaginaAsistenteNuevaPantalla(ISelection selection, IResource resource) {
		super(selection, resource);
		Traza.traza(tr("PaginaAsistenteNuevaPantalla"));
	}
	
	@Override
	protected void setInicializaciones() {
		Traza.traza(tr("setInicializaciones"));
		// Only a single selected compilation unit fills the entity; a multiple selection or any
		// other element leaves the field untouched. Relies on entidadPrincipal having been created
		// already.
		if (seleccion!=null && !seleccion.isEmpty() && seleccion instanceof IStructuredSelection) {
			IStructuredSelection ssel = (IStructuredSelection)seleccion;
			if (ssel.size()>1) {
				return;
			} else {
				Object javaElement = ssel.getFirstElement();
				if (javaElement instanceof ICompilationUnit) {
					// Uses the primary type of the unit, so a selected file yields a name such as
					// com.app.Cliente.
					entidadPrincipal.setText(((ICompilationUnit)javaElement).findPrimaryType().getFullyQualifiedName());
				}
			}
		}
	}
	
	@Override
	protected void createControlesDespuesDeTipo(Composite contenedor) {
		Traza.traza(tr("createControlesDespuesDeTipo"));
	// Entidad principal
		Label lblEntidadPrincipal = new Label(contenedor, ESTILO_ETIQUETAS);
		setIdControl(lblEntidadPrincipal, "lblEntidadPrincipal");
		lblEntidadPrincipal.setText(EtiquetasAsistenteNuevo.EntidadPrincipal);
		// Inner two-column composite keeps the text field and its button on one row; zero margin
		// keeps it aligned with the other rows.
		Composite containerEntidad = new Composite(contenedor, ESTILO_CONTENEDORES);
		GridLayout layoutEntidad = new GridLayout();
		layoutEntidad.numColumns = 2;
		layoutEntidad.marginWidth = 0;
		containerEntidad.setLayout(layoutEntidad);
		entidadPrincipal = new Text(containerEntidad, SWT.BORDER | SWT.SINGLE);
		setIdControl(entidadPrincipal, "entidadPrincipal");
		entidadPrincipal.setLayoutData(new GridData(ANCHO_ENTIDAD, ALTO_COMPONENTES));
		entidadPrincipal.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});
		Button seleccionEntidadPrincipal = new Button(containerEntidad, SWT.PUSH);
		setIdControl(seleccionEntidadPrincipal, "seleccionEntidadPrincipal");
		seleccionEntidadPrincipal.setText(Messages.Seleccionar);
		seleccionEntidadPrincipal.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
		//TODO mejorar este desastre
				String entidadSeleccionada = getSeleccionEntidad();
				entidadPrincipal.setText(entidadSeleccionada);
				setNombreElemento(getNombrePropuesto());
				if (nombreSecundario!=null && nombreSecundario.isVisible()) {
					nombreSecundario.setText(getNombreSecundarioPropuesto());
				}
				dialogChanged();
			}
		});
	}
	
	@Override
	protected void createControlesDespuesDeNombre(Composite contenedor) {
		Traza.traza(tr("createControlesDespuesDeNombre"));
		Label lblTituloPantalla = new Label(contenedor, ESTILO_ETIQUETAS);
		setIdControl(lblTituloPantalla, "lblTituloPantalla");
		lblTituloPantalla.setText(EtiquetasAsistenteNuevo.Titulo);
		tituloPantalla = new Text(contenedor, SWT.BORDER | SWT.SINGLE);
		setIdControl(tituloPantalla, "tituloPantalla");
		tituloPantalla.setLayoutData(new GridData(ANCHO_TITULO, ALTO_COMPONENTES));
		tituloPantalla.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});
	}
	
	@Override
	protected void createControlesContenedorDinamico(final Composite contenedor) {
		Traza.traza(tr("createControlesContenedorDinamico"));
		GridLayout layout = new GridLayout ();
		layout.numColumns = 2;
		layout.marginTop = 20;
		contenedor.setLayout(layout);
		contenedor.setLayoutData(new GridData (460,120));
		tipoElemento.addSelectionListener(new SelectionListener() {
			/**
			 * última selección procesada, para no regenerar los controles
			 * si no ha cambiado
			 */
			private String seleccion="";
			public void widgetDefaultSelected(SelectionEvent e) {}
			public void widgetSelected(SelectionEvent e) {
				// The initial empty value means the first real selection always triggers a
				// rebuild; reselecting the same type does nothing.
				if (seleccion.equals(tipoElemento.getText())) {
					return;
				}
				seleccion=tipoElemento.getText();
				//Hay que limpiar el contenedor pq ha cambiado la selección tipoElemento
				//y, por tanto, debo recargar todos los controles correspondientes
				//al tipo elegido
				Control[] children = contenedor.getChildren();
				for (int i=0; i<children.length; i++) {
					children[i].dispose();
				}//for
				// Cleared after disposing so that validation and the entity picker, which test
				// these for null, never touch disposed widgets.
				hayGeneracionSecundaria = null;
				nombreSecundario = null;
				tituloSecundario = null; 
				//para que valide la página después de borrar todos los controles generados
				//de forma dinámica
				dialogChanged();

				final TipoElemento tipo = getTipoElemento();
				Traza.traza("tipo elegido " + tipo.ver());
				//aqui se crea dinámicamente el control button 
				for(int i=0; i<tipo.getElementosGeneracion().size(); i++) {
					if (tipo.getElementosGeneracion().get(i).isConfigurable()) {
						Traza.traza("\tEs configurable");
						hayGeneracionSecundaria = new Button(contenedor, SWT.CHECK);
						hayGeneracionSecundaria.setText(getTextoGeneracionSecundaria(tipo.getElementosGeneracion().get(i).getDescripcion()));
						hayGeneracionSecundaria.setSelection(false);

						//TODO: Ver esto de que los nombres y títulos los de la página principal
						//lo mismo vale para el TituloPantalla, hay que crear los controles por si acaso
						Label label = new Label(contenedor, ESTILO_ETIQUETAS);
						label.setText("");

						// Crear siempre pero no mostrar de inicio la entrada de nombres y títulos secundarios
						if (nombreSecundario == null) {
							crearNombreSecundario(contenedor);
							crearTituloSecundario(contenedor);
						}
						
						// Copied into a final local so the anonymous listener can capture the
						// index.
						final int indiceActual = i;
						// Starts unticked to match the checkbox, so the toggle below stays in step
						// with the button state.
						tipo.getElementosGeneracion().get(indiceActual).setHayQueGenerar(false);
						hayGeneracionSecundaria.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent e) {
								// El nombre secundario se propone a partir de la casilla pulsada, no de la última creada.
								hayGeneracionSecundaria = (Button) e.widget;
								ConfiguracionGeneracion elemento = tipo.getElementosGeneracion().get(indiceActual);
								// Flips the flag rather than reading the button; each click flips
								// both once, so they remain equal.
								elemento.setHayQueGenerar(!elemento.isHayQueGenerar());
								if (elemento.isHayQueGenerar()) {
									//mostrar la entrada de nombre secundario
									lblNombreSecundario.setVisible(true);
									// The proposal uses the checkbox just assigned above, so it
									// reflects the clicked element.
									nombreSecundario.setText(getNombreSecundarioPropuesto());
									nombreSecundario.setVisible(true);
								} else {
									//vaciar y ocultar el nombre secundario
									lblNombreSecundario.setVisible(false);
									nombreSecundario.setText("");
									nombreSecundario.setVisible(false);
								}
								//Se enseña el título sólo para .xml
								if (elemento.isHayQueGenerar() && elemento.getExtension().equals(".xml")) {
									//mostrar la entrada de título secundario
									lblTituloSecundario.setVisible(true);
									tituloSecundario.setVisible(true);
								} else {
									//vaciar y ocultar el título secundario
									lblTituloSecundario.setVisible(false);
									tituloSecundario.setText("");
									tituloSecundario.setVisible(false);
								}
								dialogChanged();
							}
						});
						
					}
				}
				// Recomputes the layout of the container and its descendants after children were
				// disposed and created.
				contenedor.layout(true, true);
			}
		});
	}
	
	@Override
	protected boolean esDialogoValido() {
		if (!super.esDialogoValido()) {
			return false;
		}

		// While the name field is hidden its text is kept equal to the proposed name, written only
		// when it differs.
		if (!nombreElemento.isVisible()) {
			String nombreAnterior = getNombreElemento();
			String nombrePropuesto = getNombrePropuesto();
			if (!nombrePropuesto.equals(nombreAnterior)) {
				Traza.traza("Fijo nombreElemento = " + nombrePropuesto);
				nombreElemento.setText(nombrePropuesto);
			}
		}
		
		String nombrePantalla = getNombreElemento();
		// Accepts optional lowercase package segments each ending in a dot, then a name starting
		// in uppercase: pantallas.ClienteLista passes, clienteLista and Pan.Cliente fail.
		if (!nombrePantalla.matches("^([a-z]+\\.)*[A-Z][A-Za-z_0-9]*$")) {
			updateStatus(Messages.NombreInvalido);
			return false;
		}
		// The secondary name is checked only while visible, so a hidden empty field does not block
		// the page.
		if (nombreSecundario!=null && nombreSecundario.isVisible() && !getNombreSecundario().matches("^([a-z]+\\.)*[A-Z][A-Za-z_0-9]*$")) {
			updateStatus(Messages.NombreInvalido);
			return false;
		}
		if (tituloSecundario!=null && tituloSecundario.isVisible()) {
			//TODO poner mensaje adecuado!!!
		}
		return true;
	}
	
	private String getTextoGeneracionSecundaria(String descripcion) {
		// Prefix removed again by getDescripcionGeneracionSecundaria to recover the element
		// description.
		return MENSAJE_CONFIGURABLE + descripcion;
	}
	
	/**
	 * Recovers the element description by removing the prefix added in
	 * getTextoGeneracionSecundaria; it reads the checkbox last clicked, or else the last created.
	 */
	private String getDescripcionGeneracionSecundaria() {
		String texto = hayGeneracionSecundaria.getText();
		// Removes every occurrence of the prefix. Requires hayGeneracionSecundaria to be non-null.
		texto = texto.replace(MENSAJE_CONFIGURABLE,"");
		return texto;
	}
	
	private void crearNombreSecundario(Composite contenedor) {
		Traza.traza(tr("crearNombreSecundario"));
		lblNombreSecundario = new Label(contenedor, ESTILO_ETIQUETAS);
		setIdControl(lblNombreSecundario, "lblNombreSecundario");
		lblNombreSecundario.setText(EtiquetasAsistenteNuevo.Nombre);
		lblNombreSecundario.setVisible(false);
		nombreSecundario = new Text(contenedor, SWT.BORDER | SWT.SINGLE);
		setIdControl(nombreSecundario, "nombreSecundario");
		nombreSecundario.setLayoutData(new GridData(ANCHO_NOMBRE, ALTO_COMPONENTES));
		nombreSecundario.setVisible(false);
		setEtiquetaControl(nombreSecundario, lblNombreSecundario);
		setControlObligatorio(nombreSecundario, "true");
		marcarEtiquetaObligatorio(lblNombreSecundario);
		nombreSecundario.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});
	}
	
	private void crearTituloSecundario(Composite contenedor) {
		Traza.traza(tr("crearTituloSecundario"));
		lblTituloSecundario = new Label(contenedor, ESTILO_ETIQUETAS);
		setIdControl(lblTituloSecundario, "lblTituloSecundario");
		lblTituloSecundario.setText(EtiquetasAsistenteNuevo.Titulo);
		lblTituloSecundario.setVisible(false);
		tituloSecundario = new Text(contenedor, SWT.BORDER | SWT.SINGLE);
		setIdControl(tituloSecundario, "tituloSecundario");
		tituloSecundario.setLayoutData(new GridData(ANCHO_TITULO, ALTO_COMPONENTES));
		tituloSecundario.setVisible(false);
		setEtiquetaControl(tituloSecundario, lblTituloSecundario);
		setControlObligatorio(tituloSecundario, "true");
		marcarEtiquetaObligatorio(lblTituloSecundario);
		tituloSecundario.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});
	}
	
	public String getEntidadPrincipal() { return entidadPrincipal.getText(); }
	public String getTituloPantalla() { return tituloPantalla.getText(); }

	public String getNombreSecundario() {
		// Returns an empty string when no secondary input exists, so callers never get null.
		if (nombreSecundario == null || nombreSecundario.getText() == null) {
			return "";
		}
		return nombreSecundario.getText();
	}

	public String getTituloSecundario() {
		if (tituloSecundario == null || tituloSecundario.getText() == null) {
			return "";
		}
		return tituloSecundario.getText();
	}

	/**
	 * Simple name after the last dot: com.app.Cliente gives Cliente; an unqualified Cliente gives
	 * an empty string because it has no dot.
	 */
	private String getSoloNombreEntidad() {
		if (getEntidadPrincipal() == null) {
			return "";
		}
		int indice = getEntidadPrincipal().lastIndexOf('.');
		if (indice < 0) {
			return "";
		}
		String ret = getEntidadPrincipal().substring(indice + 1);
		if (ret == null) {
			return "";
		}
		return ret;
	}

	@Override
	protected String getNombrePropuesto() {
		// An empty entity simple name or an empty type gives no proposal.
		if (getSoloNombreEntidad().equals("")) {
			return "";
		}
		if (getTipo().equals("")) {
			return "";
		}
		String framework = ((AsistenteNuevoElemento)getWizard()).getFramework();
		// For the uniovi framework the proposal is just the entity simple name.
		if ("uniovi".equals(framework)) {
			return getSoloNombreEntidad();
		}
		// Takes the first type whose name matches; types with no generation elements are skipped
		// and the search continues.
		for (int i = 0; i < tiposElementos.size(); i++) {
			TipoElemento tipoi = tiposElementos.get(i);
			if (tipoi.getTipo().equals(getTipo())) {
				List<ConfiguracionGeneracion> lcg = tipoi.getElementosGeneracion();
				if (lcg.size() < 1) {
					continue;
				}
				// Drops everything up to the last slash, then everything from the first dot:
				// origin plantillas/ListaPantalla.xml.vm becomes ListaPantalla, so entity Cliente
				// gives ClienteListaPantalla.
				String origen = lcg.get(0).getOrigen();
				int pos = origen.lastIndexOf("/");
				if (pos >= 0) {
					origen = origen.substring(pos + 1);
				}
				pos = origen.indexOf(".");
				if (pos >= 0) {
					origen = origen.substring(0, pos);
				}
				return getSoloNombreEntidad() + origen;
			}
		}
		return "";
	}
	
	
	
	//otra para obtener el nombre secundario en caso de que se haya seleccionado
	protected String getNombreSecundarioPropuesto() {
		if (getSoloNombreEntidad().equals("")) {
			return "";
		}
		if (getTipo().equals("")) {
			return "";
		}
		String tipoSecundario = this.getDescripcionGeneracionSecundaria();
		//si no hay seleccionado ninguno, devuelvo vacío porque no está seleccionado ninguno
		if (tipoSecundario==null || "".equals(tipoSecundario)) {
			return "";
		}
		for (int i = 0; i < tiposElementos.size(); i++) {
			TipoElemento tipoi = tiposElementos.get(i);
			if (tipoi.getTipo().equals(getTipo())) {
				List<ConfiguracionGeneracion> lcg = tipoi.getElementosGeneracion();
				for (int j=0; j<lcg.size();j++) {
					if (lcg.get(j).getDescripcion().equals(tipoSecundario)) {
						String origen = lcg.get(j).getOrigen();
						int pos = origen.lastIndexOf("/");
						if (pos >= 0) {
							origen = origen.substring(pos + 1);
						}
						pos = origen.indexOf(".");
						if (pos >= 0) {
							origen = origen.substring(0, pos);
						}
						return getSoloNombreEntidad() + origen;	
					}
				}
			}
		}
		return "";
	}
	
}
