/*
 * Builds a control panel's content from stored definitions. setCodPanel or refrescar reads the
 * PControl row for the code and the PControlElem rows that belong to it. The panel style picks a
 * tabbed or a grid layout, and each element is created as the Spring bean "panel." plus its type,
 * given its parameters and size, wrapped in a block or column, and finished with finCarga. A
 * static counter shared by all instances rises while any presentation runs, and the constructor
 * refuses to build another VisorPanel once more than 30 are in progress. Errors are reported to
 * the user through Utilidades.mostrarError, never thrown.
 */
package es.synonia.ariesext.componentes;

import echopointng.ContainerEx;
import echopointng.ExtentEx;
import echopointng.TabbedPane;
import echopointng.tabbedpane.DefaultTabModel;

import es.synonia.aries.aplicacion.componente.Bloque;
import es.synonia.aries.persistencia.BusquedaDAO;
import es.synonia.aries.persistencia.Criteria;
import es.synonia.aries.persistencia.CriterioGenericoImpl;
import es.synonia.aries.persistencia.DAOUtils;
import es.synonia.aries.persistencia.FactoriaDAO;
import es.synonia.aries.sistema.EscuchadorWebAries;
import es.synonia.aries.util.ComponenteComplejo;
import es.synonia.aries.util.Recursos;
import es.synonia.ariesext.componentes.elementos.Dimensionable;
import es.synonia.ariesext.datos.PControl;
import es.synonia.ariesext.datos.PControlElem;
import es.synonia.ariesext.util.Utilidades;

import java.util.List;

import nextapp.echo2.app.Alignment;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Composite;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.GridLayoutData;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Componente usado en el panel de control para presentar paneles
 *
 */
public class VisorPanel extends Composite implements ComponenteComplejo {

	private static final long serialVersionUID = 1L;
	
    /**
     * Log para trazas.
     */
    private static Log log = LogFactory.getLog(VisorPanel.class);

    /**
     * Identificador del panel a cargar
     */
    private String codPanel;
    
    /**
     * Contador de los paneles que se están presentando, unos dentro de otros
     */
    private static Integer contadorPendientesFin = 0;
    
    /**
     * Profundidad máxima de paneles anidados permitida
     */
    private static final Integer PROFUNDIDAD_MAXIMA = 30;

    /**
     * @throws Exception en caso de que se haya excedido el número de paneles anidados, para prevenir que se de
     * sobrecarga por cargar muchos paneles a la vez, y para prevenir caídas de nivel de recursión
     */
    public VisorPanel()throws Exception{
    	super();
    	// The counter is static, so it counts presentations in progress across every VisorPanel.
    	// With 31 or more under way, for example a panel created while 31 others are still inside
    	// presentarPanelDeControl, construction fails.
    	if(contadorPendientesFin > PROFUNDIDAD_MAXIMA){
    		log.error("Demasiados paneles anidados -> contadorPendientesFin = " + contadorPendientesFin);
    		throw new Exception("Demasiados paneles anidados");
    	}
    	log.debug("VisorPanel() -> contadorPendientesFin = " + contadorPendientesFin);
    }
    
    public String getCodPanel() {
        return codPanel;
    }

    public void setCodPanel(String codPanel) {
    	log.debug("setCodPanel " + codPanel + " en panel " + getId());
    	// Assigning the same non-null code again returns without reloading. A null code always
    	// goes through and clears the panel.
    	if(codPanel != null && codPanel.equals(this.codPanel)){
    		log.debug("Ya esta cargado este panel -> termino");
    		return;
    	}
        this.codPanel = codPanel;
        presentarPanelDeControl();
    }
    
    /**
     * Recarga el panel de control
     */
    public void refrescar() {
    	log.debug("refrescar");
        // Unlike setCodPanel, this reloads even when the code is unchanged, reading the definition
        // and its elements again.
        presentarPanelDeControl();
    }
    
    /**
     * El panel se presenta al darle su código, y no queda nada pendiente al terminar la carga.
     */
    @Override
    public void finCarga() {
    	log.debug("finCarga en panel " + getId());
    }

    /**
     * Presenta el panel
     */
    private void presentarPanelDeControl() {
    	log.debug("presentarPanelDeControl en panel " + getId());
    	// Se cuenta el panel mientras se presenta, también si falla, para limitar el anidamiento
    	synchronized (VisorPanel.class) {
    		contadorPendientesFin++;
    	}
        try {
        	// Content is cleared before the null check, so a null code leaves the panel empty
        	// instead of keeping the previous panel's elements.
        	removeAll();
            if (codPanel == null) {
            	log.debug("codPanel null -> terminamos");
                return;
            }
            
            PControl ejemplo = new PControl();
            ejemplo.setCodPanel(codPanel);
            // The definition is read by example, with only the code set. When no row matches, an
            // error naming the code is shown and the panel stays empty.
            PControl pControl = (PControl) DAOUtils.leer(ejemplo);
            if(pControl == null){
            	log.debug("pControl null -> terminamos");
            	Utilidades.mostrarError(Recursos.getInstancia().get("error.panel.inexistente", codPanel));
            	return;
            }
            log.debug("presentamos el panel: " + pControl.getCodPanel());
            Component componenteSalida;
            DefaultTabModel modeloSolapa = null;
            // Style "Solapa" builds a tabbed pane whose model gets one tab per element. Any other
            // style, including null, builds a grid.
            if("Solapa".equals(pControl.getEstilo())){
            	TabbedPane tab = new TabbedPane();
            	componenteSalida = tab;
            	tab.setStyleName("PanelSolapa");
            	modeloSolapa = new DefaultTabModel();
            	tab.setModel(modeloSolapa);
            }else{
            	Grid grid = new Grid();
                componenteSalida = grid;
                grid.setStyleName("PanelCuadricula");
            	Integer columnas = pControl.getColumnas();
            	// A missing or non-positive column count falls back to one, so 0 or -2 gives a
            	// single-column grid.
            	if(columnas == null || columnas < 1){
            		columnas = 1;
            	}
            	grid.setSize(columnas);
            }
           
            add(componenteSalida);

            CriterioGenericoImpl criterio = new CriterioGenericoImpl();
            Criteria crit = criterio.createCriteria();
            // The elements are the PControlElem rows whose COD_PANEL equals the code, placed in
            // the order the search returns them.
            crit.andCampoEqualTo("COD_PANEL", codPanel);

            BusquedaDAO<PControlElem> dao = (BusquedaDAO) FactoriaDAO.getInstancia().get(PControlElem.class);
            List<PControlElem> elementos = dao.buscar(criterio);
            
            for (int i = 0; i < elementos.size(); i++) {
            	try {
            	log.debug("Elemento " + i);
            	PControlElem elemento = elementos.get(i);
                // The element type names the bean, so type "PaginaWeb" gives "panel.PaginaWeb". An
                // unknown name or a bean that is not a Component fails only this element.
                String bean = "panel." + elemento.getTipoElemento();
                log.debug("bean = " + bean);
				Component componenteElemento = (Component) EscuchadorWebAries.getSpringApplicationContext().getBean(bean);
				// These record whether the parameters set width or height, so the element's Ancho
				// and Alto don't overwrite those values later.
				Integer width = null;
				Integer height = null;
				if(elemento.getParametros() != null){
					// Parameters arrive as "key=value,key2=value2"; a pair without exactly one "="
					// is skipped, and width or height must be integers or the element is not
					// shown.
					String[] parametros = elemento.getParametros().split(",");
					for(String parametro: parametros){
						String[] claveValor = parametro.split("=");
						if(claveValor.length == 2){
							String valor = Utilidades.desescapar(claveValor[1]);
							// Every well-formed pair is applied to the bean as a setter named by
							// its key, not only width and height.
							Utilidades.invocarSetterAtributo(componenteElemento, claveValor[0], valor);
							if(claveValor[0].equals("width")){
								width = Integer.valueOf(valor);
							}
							if(claveValor[0].equals("height")){
								height = Integer.valueOf(valor);
							}
						}
					}
				}
				// Para evitar que nos estiren los componentes, hacemos una columna intermedia
				Column columna = new Column();
				columna.setStyleName("ElementoPanel");
				ColumnLayoutData colLayout = new ColumnLayoutData();
				// The element is centred inside the intermediate column, and the column, not the
				// element, takes the cell's layout data.
				colLayout.setAlignment(new Alignment(Alignment.CENTER, Alignment.DEFAULT));
				componenteElemento.setLayoutData(colLayout);
				columna.add(componenteElemento);
				
				// Ancho y alto
				Component componenteFinal = columna;
				// Dimensionable components take Ancho and Alto directly. Other components get a
				// scrolling ContainerEx of that size instead.
				if (componenteElemento instanceof Dimensionable) {
					if(elemento.getAncho() != null){
						((Dimensionable)componenteElemento).setAncho(elemento.getAncho());
					}
					if(elemento.getAlto() != null){
						((Dimensionable) componenteElemento).setAlto(elemento.getAlto());
					}
				} else {
					if(elemento.getAlto() != null || elemento.getAncho() != null){
						// Si no es Dimensionable, forzamos el tamaño del contenedor
						ContainerEx ce = new ContainerEx();
						if(elemento.getAncho() != null){
							ce.setWidth(new ExtentEx(elemento.getAncho()));
						}
						if(elemento.getAlto() != null){
							ce.setHeight(new ExtentEx(elemento.getAlto()));
						}
						ce.setScrollBarPolicy(ContainerEx.SCROLLBARS_AUTO);
						ce.add(columna);
						componenteFinal = ce; 
					}
					// Only sizes not already given in the parameters are pushed to the bean. For
					// example, "width=200" with Ancho 300 keeps 200 on the bean while the
					// container is 300 wide.
					if (width == null && elemento.getAncho() != null) {
						Utilidades.invocarSetterAtributo(componenteElemento, "width", String.valueOf(elemento.getAncho()));
					}
					if (height == null && elemento.getAlto() != null) {
						Utilidades.invocarSetterAtributo(componenteElemento, "height", String.valueOf(elemento.getAlto()));
					}
				}
				// Capa
				Component contenedorElemento;
				if ("BloquePlegable".equals(elemento.getEstilo())) {
					// The collapsible block gets the panel code and the element index, so the
					// third element is index 2.
					contenedorElemento = new BloquePlegablePanel(codPanel, i);
					((BloquePlegablePanel) contenedorElemento).setTitulo(elemento.getTitulo());
					contenedorElemento.setStyleName("ElementoPanelBloquePlegable");
				} else if ("Bloque".equals(elemento.getEstilo())) {
					contenedorElemento = new Bloque();
					((Bloque) contenedorElemento).setTitulo(elemento.getTitulo());
					contenedorElemento.setStyleName("ElementoPanelBloque");
				}else{
					// Any other style, including null, uses a borderless column.
					contenedorElemento = new Column();
					contenedorElemento.setStyleName("ElementoPanelSinBorde");
				}
				contenedorElemento.add(componenteFinal);
				// modeloSolapa is non-null exactly when the output is a TabbedPane, because both
				// are set together in the Solapa branch.
				if (componenteSalida instanceof TabbedPane) {
					String titulo = elemento.getTitulo();
					if(titulo == null){
						// Untitled tabs are numbered from one, so the third element without a
						// title gets tab "3".
						titulo = String.valueOf(i + 1);
					}
					modeloSolapa.addTab(titulo, contenedorElemento);
				}else{
					componenteSalida.add(contenedorElemento);
					GridLayoutData gl = new GridLayoutData();
					// Expandir equal to 1 makes the element fill the rest of the grid row.
					// Otherwise it keeps one cell aligned to the top.
					if(elemento.getExpandir() != null && elemento.getExpandir().equals(1)){
						gl.setColumnSpan(GridLayoutData.SPAN_FILL);
					}else{
						gl.setAlignment(Alignment.ALIGN_TOP);
					}
					contenedorElemento.setLayoutData(gl);
				}
				
				// Fin carga
				((ComponenteComplejo)componenteElemento).finCarga();
            	} catch (Exception e) {
            		// Un elemento que no se puede presentar avisa, y los demás se presentan
            		log.error("Excepción", e);
            		Utilidades.mostrarError(Recursos.getInstancia().get("error.panel.carga"));
            	}
        	}
        } catch (Exception e) {
            // This is reached when a failure happens outside a single element, such as reading the
            // definition or searching the elements. Whatever was already added stays shown.
            log.error("Excepción", e);
            Utilidades.mostrarError(Recursos.getInstancia().get("error.panel.carga"));
        } finally {
        	synchronized (VisorPanel.class) {
        		// The counter is decremented in finally, so early returns and failures also
        		// release their count. Without this, the counter would keep growing and later
        		// constructors would refuse.
        		contadorPendientesFin--;
        	}
        }
    }
    
}
