/*
 * Builds the wizard page for a new DAO: it hides the inherited name input and adds an entity field
 * with a picker button. Typing or picking an entity calls dialogChanged through the field's modify
 * listener. esDialogoValido accepts only a non-empty, package-qualified class name for the entity,
 * reporting a specific message for each failure.
 */
package es.synonia.aries.plugin.asistentes;

import es.synonia.aries.plugin.util.Traza;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class PaginaAsistenteNuevoDAO extends PaginaAsistenteNuevoElemento {
	private Text entidad;

	@Override
	protected void setConstantes() {
		Traza.traza(tr("setConstantes"));
		HELP_CONTEXT_ID = "es.synonia.aries.nuevo_dao";
		DESCRIPCION_ASISTENTE = Messages.DescripcionNuevoDao;
	}

	private static String tr(String t) {
		return "PaginaAsistenteNuevoDAO " + t;
	}

	public PaginaAsistenteNuevoDAO(ISelection selection, IResource resource) {
		super(selection, resource);
		Traza.traza(tr("PaginaAsistenteNuevoDAO"));
	}
	
	@Override
	protected void setInicializaciones() {
		Traza.traza(tr("setInicializaciones"));
		// Hides both the inherited label and the name field; relies on the base page having
		// created them before this runs.
		lblNombreElemento.setVisible(false);
		nombreElemento.setVisible(false);
	}
	
	@Override
	protected void createControlesDespuesDeTipo(Composite contenedor) {
		Traza.traza(tr("createControlesDespuesDeTipo"));
	// Entidad
		Label lblEntidad = new Label(contenedor, ESTILO_ETIQUETAS);
		setIdControl(lblEntidad, "lblEntidad");
		lblEntidad.setText(EtiquetasAsistenteNuevo.Entidad);
		Composite containerEntidad = new Composite(contenedor, ESTILO_CONTENEDORES);
		GridLayout layoutEntidad = new GridLayout();
		layoutEntidad.numColumns = 2;
		layoutEntidad.marginWidth = 0;
		containerEntidad.setLayout(layoutEntidad);
		entidad = new Text(containerEntidad, SWT.BORDER | SWT.SINGLE);
		setIdControl(entidad, "entidad");
		entidad.setLayoutData(new GridData(ANCHO_ENTIDAD, ALTO_COMPONENTES));
		entidad.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});
		Button seleccionEntidad = new Button(containerEntidad, SWT.PUSH);
		seleccionEntidad.setText(Messages.Seleccionar);
		seleccionEntidad.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Setting the text fires the modify listener, so validation reruns without an
				// explicit call here.
				String entidadSeleccionada = getSeleccionEntidad();
				entidad.setText(entidadSeleccionada);
			}
		});
	}
	
	@Override
	protected boolean esDialogoValido() {
		if (!super.esDialogoValido())
			return false;
		String entidad = getEntidad();
		// An empty entity gets its own message before the pattern check.
		if (entidad.length() == 0) {
			updateStatus(Messages.ObligatorioEntidad);
			return false;
		}
		// The pattern alone accepts an unqualified name such as Cliente; the dot check below
		// rejects it, while modelo.Cliente passes both.
		if (!entidad.matches("^([a-z]+\\.)*[A-Z][A-Za-z_0-9]*$")) {
			updateStatus(Messages.EntidadInvalida);
			return false;
		}
		int pos = entidad.lastIndexOf(".");
		// No dot gives -1, so the entity must include at least one package segment.
		if (pos <= 0) {
			updateStatus(Messages.EntidadInvalida);
			return false;
		}
		String nombreEntidad = entidad.substring(pos + 1);
		if (nombreEntidad.length() == 0) {
			updateStatus(Messages.EntidadInvalida);
			return false;
		}
		// Clears the status message once every check has passed.
		updateStatus(null);
		return true;
	}

	public String getEntidad() {
		return entidad.getText();
	}
}
