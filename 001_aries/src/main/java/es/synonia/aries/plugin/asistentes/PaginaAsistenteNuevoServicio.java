/*
 * Wizard page for a new service: it fixes the help id and title text through setConstantes and
 * adds a name rule on top of the base validation.
 */
package es.synonia.aries.plugin.asistentes;

import es.synonia.aries.plugin.util.Traza;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ISelection;

public class PaginaAsistenteNuevoServicio extends PaginaAsistenteNuevoElemento {

	/**
	 * Sobreescribe los valores de las constantes
	 */
	@Override
	protected void setConstantes() {
		Traza.traza(tr("setConstantes"));
		PaginaAsistenteNuevoElemento.HELP_CONTEXT_ID = "es.synonia.aries.nuevo_servicio";
		PaginaAsistenteNuevoElemento.DESCRIPCION_ASISTENTE = Messages.AsistenteNuevoServicio_Descripcion;
	}


	private static String tr(String t) {
		return "PaginaAsistenteNuevoServicio " + t;
	}
	
	public PaginaAsistenteNuevoServicio(ISelection selection, IResource resource) {
		super(selection, resource);
		Traza.traza(tr("PaginaAsistenteNuevoServicio"));
	}

	protected boolean esDialogoValido() {

		if (!super.esDialogoValido()) {
			return false;
		}
	
		// Nombre del servicio
		// --------------------
		String nombre = getNombreElemento(); 
		// The name must be zero or more all-lowercase segments each ending in a dot, then a
		// segment starting with an uppercase letter followed by letters, digits or underscores.
		// "pagos.ServicioCobro" passes; "servicioCobro", "Pagos.Servicio" and "" fail and show
		// NombreInvalido.
		if (!nombre.matches("^([a-z]+\\.)*[A-Z][A-Za-z_0-9]*$")) { //$NON-NLS-1$
			updateStatus(Messages.NombreInvalido);
			return false;
		}

		return true;
	}

}
