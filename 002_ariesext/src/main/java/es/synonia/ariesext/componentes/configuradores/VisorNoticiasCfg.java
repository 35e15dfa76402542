/*
 * Configures a news viewer: it fills the style select from the lit.visor.noticias.estilo literal
 * list and passes clicks on the buscarCategoria button on to the enclosing block.
 */
package es.synonia.ariesext.componentes.configuradores;

import es.synonia.aries.aplicacion.componente.BloqueRelacion;
import es.synonia.aries.aplicacion.componente.persiana.LiteralesListModel;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.SelectField;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

public class VisorNoticiasCfg extends BasicoCfg implements ActionListener {

	private static final long serialVersionUID = 1L;

	@Override
	protected String getNombreRecurso() {
		return "/recursos/componentes/configuradores/VisorNoticiasCfg.xml";
	}
	
	@Override
	public void inicializar() {
		SelectField estilo = (SelectField)getComponent("estilo");
		LiteralesListModel llm = new LiteralesListModel("lit.visor.noticias.estilo");
		// With no literals, the select and its lblEstilo label are hidden instead of showing an
		// empty list; otherwise the first style is preselected.
		if (llm.size()==0) {
			estilo.setVisible(false);
			getComponent("lblEstilo").setVisible(false);
		} else {
			estilo.setModel(llm);
			estilo.setSelectedIndex(0);
		}
	}

	@Override
    public void finCarga() {
		super.finCarga();
		//Añadir como escuchador al botón Buscar Categoria
		Button boton = (Button)getComponent("buscarCategoria");
    	if (boton!=null) {
    		boton.addActionListener(this);
    	}
	}

    /**
     * Only a buscarCategoria button whose direct parent is a BloqueRelacion forwards the event;
     * any other source is ignored.
     */
    public void actionPerformed(ActionEvent e){
		//Reenviar evento al bloque.
		if (e.getSource()!=null && e.getSource() instanceof Button){
			Button boton = (Button)e.getSource();
		    
		    if (boton.getId().equals("buscarCategoria")){
		        if (boton.getParent() instanceof BloqueRelacion){
				    ((BloqueRelacion)boton.getParent()).actionPerformed(e);
		        }
		    }
		}
    }	

}
