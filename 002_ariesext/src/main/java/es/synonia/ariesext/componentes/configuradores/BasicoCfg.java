package es.synonia.ariesext.componentes.configuradores;

import es.synonia.aries.sistema.componente.ExcepcionValorIncorrecto;
import es.synonia.aries.sistema.componente.IteradorComponentes;
import es.synonia.aries.sistema.componente.ManejadorComponentes;
import es.synonia.aries.util.CargadorPantalla;
import es.synonia.aries.util.DateUtil;
import es.synonia.aries.util.DescriptorPantalla;
import es.synonia.aries.util.Edicion;
import es.synonia.aries.util.TipoEdicion;
import es.synonia.ariesext.util.Utilidades;

import java.util.Date;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Composite;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.TextField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Clase base para todos los configuradores.<br/>
 * Contiene la funcionalidad para identificar en la pantalla los componentes que correspondan con las propiedades
 * recibidas por la cadena de propiedades
 *
 */
public abstract class BasicoCfg extends Composite implements ConfiguradorElementoPanelControl {

	private static final long serialVersionUID = 1L;
	
    /**
     * log para trazas
     */
    private static Log log = LogFactory.getLog(BasicoCfg.class);

	/**
	 * Uses the same "name=value" list as VisorPanel; names are component ids, and pairs whose id
	 * is not on the form are ignored.
	 */
	@Override
	public void setPropiedades(String propiedades) {
		if (propiedades == null) {
			return;
		}
		String[] arrValores = propiedades.split(",");
		for (int i = 0; i < arrValores.length; i++) {
			String[] arr = arrValores[i].split("=");
			if (arr.length == 2) {
				Component c = getComponent(arr[0]);
				if(c != null) {
					arr[1] = Utilidades.desescapar(arr[1]);
					if (c instanceof TextField) {
						// Sustituimos el punto decimal por la coma en caso de números
						Edicion mascara = (Edicion) (((TextField) c).getProperty("edicion"));
						if (mascara != null) {
							// Numeric fields take a comma as decimal separator, so "1.5" is stored
							// as "1,5".
							if (mascara.getTipo() == TipoEdicion.NUMERO) {
								arr[1] = arr[1].replace(".", ",");
							}
						}
					}
					ManejadorComponentes.set(c, arr[1]);
				}
			}
		}
	}

	@Override
	public String getPropiedades() {
		String ret = null;
		IteradorComponentes iterador = new IteradorComponentes(this);
		while (iterador.hasNext()) {
			 Component c = iterador.next();
			 // Only visible, enabled components with an id are serialised, and labels are left
			 // out.
			 if(c.getId() != null && c.isVisible() && c.isEnabled() && !(c instanceof Label)) {
				 Object objValor = null;
				 try {
					objValor = ManejadorComponentes.get(c);
					if(objValor == null) {
						continue;
					}
					String valor = String.valueOf(objValor);
					if(c instanceof TextField) {
						if(objValor instanceof Date) {
							valor = DateUtil.verCadenaDeDate((Date)objValor);
						} else if(objValor instanceof Number) {
							// Evitamos que el locale nos transforme el punto decimal en la coma
							valor = String.valueOf(objValor);
						}
					}
					// Values are escaped so commas or "=" inside them do not break the list; an
					// empty result returns null, not "".
					valor = Utilidades.escapar(valor);
					log.debug("tengo " + c.getId() + "=" + valor);
					if(ret == null) {
						ret = "";
					} else {
						ret += ",";
					}
					ret += c.getId() + "=" + valor;
				} catch (ExcepcionValorIncorrecto e) {
					log.error("Excepción", e);
				}
			 }
		}
		return ret;
	}

	@Override
	public boolean isValido() {
		return true;
	}

	/**
	 * The form contents are only built here, so getComponent finds nothing before finCarga.
	 */
	@Override
	public void finCarga() {
		DescriptorPantalla dp = CargadorPantalla.getInstancia().cargarPantalla(getNombreRecurso());
		add(dp.getContenido());
	}

	/**
	 * @return nombre de recurso xml con la definición del formulario con los elementos de edición (debe empezar por "/")
	 */
	protected abstract String getNombreRecurso();
	
	@Override
	public void inicializar() {
	}
}
