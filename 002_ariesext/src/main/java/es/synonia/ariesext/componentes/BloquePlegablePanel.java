package es.synonia.ariesext.componentes;

import echopointng.ExpandableSection;

import es.synonia.aries.aplicacion.AplicacionAries;
import es.synonia.aries.aplicacion.componente.BloquePlegable;
import es.synonia.aries.aplicacion.preferencias.Preferencias;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import nextapp.echo2.app.Component;

/**
 * Implementación simple de {@link BloquePlegable} que guarda las preferencias de presentación.
 * 
 */
public class BloquePlegablePanel extends BloquePlegable implements PropertyChangeListener {
	private static final long serialVersionUID = 1L;

	private String nombrePersistente;
	
	/**
	 * Crea el bloque con un nombre persistente. Puede pasarse el código del panel y un número.
	 * @param codPanel El código del panel 
	 * @param nElemento  El número
	 */
	public BloquePlegablePanel(String codPanel, int nElemento){
		super();
		// The preference key is built from the panel code and the number, for example
		// "vp_exp_bp_P1_2". Each block therefore needs a distinct pair, or blocks will share their
		// saved state.
		this.nombrePersistente = "vp_exp_bp_" + codPanel + "_" + nElemento;
		
		ExpandableSection es = getExpandableSection();
		if (es != null) {
			Preferencias pref = AplicacionAries.getAplicacionAries().getPreferencias();
			Object expandido	= pref.get(this.nombrePersistente);
			
			// Only a stored Boolean is applied. A missing or differently typed preference leaves
			// the section's default state.
			if (expandido instanceof Boolean) {
				Boolean valor = (Boolean) expandido;
				es.setExpanded(valor);
			}
			// The listener is registered only when an expandable section exists, so blocks without
			// one never save their state.
			es.addPropertyChangeListener(this);
		}
	}


	/**
	 * Returns the first direct child that is an expandable section, or null when there is none.
	 */
	private ExpandableSection getExpandableSection() {
		Component[] componentes = this.getComponents();
		for (int i = 0; i < componentes.length; i++) {
			if (componentes[i] instanceof ExpandableSection ) {
				return (ExpandableSection) componentes[i];
			}
		}
		return null;
	}


	public void propertyChange(PropertyChangeEvent evt) {
		if (
				"expanded".equals(evt.getPropertyName()) && 
					evt.getSource() instanceof ExpandableSection && 
						evt.getNewValue() instanceof Boolean) {
			Preferencias pref = AplicacionAries.getAplicacionAries().getPreferencias();
			pref.set(this.nombrePersistente, (Boolean)evt.getNewValue());
			// The preferences are saved on every expand or collapse, not batched.
			pref.guardar();
		}
		
	}
	
	

}
