package es.synonia.ariesext.pantallas;

import es.synonia.aries.aplicacion.Busqueda;
import es.synonia.aries.aplicacion.Operacion;
import es.synonia.aries.persistencia.Criteria;
import es.synonia.aries.persistencia.Criterio;
import es.synonia.aries.persistencia.CriterioGenericoImpl;
import es.synonia.aries.sistema.componente.ExcepcionValorIncorrecto;
import es.synonia.ariesext.datos.PControl;
import es.synonia.ariesext.datos.PControlElem;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.TextField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IndUsosBusqueda extends Busqueda<PControl> {

	private static final long serialVersionUID = 1L;

	private static Log log = LogFactory.getLog(IndUsosBusqueda.class);

	static final class Constantes {
		public static final String INDICADOR_CODINDICADOR = "indicador.codIndicador";
		public static final String INDICADOR_DESCRIPCION = "indicador.descripcion";
		
		/** Clase No Instanciable */
		private Constantes() {
		}
	}

	// Campos
	private TextField tfIndicadorCodIndicador;
	private TextField tfIndicadorDescripcion;
	
    /**
     * Inicializa los componentes utilizados y los argumentos a los mismos. Es el primer método ejecutado
     * y sólo se ejecuta una vez tras crear la pantalla.
     */
    @Override
	public void inicializar() {
		log.debug("inicializar");
		// The search returns PControlElem rows, one per element that uses the indicator, while the
		// screen is typed on PControl.
		setEntidad(PControlElem.class);
		tfIndicadorCodIndicador = (TextField)getComponent(Constantes.INDICADOR_CODINDICADOR);
		tfIndicadorDescripcion = (TextField)getComponent(Constantes.INDICADOR_DESCRIPCION);
    }

    @Override
    protected void preparar() {
    	log.debug("preparar");
    	super.preparar();
    	//ocultar botones de la pantalla
		setVisible("aceptar", false);
		setVisible("limpiar", false);
		setVisible("nuevo", false);
		setVisible("previos", false);
    }

	/**
	 * Busca los usos del indicador recibido
	 * 
	 * @param pCodIndicador código del indicador
	 * @param pDescripcion descripción del indicador
	 */
	public void verUsos(String pCodIndicador, String pDescripcion) {
		log.debug("verUsos "+pCodIndicador);
		tfIndicadorCodIndicador.setText(pCodIndicador);
		tfIndicadorDescripcion.setText(pDescripcion);
		// Runs the search with the code just written, as if the user had accepted.
		doAceptar();
	}


	@Override
	protected Criterio getCriteriosBusqueda() throws ExcepcionValorIncorrecto {
		log.debug("getCriteriosBusqueda");
		CriterioGenericoImpl criterio = new CriterioGenericoImpl();		
		prepararJoin(criterio);
		Criteria criteria = criterio.createCriteria();

		Criteria orCriteria = criteria.createOrCriteria();
		// parametros holds comma-separated key=value pairs; the four conditions cover the pair
		// first, last, in the middle or alone, so a code such as "A1" does not match
		// "codIndicador=A10".
		String parametro = "codIndicador="+tfIndicadorCodIndicador.getText();
		// Posibles posiciones del parámetro
		orCriteria.andCampoLike("parametros", parametro+",%");
		orCriteria.andCampoLike("parametros", "%,"+parametro);
		orCriteria.andCampoLike("parametros", "%,"+parametro+",%");
		orCriteria.andCampoEqualTo("parametros", parametro);
		
		return criterio;
	}

	/**
	 * Sustituye este método para que el selector de resultados muestre la lista de 
	 * PControl sin repetir el PControl.
	 * @param regSeleccionado -
	 * @param pOperacion -
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected void irAGestion(final Object regSeleccionado, final Operacion pOperacion) {
		log.debug("irAGestion");
		int posSeleccionado = 0;
		// Read before the result list is replaced below.
		String codPanelSeleccionado = ((PControlElem)getRetorno().getRegistro()).getPControl().getCodPanel(); 
		// Coger los codPanel distintos de la página de resultados
		List<String> codigos = new ArrayList<String>();
		// Only the current results page is used, so the detail screen can move only among the
		// panels on that page.
		List<PControlElem> lista = getPaginasResultados().getPagina(getNumeroPagina());
		
		for (int i = 0; i < lista.size(); i++) {
			PControlElem pControlElem = lista.get(i);
			String codPanel = pControlElem.getPControl().getCodPanel();		
			// Several elements can belong to the same panel; each panel is kept once, in order of
			// first appearance.
			if (!codigos.contains(codPanel)) {
				codigos.add(codPanel);
				if (codPanel.equals(codPanelSeleccionado)) {
					// Este es el panel seleccionado
					posSeleccionado = codigos.size()-1;
				}
			}
		}
		// Convertir los códigos a PControl
		List<PControl> paneles = new ArrayList<PControl>(); 
        for (int i = 0; i < codigos.size(); i++) {
			PControl pControl = new PControl();
			pControl.setCodPanel(codigos.get(i));
			paneles.add(pControl);
        }
        // The result list is replaced by distinct PControl objects holding only codPanel, so the
        // detail screen loads them itself.
        getRetorno().setContenido(paneles);
        // Indicar el panel seleccionado
        getRetorno().setPosicion(posSeleccionado);
		super.irAGestion(getRetorno().getRegistro(), pOperacion);
	}

    
}
