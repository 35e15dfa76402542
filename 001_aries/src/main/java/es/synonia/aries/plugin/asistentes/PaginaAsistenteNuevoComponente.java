/*
 * Builds the wizard page for a new component: it adds two checkboxes after the name field and
 * accepts only a name matching the package-qualified class pattern. fijarPropiedades then writes
 * each checkbox state into the given Properties as "1" or "0", so it needs
 * createControlesDespuesDeNombre to have run first.
 */
package es.synonia.aries.plugin.asistentes;

import es.synonia.aries.plugin.util.Traza;

import java.util.Properties;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class PaginaAsistenteNuevoComponente extends PaginaAsistenteNuevoElemento {
	private Button chkMapearIdentificadores;
	private Button chkValidable;

	@Override
	protected void setConstantes() {
		Traza.traza(tr("setConstantes"));
		HELP_CONTEXT_ID = "es.synonia.aries.nuevo_componente";
		DESCRIPCION_ASISTENTE = Messages.AsistenteNuevoComponente_Descripcion;
	}
	
	private static String tr(String t) {
		return "PaginaAsistenteNuevoComponente " + t;
	}

	public PaginaAsistenteNuevoComponente(ISelection selection, IResource resource) {
		super(selection, resource);
		Traza.traza(tr("PaginaAsistenteNuevoComponente"));
	}

	@Override 
	protected boolean esDialogoValido() {
		// Inherited checks run first; the name check only applies once they pass.
		if (!super.esDialogoValido())
			return false;
		String nombre = getNombreElemento();
		// Same pattern as the other pages: modelo.Boton passes, boton fails.
		if (!nombre.matches("^([a-z]+\\.)*[A-Z][A-Za-z_0-9]*$")) {
			updateStatus(Messages.NombreInvalido);
			return false;
		}
		return true;
	}

	@Override
	protected void createControlesDespuesDeNombre(Composite contenedor) {
		Traza.traza(tr("createControlesDespuesDeNombre"));
		Label lblMapearIdentificadores = new Label(contenedor, ESTILO_ETIQUETAS);
		lblMapearIdentificadores.setText(EtiquetasAsistenteNuevo.MapearIdentificadores);
		chkMapearIdentificadores = new Button(contenedor, SWT.CHECK);
		Label lblValidable = new Label(contenedor, ESTILO_ETIQUETAS);
		lblValidable.setText(EtiquetasAsistenteNuevo.Validable);
		chkValidable = new Button(contenedor, SWT.CHECK);
	}

	/**
	 * Overwrites any existing MapearIdentificadores and Validable keys; ticked writes "1",
	 * unticked "0".
	 */
	public void fijarPropiedades(Properties props) {
		Traza.traza(tr("fijarPropiedades"));
		String mapearIdentificadores = "0";
		if (chkMapearIdentificadores.getSelection()) {
			mapearIdentificadores = "1";
		}
		props.setProperty("MapearIdentificadores", mapearIdentificadores);
		String validable = "0";
		if (chkValidable.getSelection()) {
			validable = "1";
		}
		props.setProperty("Validable", validable);
	}
}
