/*
 * Hosts another Aries screen, named by nombrePantalla, inside a scrollable container sized by
 * ancho and alto. The properties are set first; finCarga then checks the profile's permissions and
 * creates the screen through FactoriaPantalla. It removes the screen's menu unless mostrarMenu is
 * 1. When cargarDatos is 1, it fills fields from valoresCarga and runs the screen's search or
 * accept method by reflection. Finally, the screen's component, or the results block of a search
 * screen, is sized, positioned and added.
 */
package es.synonia.ariesext.componentes.elementos;

import echopointng.ContainerEx;
import echopointng.ExtentEx;
import echopointng.layout.DisplayLayoutData;

import es.synonia.aries.aplicacion.AplicacionAries;
import es.synonia.aries.aplicacion.Busqueda;
import es.synonia.aries.aplicacion.Gestion;
import es.synonia.aries.aplicacion.GestionLineasConCriterio;
import es.synonia.aries.aplicacion.PantallaGeneral;
import es.synonia.aries.aplicacion.util.RegistroUtil;
import es.synonia.aries.seguridad.Perfil;
import es.synonia.aries.sistema.FactoriaPantalla;
import es.synonia.aries.sistema.componente.ExcepcionValorIncorrecto;
import es.synonia.aries.sistema.componente.ManejadorComponentes;
import es.synonia.aries.util.ComponenteComplejo;
import es.synonia.aries.util.Recursos;
import es.synonia.ariesext.util.Utilidades;

import java.lang.reflect.Method;

import nextapp.echo2.app.Alignment;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Pane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Permite añadir una pantalla Aries a cualquier pantalla.
 * Embeds another Aries screen by name, optionally loading it with preset values and running
 * its search.
 */
public class ContenedorPantalla extends ContainerEx implements ComponenteComplejo, Dimensionable {

	private static final long serialVersionUID = 1L;
	private static Log log = LogFactory.getLog(ContenedorPantalla.class);
	/**
	 * Outer margin in pixels, also used as the left and top offset of the hosted component.
	 */
	private static final int MARGEN = 2;
	private static final int ANCHO_DEFECTO = 800;
	private static final int ALTO_DEFECTO = 520;
	
	private String nombrePantalla;
	private String mostrarMenu;
	private String cargarDatos;
	private String valoresCarga;
	private Integer ancho;
	private Integer alto;
	private PantallaGeneral<?> pantalla;
	
	public void setNombrePantalla(String nombrePantalla) {
		log.debug("setNombrePantalla "+nombrePantalla);
		this.nombrePantalla = nombrePantalla;
	}

	public String getNombrePantalla() {
		return nombrePantalla;
	}

	public void setMostrarMenu(String mostrarMenu) {
		log.debug("setMostrarMenu "+mostrarMenu);
		this.mostrarMenu = mostrarMenu;
	}

	public String getMostrarMenu() {
		return mostrarMenu;
	}

	public void setCargarDatos(String cargarDatos) {
		log.debug("setCargarDatos "+cargarDatos);
		this.cargarDatos = cargarDatos;
	}

	public String getCargarDatos() {
		return cargarDatos;
	}

	public void setValoresCarga(String valoresCarga) {
		log.debug("setValoresCarga "+valoresCarga);
		this.valoresCarga = valoresCarga;
	}

	public String getValoresCarga() {
		return valoresCarga;
	}

	public void setAncho(Integer ancho) {
		log.debug("setAncho "+ancho);
		this.ancho = ancho;
	}

	public Integer getAncho() {
		return ancho;
	}

	public void setAlto(Integer alto) {
		log.debug("setAlto "+alto);
		this.alto = alto;
	}

	public Integer getAlto() {
		return alto;
	}

	@Override
    public void finCarga() {
		log.debug("finCarga en ContenedorPantalla");
		try {
			presentarContenedorPantalla();
		} catch (Exception e) {
			log.error("Excepción", e);
	    	Utilidades.mostrarError(Recursos.getInstancia().get("error.panel.carga"));
		}
	}

	private void presentarContenedorPantalla() {
		log.debug("presentarContenedorPantalla");
		removeAll();
		//Verificar si se tienen permisos de acceso a la pantalla indicada
		Perfil perfil = AplicacionAries.getAplicacionAries().getPerfil();
		// A null profile skips the check. With a profile, a screen without any permission leaves
		// the container empty and shows no message.
		if (perfil!=null && !perfil.getPermiso(nombrePantalla).isAlgunPermiso())
		{
			log.debug("No hay permisos para "+nombrePantalla);
			return;
		}
		try {
			pantalla = (PantallaGeneral<?>)new FactoriaPantalla().crearPantalla(nombrePantalla);
		} catch (Exception e) {
			log.error("Excepción", e);
	    	Utilidades.mostrarError(Recursos.getInstancia().get("error.pantalla.carga",new Object[] {nombrePantalla}));
	    	return;
		}
		if (pantalla==null){
	    	Utilidades.mostrarError(Recursos.getInstancia().get("error.pantalla.carga",new Object[] {nombrePantalla}));
	    	return;
		}
		Component compInicial = pantalla.getComponente();
		if (compInicial==null){
	    	Utilidades.mostrarError(Recursos.getInstancia().get("error.pantalla.carga",new Object[] {nombrePantalla}));
	    	return;
		}
    	// Any value other than 1, including null, removes the hosted screen's menu.
    	if (!"1".equals(mostrarMenu)) {
    		pantalla.setMenu(null);
    	}
    	if ("1".equals(cargarDatos)) {
    		String metodo = verNombreMetodo();
    		if (metodo!=null) {
    			try {
    				ponerValoresCarga();
    				//Ejecutar el método de carga
		    		if (invocarMetodo(pantalla, metodo)) {
		    			//Dar validez al bloque de resultados
		    			if ((pantalla instanceof Busqueda) && compInicial.getComponent("Resultados")!=null) {
				    		compInicial = compInicial.getComponent("Resultados");
				    		//Llegar a la columna del bloque
				    		if (compInicial.getParent() instanceof Column) {
				    			compInicial=compInicial.getParent();
				    		}
		    			}
		    		} else {
		    	    	Utilidades.mostrarError(Recursos.getInstancia().get("error.pantalla.metodo",new Object[] {metodo, nombrePantalla}));
		    		}
    			} catch (Exception e) {
    				log.error("Excepción", e);
    		    	Utilidades.mostrarError(Recursos.getInstancia().get("error.pantalla.metodo",new Object[] {metodo, nombrePantalla}));
    			}
    		}
    	}
		// Missing sizes fall back to 800 by 520 for Pane content. The defaults are written into
		// the fields, so later calls keep them.
		if (compInicial instanceof Pane) {
			if (alto==null) {
				alto = ALTO_DEFECTO;
			}
			if (ancho==null) {
				ancho = ANCHO_DEFECTO;
			}
		}
		if (alto!=null) {
	    	setHeight(new ExtentEx(alto));
		}
		if (ancho!=null) {
			setWidth(new ExtentEx(ancho));
		}
		setOutsets(new Insets(MARGEN));
		setScrollBarPolicy(SCROLLBARS_AUTO);
		DisplayLayoutData layoutData =  new DisplayLayoutData();
		layoutData.setLeft(new ExtentEx(MARGEN));
		layoutData.setTop(new ExtentEx(MARGEN));
		if (alto!=null) {
			// The hosted component is 8 pixels smaller than the container in each direction, so
			// alto 520 gives 512.
			layoutData.setHeight(new ExtentEx(alto-8));
		}
		if (ancho!=null) {
			layoutData.setWidth(new ExtentEx(ancho-8));
		}
		layoutData.setAlignment(Alignment.ALIGN_LEFT);
		// Panes are placed absolutely at the margin offsets; other content flows statically.
		if (compInicial instanceof Pane){
			layoutData.setPosition(DisplayLayoutData.POSITIONING_ABSOLUTE);
		} else {
			layoutData.setPosition(DisplayLayoutData.POSITIONING_STATIC);
		}
		compInicial.setLayoutData(layoutData);
		add(compInicial);
	}

	/**
	 * valoresCarga has the form clave:valor;clave:valor, and each pair sets the screen component
	 * of that name. For example, codigo:5;x sets codigo to 5 and skips x. A pair with more than
	 * one colon, such as hora:10:30, splits into three parts and is skipped, and unknown names are
	 * ignored. Afterwards the screen content is copied into its entity when it has one.
	 */
	private void ponerValoresCarga() throws ExcepcionValorIncorrecto {
		log.debug("ponerValoresCarga");
		if (valoresCarga != null) {
			String[] valores = valoresCarga.split(";");
			for (String valor: valores) {
				String[] claveValor = valor.split(":");
				if (claveValor.length==2) {
					Component c = pantalla.getComponent(claveValor[0]);
					if (c!=null) {
						ManejadorComponentes.set(c, claveValor[1]);
					}
				}
			}
			if (pantalla.getEntidad()!=null) {
				RegistroUtil.copiar(pantalla.getContenido(), pantalla.getEntidad());
			}
		}
	}

	/**
	 * If a screen is both a Busqueda and one of the Gestion kinds, the later check wins and
	 * doBuscar is used. Null means no method is run.
	 */
	private String verNombreMetodo() {
		String metodo=null;
		if (pantalla instanceof Busqueda){
			metodo="doAceptar"; //$NON-NLS-1$
		}
		if ((pantalla instanceof Gestion) || (pantalla instanceof GestionLineasConCriterio)){
			metodo="doBuscar"; //$NON-NLS-1$
		}
		return metodo;
	}

	public PantallaGeneral<?> getPantalla() {
		return pantalla;
	}

	/**
	 * Scans public methods, inherited ones included, and invokes the first one with the given name
	 * and no parameters. Returns false when none is found. An exception thrown by the invoked
	 * method reaches the caller wrapped by reflection.
	 */
	private boolean invocarMetodo(Object objeto, String nombre) throws Exception {
		log.debug("invocarMetodo "+nombre);
		Method[] metodos = objeto.getClass().getMethods();
		for (int j=0;j<metodos.length;j++){
			if (metodos[j].getName().equals(nombre) && metodos[j].getParameterTypes().length==0){
				metodos[j].invoke(objeto);
				return true;
			}
		}
		return false;
	}
}
