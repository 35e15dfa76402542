/*
 * Configures an indicator chart. It adds an X chart type to the base configurator, with three
 * colour bands that each have a select plus start and end numeric fields. The type select drives
 * everything: H and V count as bars, L counts as lines, and only X shows the band controls and has
 * its bands validated. inicializar presets the three band selects to R, A and V after the base
 * setup. isValido runs the base checks first, then a title font check, then the band ordering
 * checks.
 */
package es.synonia.ariesext.componentes.configuradores;

import es.synonia.aries.sistema.componente.ExcepcionValorIncorrecto;
import es.synonia.aries.sistema.componente.ManejadorComponentes;
import es.synonia.aries.sistema.mensaje.VentanaMensaje;
import es.synonia.aries.util.Recursos;
import es.synonia.ariesext.util.Utilidades;

import java.math.BigDecimal;

import nextapp.echo2.app.Grid;
import nextapp.echo2.app.SelectField;
import nextapp.echo2.app.TextField;
import nextapp.echo2.app.event.ActionListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class VisorIndicadorCfg extends GraficoIndicadorBaseCfg implements
		ActionListener {

	private static Log log = LogFactory.getLog(VisorIndicadorCfg.class);

	private static final long serialVersionUID = 1L;

	@Override
	protected String getNombreRecurso() {
		return "/recursos/componentes/configuradores/VisorIndicadorCfg.xml";
	}
	
	@Override
	public void inicializar() {
		super.inicializar();
		ManejadorComponentes.set((SelectField)getComponent("color1"), "R");
		ManejadorComponentes.set((SelectField)getComponent("color2"), "A");
		ManejadorComponentes.set((SelectField)getComponent("color3"), "V");
	}

	@Override
	protected SelectField getComponenteTipo() {
		return (SelectField)getComponent("tipoGrafico");
	}

	@Override
	protected Boolean isGraficoBarras() {
		String tipo = (String)ManejadorComponentes.get(getComponenteTipo());
		return "H".equals(tipo) || "V".equals(tipo);
	}

	@Override
	protected Boolean isGraficoLineas() {
		String tipo = (String)ManejadorComponentes.get(getComponenteTipo());
		return "L".equals(tipo);
	}

	@Override
	protected void mostrarSegunTipo() {
		super.mostrarSegunTipo();
		String tipo = (String)ManejadorComponentes.get(getComponenteTipo());
		// Recomputed on every call after the base visibility handled by super, so switching away
		// from X hides the whole band section again.
		Boolean visibleVelocimetro = "X".equals(tipo);
		((Grid)getComponent("masVelocimetro")).setVisible(visibleVelocimetro);
		((SelectField)getComponent("color1")).setVisible(visibleVelocimetro);
		((TextField)getComponent("color1Ini")).setVisible(visibleVelocimetro);
		((TextField)getComponent("color1Fin")).setVisible(visibleVelocimetro);
		((SelectField)getComponent("color2")).setVisible(visibleVelocimetro);
		((TextField)getComponent("color2Ini")).setVisible(visibleVelocimetro);
		((TextField)getComponent("color2Fin")).setVisible(visibleVelocimetro);
		((SelectField)getComponent("color3")).setVisible(visibleVelocimetro);
		((TextField)getComponent("color3Ini")).setVisible(visibleVelocimetro);
		((TextField)getComponent("color3Fin")).setVisible(visibleVelocimetro);
	}
	
	@Override
	public boolean isValido() {
		if (!super.isValido()) {
			return false;
		}
		//Validar que existe la fuente indicada
		TextField tfFuenteTitulo = (TextField)getComponent("fuenteTitulo");
		String fuente = tfFuenteTitulo.getText();
		// A null or blank font name skips the check; only a non-empty name that Utilidades.verFont
		// cannot resolve blocks the configuration.
		if (fuente!=null && !fuente.equals("")){
			if (Utilidades.verFont(fuente)==null){
				String texto = Recursos.getInstancia().get("error.fuente.incorrecta");
				VentanaMensaje.mostrarError(texto);
				return false;
			}
		}
		String tipo = (String)ManejadorComponentes.get(getComponenteTipo());
		// Only the gauge type needs its ranges checked.
		if (!"X".equals(tipo)) {
			return true;
		} else {
			// Together the five checks require color1Ini ≤ color1Fin ≤ color2Ini ≤ color2Fin ≤
			// color3Ini ≤ color3Fin, with touching ends allowed. For example, bands 0–50, 50–80,
			// 80–100 pass, while 0–60 followed by 50–80 fails at the color1Fin/color2Ini check.
			// Only the first failure is shown.
			if (!sonLimitesValidos("color1Ini", "color1Fin")) {
				VentanaMensaje.mostrarError(Recursos.getInstancia().get("error.indicador.rango", new Object[] {"1"}));
				return false;
			}
			if (!sonLimitesValidos("color2Ini", "color2Fin")) {
				VentanaMensaje.mostrarError(Recursos.getInstancia().get("error.indicador.rango", new Object[] {"2"}));
				return false;
			}
			if (!sonLimitesValidos("color3Ini", "color3Fin")) {
				VentanaMensaje.mostrarError(Recursos.getInstancia().get("error.indicador.rango", new Object[] {"3"}));
				return false;
			}
			// An overlap between two bands is reported under the number of the later band, here 2.
			if (!sonLimitesValidos("color1Fin", "color2Ini")) {
				VentanaMensaje.mostrarError(Recursos.getInstancia().get("error.indicador.rango", new Object[] {"2"}));
				return false;
			}
			if (!sonLimitesValidos("color2Fin", "color3Ini")) {
				VentanaMensaje.mostrarError(Recursos.getInstancia().get("error.indicador.rango", new Object[] {"3"}));
				return false;
			}
			return true;
		}
	}

	/**
	 * Reads both fields as BigDecimal and accepts them only when both are present and ini ≤ fin.
	 * compareTo ignores scale, so 5 and 5.00 count as equal and pass. An empty field, or a value
	 * that the field handler rejects with ExcepcionValorIncorrecto, yields false, so the caller's
	 * range message also covers unparseable input.
	 */
	private boolean sonLimitesValidos(String ini, String fin) {
		BigDecimal vIni, vFin;
		try {
			TextField tfIni = (TextField)getComponent(ini);
			vIni = (BigDecimal)ManejadorComponentes.get(tfIni);
			TextField tfFin = (TextField)getComponent(fin);
			vFin = (BigDecimal)ManejadorComponentes.get(tfFin);
			log.debug("Ini "+vIni+" Fin "+vFin);
			if (vIni==null || vFin==null) {
				return false;
			} else if (vIni.compareTo(vFin)<=0) {
				return true;
			} else {
				return false;
			}
		} catch (ExcepcionValorIncorrecto e) {
			log.error("Excepción", e);
			return false;
		}
	}
}
