package es.synonia.aries.plugin.popup.actions;

import es.synonia.aries.plugin.asistentes.Messages;
import es.synonia.aries.plugin.util.Utilidades;

import java.net.URL;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;

/**
 * Implements a menu action to preview the selected screen.
 * 
 */
public class VistaPreviaAction implements IObjectActionDelegate {
	/**
	 * Selection saved as workbench selection.
	 */
	private ISelection seleccion;
   
	/**
	 * Constructor.
	 */
	public VistaPreviaAction() {
		// No state to set up; the selection arrives later through selectionChanged.
		super();
	}

	/**
	 * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	/**
	 * The action has been activated. 
	 * The argument of the method represents the 'real' action sitting in the workbench UI.
	 * @see IWorkbenchWindowActionDelegate#run
	 */
	public void run(IAction action) {
		try {
		    // Uses the last selection stored by selectionChanged; null means nothing usable is
		    // selected.
		    IResource recurso = Utilidades.getRecursoSeleccionado(seleccion);
		    if( recurso == null ) 
		        return;

			IWorkbenchBrowserSupport soporte = PlatformUI.getWorkbench().getBrowserSupport();
			// Opens the screen tester URL in the external browser, not an editor tab.
			IWebBrowser navegador = soporte.getExternalBrowser();

			String url = Utilidades.getURLProbadorPantalla(recurso);
			navegador.openURL(new URL(url));
			
		} catch (Exception e) {
			// Any failure, including a malformed URL, is printed and shown to the user.
			e.printStackTrace();
			MessageDialog.openError(Utilidades.getShell(), Messages.ErrorEnPlugin, e.getMessage());
		}
	}

	/**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		this.seleccion = selection;
	}

}
