/*
 * Options page of the new-screen wizard, with three checkboxes whose states are read back as "1"
 * or "0" strings. The create-VO checkbox starts hidden. presentar shows it only when the wizard
 * has no framework, the screen type is one of four named kinds, and the first page has no main
 * entity; getOpcionCrearVo reports "0" whenever it is hidden. presentar relies on the wizard being
 * an AsistenteNuevaPantalla whose first page is a PaginaAsistenteNuevaPantalla.
 */
package es.synonia.aries.plugin.asistentes;

import es.synonia.aries.plugin.util.Traza;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Página del asistente para crear una nueva pantalla, donde se
 * seleccionan opciones.
 *
 */
public class PaginaOpcionesNuevaPantalla extends PaginaAsistenteConfigurable {

	/**
	 * Shortcut
	 *
	 * @return el nombre de la clase seguido de t
	 */

	private static String tr(String t) {
		return "PaginaOpcionesNuevaPantalla " + t;
	}

	private Button chkInternacionalizar;
	private Button chkIncluirEnMenu;
	private Button chkCrearVo;

	protected PaginaOpcionesNuevaPantalla(String pNombrePagina) {
		super(pNombrePagina);
		Traza.traza(tr("PaginaOpcionesNuevaPantalla(pNombrePagina=" + pNombrePagina) + ")");
		setTitle(Messages.AsistenteNuevaPantalla_PaginaOpciones_Titulo);
		setDescription(Messages.AsistenteNuevaPantalla_PaginaOpciones_Descripcion);
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		// Margins are read when the layout runs, so setting them after setLayout still takes
		// effect.
		layout.marginTop = 30;
		layout.marginLeft = 30;
		layout.marginRight = 30;

		chkIncluirEnMenu = new Button(container, SWT.CHECK);
		setIdControl(chkIncluirEnMenu, "chkIncluirEnMenu");
		chkIncluirEnMenu.setText(EtiquetasAsistenteNuevo.IncluirEnMenu);

		chkInternacionalizar = new Button(container, SWT.CHECK);
		setIdControl(chkInternacionalizar, "chkInternacionalizar");
		chkInternacionalizar.setText(EtiquetasAsistenteNuevo.InternacionalizarTextos);

		chkCrearVo = new Button(container, SWT.CHECK);
		setIdControl(chkCrearVo, "chkCrearVo");
		chkCrearVo.setText(EtiquetasAsistenteNuevo.CrearVo);
		// Hidden until presentar decides otherwise.
		chkCrearVo.setVisible(false);
		
		setControl(container);
	}

	
	/**
	 * Returns "1" when checked and "0" otherwise; getOpcionIncluirEnMenu uses the same encoding.
	 */
	public String getOpcionInternacionalizar() {
		if (chkInternacionalizar.getSelection()) {
			return "1";
		} else {
			return "0";
		}
	}

	public String getOpcionIncluirEnMenu() {
		if (chkIncluirEnMenu.getSelection()) {
			return "1";
		} else {
			return "0";
		}
	}

	/**
	 * A checkbox that presentar hid always yields "0", even if it was checked while it was shown.
	 * Its own flag is read, not isVisible, so the option holds while another page is shown.
	 */
	public String getOpcionCrearVo() {

		if (!chkCrearVo.getVisible()) {
			return "0";
		}
		
		if (chkCrearVo.getSelection()) {
			return "1";
		} else {
			return "0";
		}
	}

	@Override
	protected void presentar() {
		Traza.iniMetodo(tr("presentar ") + getName());

		AsistenteNuevaPantalla asistenteNuevaPantalla = (AsistenteNuevaPantalla) getWizard();

		String tipoPantalla = asistenteNuevaPantalla.getTipo();
		
		// Page index 0 must be a PaginaAsistenteNuevaPantalla or the cast fails.
		PaginaAsistenteNuevaPantalla pagina1 = (PaginaAsistenteNuevaPantalla) asistenteNuevaPantalla.getPages()[0];

		String entidadPrincipal = pagina1.getEntidadPrincipal();
		String framework = asistenteNuevaPantalla.getFramework();

		// Example: type "Lanzador de informe" with an empty framework and an empty main entity
		// shows the checkbox; the same type with any entity name hides it.
		boolean esTipoPantalla = false;
		
		if ("Lanzador de proceso".equals(tipoPantalla)) {
			esTipoPantalla = true;
		}
		if ("Lanzador de informe".equals(tipoPantalla)) {
			esTipoPantalla = true;
		}
		if ("Di\u00e1logo general".equals(tipoPantalla)) {
			esTipoPantalla = true;
		}
		if ("Pantalla en general".equals(tipoPantalla)) {
			esTipoPantalla = true;
		}
		
		
		// Each comparison puts the literal first, so a null framework or entity just fails the
		// test instead of throwing.
		if ("".equals(framework) && esTipoPantalla && "".equals(entidadPrincipal)) {
			chkCrearVo.setVisible(true);
		} else {
			chkCrearVo.setVisible(false);			
		}

		
		Traza.finMetodo();
	}

}
