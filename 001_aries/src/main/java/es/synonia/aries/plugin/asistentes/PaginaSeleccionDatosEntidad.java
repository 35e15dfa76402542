package es.synonia.aries.plugin.asistentes;

import es.synonia.aries.plugin.util.Traza;
import es.synonia.aries.plugin.util.TreeContentProviderSimple;
import es.synonia.aries.plugin.util.Utilidades;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.internal.ui.viewsupport.BindingLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;

/**
 * Página de asistente para seleccionar los datos de una entidad.
 *
 */
public class PaginaSeleccionDatosEntidad extends PaginaConArbol {

	// Contenido del arbol
	List<String> input = new ArrayList<String>();

	// proveedor de etiquetas
	ILabelProvider labelProvider = new BindingLabelProvider();

	// proveedor de contenido
	TreeContentProviderSimple contentProvider = new TreeContentProviderSimple();

	private static final String TITULO = Messages.PaginaElegirDatosEntidad_Titulo;

	// Etiqueta para el nombre de la entidad
	private static final String TIPO_RAIZ = Messages.PaginaElegirDatosEntidad_TipoRaiz;

	// Nombre del bean/entidad
	private static final String NOMBRE_RAIZ = "";

	// Etiqueta para el arbol
	private static final String TIPO_ELEMENTOS = Messages.PaginaElegirDatosEntidad_TipoElementos;

	private static String tr(String t) {
		return "PaginaSeleccionDatosEntidad " + t;
	}

	/**
	 * Constructor, define todas las etiquetas
	 * 
	 * @param pNombrePagina
	 * @param pDescripcion
	 */
	public PaginaSeleccionDatosEntidad(String pNombrePagina, String pDescripcion) {
		// The root name starts empty; nombreRaiz is expected to be set through setNombreRaiz
		// before the page is shown.
		super(pNombrePagina, TITULO, pDescripcion, TIPO_RAIZ, "", TIPO_ELEMENTOS);

		Traza.traza(tr("PaginaSeleccionDatosEntidad(pNombrePagina=" + pNombrePagina + " pDescripcion=" + pDescripcion));

		// Called in the constructor so the providers and input are ready before createControl
		// passes them to the tree.
		setTreeContentProvider(contentProvider); 

		setLabelProvider(labelProvider);
		setInput(input);
	}
	
	/**
	 * The tree is reloaded on each show, so it reflects the current nombreRaiz, and checked items
	 * are cleared each time.
	 */
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			List<String> ltCampos = new ArrayList<String>();
			List<String> ltDescripciones = new ArrayList<String>();
			Utilidades.getDatosEntidad(getWizard(), nombreRaiz, ltCampos, ltDescripciones);
			ArrayList <String> lt = new ArrayList<String>();
			// Assumes ltDescripciones has at least as many entries as ltCampos; each item becomes
			// "campo - descripcion".
			for (int i=0; i<ltCampos.size(); i++) {
				lt.add(ltCampos.get(i) + " - " + ltDescripciones.get(i));
				
			}
			tree.setInput(lt);
		}
	}


}
