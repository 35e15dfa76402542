/*
 * Base for chart configuration forms. After the base class loads the XML form, finCarga connects
 * the colour buttons, the search button and the chart-type select to actionPerformed, which opens
 * a colour picker or an indicator search, or refreshes the visible fields. Subclasses supply the
 * type select and decide whether the choice means bars or lines. mostrarSegunTipo uses those
 * answers to show or hide the Y-axis and line-thickness fields, both when the type changes and
 * after stored properties are loaded. isValido requires an existing indicator, plus a line
 * thickness of 1 to 9 when that field exists, is visible and is filled.
 */
package es.synonia.ariesext.componentes.configuradores;

import es.synonia.aries.aplicacion.AplicacionAries;
import es.synonia.aries.persistencia.DAOUtils;
import es.synonia.aries.sistema.Escritorio;
import es.synonia.aries.sistema.FactoriaPantalla;
import es.synonia.aries.sistema.Pantalla;
import es.synonia.aries.sistema.componente.ExcepcionValorIncorrecto;
import es.synonia.aries.sistema.componente.ManejadorComponentes;
import es.synonia.aries.sistema.mensaje.VentanaMensaje;
import es.synonia.aries.util.Recursos;
import es.synonia.ariesext.datos.Indicador;
import es.synonia.ariesext.pantallas.IndicadorBusqueda;
import es.synonia.ariesext.pantallas.utilidades.SelectorColor;
import es.synonia.ariesext.util.Utilidades;

import java.math.BigDecimal;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.CheckBox;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.SelectField;
import nextapp.echo2.app.TextField;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Clase base para los configuradores de los gráficos.<br />
 * Contiene una base común a todos los gráficos:
 * <ul>
 * 	<li>Las funcionalidades de dar valor a los campos del formulario</li>
 * 	<li>El escuchar la selección de otros objetos: botones, tipo de gráfico</li>
 * 	<li>La verificación de datos al validar</li>
 * 	<li>La localización de descripción del indicador a partir del código</li>
 * </ul>
 *
 */
public abstract class GraficoIndicadorBaseCfg extends BasicoCfg
		implements ActionListener {

	private static final long serialVersionUID = 1L;
	
    /**
     * log para trazas
     */
    private static Log log = LogFactory.getLog(BasicoCfg.class);

	@Override
	public void finCarga() {
		// The form must be loaded first, since every getComponent lookup below depends on it. The
		// search button is optional; the colour buttons and the type select are expected to exist.
		super.finCarga();
		((Button)getComponent("selColorFondo")).addActionListener(this);
		((Button)getComponent("selColorGrafico")).addActionListener(this);
		Button boton = ((Button)getComponent("buscarCodIndicador"));
		if(boton != null) {
			boton.addActionListener(this);
		}
		getComponenteTipo().addActionListener(this);
	
	}
	
	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() != null) {
			if (evt.getSource() instanceof SelectField) {
				SelectField sf = (SelectField) evt.getSource();
				// Only the chart-type select triggers a refresh; other select fields are ignored.
				if(sf.getId().equals(getComponenteTipo().getId())) {
					mostrarSegunTipo();
				}
			}
			if (evt.getSource() instanceof Button) {
				Button boton = (Button) evt.getSource();
				if (boton.getId().equals("buscarCodIndicador")) {
					Utilidades.llamarBusqueda(this, IndicadorBusqueda.class,
								new String[] {"codIndicador", "descripcion"},
								new String[] {"codIndicador", "indicador.descripcion"});
				}
				if (boton.getId().equals("selColorFondo") || boton.getId().equals("selColorGrafico")) {
					// Both colour buttons open a SelectorColor window on the desktop, aimed at the
					// matching text field: colorFondo for selColorFondo and colorGrafico for
					// selColorGrafico.
					FactoriaPantalla f = new FactoriaPantalla();
					String nombrePantalla = FactoriaPantalla.getNombrePantalla(SelectorColor.class);
					Pantalla pantalla = f.crearVentana(nombrePantalla);
					// When the window can't be created, nothing is opened.
					if (pantalla == null) {
						return;
					}
					SelectorColor ventana = (SelectorColor) pantalla;
					if(boton.getId().equals("selColorFondo")){ 
						ventana.setCampoLlamador((TextField) getComponent("colorFondo"));
					}else{
						ventana.setCampoLlamador((TextField) getComponent("colorGrafico"));
					}
					Escritorio es = AplicacionAries.getAplicacion().getEscritorio();
					es.addVentana(ventana);
				}
			}
		}
	}
	
	@Override
	public void setPropiedades(String propiedades) {
		super.setPropiedades(propiedades);
		// Visibility is recomputed after the stored type is set, and the description is filled
		// from the stored code. A failed lookup is only logged.
		mostrarSegunTipo();
		try {
			leerDescripcionIndicador();
		} catch (ExcepcionValorIncorrecto e) {
			log.error("Excepción", e);
		}
	}

	/**
	 * assigna la descripción del indicador a partir del código informado
	 * @throws ExcepcionValorIncorrecto 
	 */
	private void leerDescripcionIndicador() throws ExcepcionValorIncorrecto {
		TextField tfCodIndicador = (TextField) getComponent("codIndicador");
		String codIndicador = (String) ManejadorComponentes.get(tfCodIndicador);
		// With no code, nothing is looked up. An unknown code leaves the description unchanged.
		if(codIndicador != null) {
			Indicador indicador = new Indicador();
			indicador.setCodIndicador(codIndicador);
			indicador = (Indicador) DAOUtils.leer(indicador);
			if(indicador != null) {
				TextField descripcion = (TextField) getComponent("indicador.descripcion");
				ManejadorComponentes.set(descripcion, indicador.getDescripcion());
			}
		}
	}

	/**
	 * presenta solo los elementos que correspondan al tipo de gráfico
	 */
	protected void mostrarSegunTipo() {
		// Y-axis fields show for bar or line charts, and line thickness only for lines, so any
		// other type hides both groups.
		Boolean visibleEjeY = isGraficoBarras() || isGraficoLineas();
		((Label) getComponent("lblEjeY")).setVisible(visibleEjeY);
		((Row) getComponent("rowEjeY")).setVisible(visibleEjeY);
		((TextField) getComponent("minY")).setVisible(visibleEjeY);
		((TextField) getComponent("maxY")).setVisible(visibleEjeY);
		((TextField) getComponent("stepY")).setVisible(visibleEjeY);
		((Label) getComponent("lblNoMostrar")).setVisible(visibleEjeY);
		((Label) getComponent("lblSinRejilla")).setVisible(visibleEjeY);
		((CheckBox) getComponent("sinRejilla")).setVisible(visibleEjeY);
		((Label) getComponent("lblSinValores")).setVisible(visibleEjeY);
		((CheckBox) getComponent("sinValores")).setVisible(visibleEjeY);
		((Label) getComponent("lblAlineacion")).setVisible(visibleEjeY);
		((SelectField) getComponent("alineacion")).setVisible(visibleEjeY);
		((Label) getComponent("lblGrosorLinea")).setVisible(isGraficoLineas());
		((TextField) getComponent("grosorLinea")).setVisible(isGraficoLineas());
	}
	
	/**
	 * @return el componente que define el tipo de gráfico
	 */
	protected abstract SelectField getComponenteTipo();
	
	/**
	 * @return <code>true</code> SI se seleccionó gráfico de barras
	 */
	protected abstract Boolean isGraficoBarras();
	
	/**
	 * @return <code>true</code> SI se seleccionó gráfico de líneas
	 */
	protected abstract Boolean isGraficoLineas();

	@Override
	public boolean isValido() {
		// Buscamos si existe el indicador
		TextField tfCodIndicador = (TextField) getComponent("codIndicador");
		try {
			// The indicator must exist. A missing one shows an error with the code, while an
			// unreadable field value fails validation with only a log entry.
			String codIndicador = (String)ManejadorComponentes.get(tfCodIndicador);
			Indicador indicador = new Indicador();
			indicador.setCodIndicador(codIndicador);
			indicador = (Indicador) DAOUtils.leer(indicador);
			if(indicador == null) {
				VentanaMensaje.mostrarError(Recursos.getInstancia().get("error.indicador.inexistente", new Object[]{codIndicador}));
				return false;
			}
		} catch (ExcepcionValorIncorrecto e) {
			log.error("Excepción", e);
			return false;
		}

		// comprobamos el grosor de línea
		TextField tf = (TextField) getComponent("grosorLinea");
		// Thickness is checked only when its field exists, is visible and holds a value.
		if(tf == null) {
			return true;
		}
		if(!tf.isVisible()) {
			return true;
		}
		try {
			BigDecimal valor = (BigDecimal) ManejadorComponentes.get(tf);
			if(valor == null) {
				return true;
			}
			// intValue drops the fraction, so 9.5 passes as 9, while 0.5 becomes 0 and fails with
			// the error below.
			if(valor.intValue() >= 1 && valor.intValue() <= 9) {
				return true;
			}
		} catch (ExcepcionValorIncorrecto e) {
			// An unreadable thickness shows the same error as one out of range.
			VentanaMensaje.mostrarError(Recursos.getInstancia().get("error.grosor.invalido"));
			log.error("Excepcion", e);
			return false;
		}
		VentanaMensaje.mostrarError(Recursos.getInstancia().get("error.grosor.invalido"));
		return false;
	}
}
