/*
 * Configuration form loaded from its XML resource. Its inicializar fills the "nombrePantalla"
 * select with the screens read by LectorFicherosMenu, including contained screens, without taking
 * descriptions from the menu.
 */
package es.synonia.ariesext.componentes.configuradores;

import es.synonia.aries.aplicacion.componente.persiana.OrdenableListModel;
import es.synonia.aries.aplicacion.estructura.ClaveValor;
import es.synonia.aries.util.LectorFicherosMenu;

import java.util.List;

import nextapp.echo2.app.SelectField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * formulario de configuración del panel de control solo para el componente
 * "panel.ContenedorPantalla"
 *
 */
public class ContenedorPantallaCfg extends BasicoCfg {

	private static final long serialVersionUID = 1L;

    /**
     * log para trazas
     */
    private static Log log = LogFactory.getLog(ContenedorPantallaCfg.class);

    @Override
    protected String getNombreRecurso() {
    	return "/recursos/componentes/configuradores/ContenedorPantallaCfg.xml";
    }
    
    @Override
    public void inicializar() {
    	log.debug("inicializar");
    	// The options must exist before setPropiedades runs, because it selects the stored screen
    	// among them.
    	SelectField sf = (SelectField) getComponent("nombrePantalla");
		LectorFicherosMenu lfm = new LectorFicherosMenu();
		lfm.setCargarPantallasContenidas(true);
		lfm.setObtenerDescripcionesDelMenu(false);
		lfm.cargar();
		List<ClaveValor<String, String>> lista = lfm.getListaElementos(true);
		OrdenableListModel lm = new OrdenableListModel(lista.toArray());
		sf.setModel(lm);
    }
}
