package es.synonia.ariesext.util;

import es.synonia.aries.aplicacion.AplicacionAries;
import es.synonia.aries.aplicacion.Busqueda;
import es.synonia.aries.aplicacion.Operacion;
import es.synonia.aries.sistema.Escritorio;
import es.synonia.aries.sistema.FactoriaPantalla;
import es.synonia.aries.sistema.componente.ExcepcionValorIncorrecto;
import es.synonia.aries.sistema.componente.ManejadorComponentes;
import es.synonia.aries.sistema.evento.EscuchadorEventoCierre;
import es.synonia.aries.sistema.evento.Evento;
import es.synonia.aries.sistema.mensaje.VentanaMensaje;
import es.synonia.aries.util.DateUtil;
import es.synonia.aries.util.Edicion;
import es.synonia.aries.util.PropiedadesUtil;
import es.synonia.aries.util.Recursos;
import es.synonia.ariesext.TratarTexto;
import es.synonia.ariesext.componentes.configuradores.BasicoCfg;
import es.synonia.ariesext.componentes.elementos.VisorNoticias;

import java.awt.Font;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Component;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Clase con métodos auxiliares para funcionalidades extendidas de aries. 
 * Basicamente para el tratamiento de campos de formularios
 */
public final class Utilidades {
	private static Log log = LogFactory.getLog(Utilidades.class);
	public static final String SEPARADOR = ";";

	/**
	 * Constructor
	 */
	private Utilidades() {
	}


	/**
	 * Devuelve el método que actua como setter para un atributo
	 * @param objeto
	 * @param nombre
	 * @return
	 */
	public static Method getSetterAtributo(Object objeto, String nombre) {
		// For example, "nombre" gives "setNombre". An empty name throws
		// StringIndexOutOfBoundsException. The first public method with that name is returned
		// whatever its parameters, so with overloads the choice is not fixed.
		String metodo = "set" + nombre.substring(0, 1).toUpperCase() + nombre.substring(1);
		Method[] metodos = objeto.getClass().getMethods();
		Method m = null;
		for(int j=0; j<metodos.length; j++) {
			m = metodos[j];
			if(m.getName().equals(metodo)) {
				return m;
			}
		}
		return null;
	}
	
	/**
	 * Devuelve el método que actua como setter para un atributo y asigna el valor al mismo
	 * @param objeto
	 * @param nombre
	 * @param valor
	 * @throws Exception 
	 */
	public static void invocarSetterAtributo(Object objeto, String nombre, String valor) throws Exception {
		log.debug("invocarSetterAtributo " + nombre);
		Method m = getSetterAtributo(objeto, nombre);
		// An attribute with no setter is ignored silently.
		if(m == null) {
			return;
		}
		invocarSetterAtributo(objeto, m, valor);
	}
	
	/**
	 * Devuelve el método que actua como setter para un atributo y asigna el valor al mismo
	 * @param objeto
	 * @param m
	 * @param valor
	 * @throws Exception 
	 */
	public static void invocarSetterAtributo(Object objeto, Method m, String valor) throws Exception {
		log.debug("invocarSetterAtributo " + m.getName());
		// Dispatch is by the simple name of the first parameter type. Other types are left unset
		// without error. Unparseable numbers throw NumberFormatException, while an unparseable
		// date passes null to the setter.
		String tipoParametro = m.getParameterTypes()[0].getSimpleName();
		if(tipoParametro.equals("String")) {
			m.invoke(objeto, valor);
		} else if(tipoParametro.equals("BigDecimal")) {
			// The value goes through a double, so precision is limited: "12345678901234567890"
			// becomes 1.2345678901234567E+19.
			m.invoke(objeto, BigDecimal.valueOf(Double.valueOf(valor).doubleValue()));
		} else if(tipoParametro.equals("Integer") || tipoParametro.equals("int")) {
			m.invoke(objeto, Integer.parseInt(valor));
		} else if(tipoParametro.equals("Double") || tipoParametro.equals("double")) {
			m.invoke(objeto, Double.parseDouble(valor));
		} else if(tipoParametro.equals("Float") || tipoParametro.equals("float")) {
			m.invoke(objeto, Float.parseFloat(valor));
		} else if(tipoParametro.equals("Date")) {
			m.invoke(objeto, verDateDeCadena(valor));
		}
	}
	
	/**
	 * Devuelve el método que actua como getter para un atributo
	 * @param objeto
	 * @param nombre
	 * @return
	 */
	public static Method getGetterAtributo(Object objeto, String nombre) {
		// Only "get" prefixes are matched, so boolean "is" getters are not found.
		String metodo = "get" + nombre.substring(0, 1).toUpperCase() + nombre.substring(1);
		Method[] metodos = objeto.getClass().getMethods();
		Method m = null;
		for(int j=0; j<metodos.length; j++) {
			m = metodos[j];
			if(m.getName().equals(metodo)) {
				return m;
			}
		}
		return null;
	}
	

	
	/**
	 * Reemplaza caracteres especiales de separación de campos por secuencias intermedias
	 * @param s
	 * @return
	 */
	public static String escapar(String s) {
		// The round trip with desescapar is exact only if s does not already contain either escape
		// sequence. Null s throws.
		s = s.replace(",", "_~^~_"); //primero la coma
		s = s.replace("=", "_~|~_"); //después el =
		return s;
	}
  
  /**
   * Reemplaza secuencias intermedias de campos para desescaparlos
   * @param s
   * @return
   */
	public static String desescapar(String s) {
		s = s.replace("_~^~_", ","); //primero la coma
		s = s.replace("_~|~_", "="); //después el =
		return s;
	}

  /**
   * Para una fecha, devuelve la del último momento del día indicado
   */  
	public static Date verFinDia(Date fhInicio) {
		// Keeps the day and sets the time to 23:59:59.999 in the JVM default time zone.
		Calendar cal = Calendar.getInstance();
		cal.setTime(fhInicio);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		cal.set(Calendar.MILLISECOND, 999);
		Date res = cal.getTime();
		log.debug("verFinDia " + DateUtil.verCadenaDeDate(fhInicio) + " -> " + DateUtil.verCadenaDeDate(res));
		return res;
	}

	/**
	 * Devuelve un objeto date con base en formato dd/MM/yyyy HH:mm:ss
	 * @param cad
	 * @return
	 */
	public static Date verDateDeCadena(String cad) {
		if(cad == null || cad.equals("")) {
			return null;
		}
		// Empty input returns null, and so does input that does not match the pattern.
		Edicion ed = new Edicion("f:dd/MM/yyyy HH:mm:ss");
		try {
			Date ret = (Date) ed.desEditar(cad);
			return ret;
		} catch (ExcepcionValorIncorrecto e) {
			return null;
		}
	}

	/**
	 * Devuelve un color a partir de un string con formato rgb con valores separados por comas
	 * @param st
	 * @return
	 */
	public static Color getColor(String st) {
		if(st == null) {
			return null;
		}
		st = st.trim();
		if(st.equals("")) {
			return null;
		}
		String[] arr = st.split(",");
		if(arr.length != 3) {
			return null;
		}
		// Non-numeric parts throw NumberFormatException instead of returning null. Only the whole
		// string is trimmed, so "255, 0, 0" throws.
		Integer r = Integer.valueOf(arr[0]);
		if(r<0 || r>255) {
			return null;
		}
		Integer g = Integer.valueOf(arr[1]);
		if(g<0 || g>255) {
			return null;
		}
		Integer b = Integer.valueOf(arr[2]);
		if(b<0 || b>255) {
			return null;
		}
		return new Color(r, g, b);
	}
	
	/**
	 * Devuelve un string con formato rgb (valores separados por comas) partir de un color
	 * @param color
	 * @return
	 */
	public static String verCadenaRgb(Color color) {
		if(color == null) {
			return null;
		}
		return color.getRed() + "," + color.getGreen() + "," + color.getBlue();
	}
	
	/**
	 * Indica si el string recibido corresponde a un color formato RGB
	 * @param color
	 * @return
	 */
	public static boolean isColorRgb(String color) {
		// True only when a comma appears after the first character. Null throws.
		if(color.indexOf(",") > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Devuelve un string con formato rgb (valores separados por comas) partiendo de un string con formato hexadecimal
	 * @param hex
	 * @return
	 */
	public static String verRgbDeHex(String hex) {
		if(hex == null) {
			return "255,255,255";
		}
		if(hex.length() != 6) {
			return "255,255,255";
		}
		// Expects exactly six hex digits with no '#': "ff8000" gives "255,128,0". Invalid digits
		// throw NumberFormatException.
		String rHex = hex.substring(0, 2);
		String r = String.valueOf(Integer.parseInt(rHex,16));
		String gHex = hex.substring(2, 4);
		String g = String.valueOf(Integer.parseInt(gHex,16));
		String bHex = hex.substring(4, 6);
		String b = String.valueOf(Integer.parseInt(bHex,16));
		return r + "," + g + "," + b;
	}
	
	/**
	 * Devuelve un string con formato hexadecimal partiendo de un string con formato rgb (separados por comas)
	 * @param color
	 * @return
	 */
	public static String verHexDeRgb(String color) {
		if(color == null) {
			return "ffffff";
		}
		String[] arr = color.split(",");
		if(arr.length != 3) {
			return "ffffff";
		}
		Integer r = Integer.valueOf(arr[0]);
		if(r<0 || r>255) {
			return "ffffff";
		}
		Integer g = Integer.valueOf(arr[1]);
		if(g<0 || g>255) {
			return "ffffff";
		}
		Integer b = Integer.valueOf(arr[2]);
		if(b<0 || b>255) {
			return "ffffff";
		}
		
		java.awt.Color colorRgb = new java.awt.Color(r, g, b);
		// OR-ing 0x1000000 forces seven hex digits so dropping the first keeps leading zeros:
		// (0,15,255) gives "100ffff", then "00ffff".
		String ret = Integer.toHexString((colorRgb.getRGB() & 0xffffff) | 0x1000000).substring(1);
		return ret;
	}
	
	/**
	 * Devuelve una cadena de valores hexad. a partir de los rgb separados por punto y coma
	 * @param st
	 * @return
	 */
	public static String verHexsDeRgbs(String st) {
		if(st == null) {
			return "ffffff";
		}
		// Each part is converted on its own, and invalid parts become "ffffff". An empty string
		// yields a single "ffffff".
		String[] colores = st.split(";");
		String ret = "";
		for(String color : colores) {
			if(!ret.equals("")){
				ret += ";";
			}
			ret += verHexDeRgb(color);
		}
		return ret;
	}
	
	/**
	 * Devuelve un string con formato rgb (valores separados por comas) partiendo de un string con formato rgb (separados por comas) 
	 * de forma que sea ligeramente distinto
	 * @param st
	 * @return
	 */
	public static String verModificacionDeRgb(String st) {
		if(st == null) {
			return "255,255,255";
		}
		String[] arr = st.split(",");
		if(arr.length != 3) {
			return "255,255,255";
		}
		Integer r = Integer.valueOf(arr[0]);
		if(r<0 || r>255) {
			return "255,255,255";
		}
		Integer g = Integer.valueOf(arr[1]);
		if(g<0 || g>255) {
			return "255,255,255";
		}
		Integer b = Integer.valueOf(arr[2]);
		if(b<0 || b>255) {
			return "255,255,255";
		}
		
		// Red is raised if it fits, else green, else all three wrap past 255. (100,50,50) gives
		// "202,50,50"; (200,100,0) gives "200,202,0"; (200,200,200) gives "47,47,47".
		Integer variacion = 102;
		if(r+variacion <= 255) {
			return String.valueOf(r+variacion) + "," + String.valueOf(g) + "," + String.valueOf(b);
		} else if(g+variacion <= 255) {
			return String.valueOf(r) + "," + String.valueOf(g+variacion) + "," + String.valueOf(b);
		} else {
			r = r+variacion - 255;
			g = g+variacion - 255;
			b = b+variacion;
			if(b > 255) {
				b = b - 255;
			}
			String ret = String.valueOf(r) + "," + String.valueOf(g) + "," + String.valueOf(b);
			return ret;
		}
	}

	/**
	 * Sustituye las variables referenciadas en s por sus valores correspondientes
	 * @param s
	 * @return
	 */
	public static String verConVariablesSustituidas(String s) {
		// If the attribute is absent or not a Map, s is returned unchanged.
		Object obj = AplicacionAries.getAplicacionAries().getAtributo(VisorNoticias.ATRIBUTO_VARIABLES_NOTICIAS);
	  if(obj instanceof Map<?, ?>) {
			@SuppressWarnings("unchecked")
			Map<String, Object> atributos = (Map<String, Object>) obj;
			s = TratarTexto.tratarPlantilla(s, atributos);
	 	}
	  return s;
	}

	/**
	 * Dispone y muestra un formulario de una clase de búsqueda que al cerrar(cancelar) 
	 * introduce en los controles del configurador que recibe los valores pedidos 
	 * del objeto devuelto. Los controles se indican mediante el nombre de sus id. 
	 */
	@SuppressWarnings({"oracle.jdeveloper.java.unused-variable", 
		                 "oracle.jdeveloper.java.optimization", 
		                 "oracle.jdeveloper.java.insufficient-catch-block", 
		                 "oracle.jdeveloper.java.nested-assignment"})
	public static void llamarBusqueda(
		final BasicoCfg cfg, Class claseBusqueda, 
		final String[] nombreDato, final String[] nombreControl) {
		final Escritorio escritorio;
		AplicacionAries ap = AplicacionAries.getAplicacion();
		escritorio = ap.getEscritorio();
		FactoriaPantalla f = new FactoriaPantalla();
		final String nombreBusqueda = FactoriaPantalla.getNombrePantalla(claseBusqueda); 
		final Busqueda pantalla = (Busqueda) f.crearVentana(nombreBusqueda);
		pantalla.setOperacion(Operacion.SELECCION);
		// Values are copied when the search window closes. nombreDato and nombreControl are paired
		// by index, so nombreControl must be at least as long. With no selected record nothing is
		// copied. A missing control throws, and controls that are not Components are skipped.
		pantalla.addEscuchadorEventoCierre(new EscuchadorEventoCierre() {
			public void procesarEvento(Evento pEvento) {
				Object retorno = pantalla.getRetorno().getRegistro();
				if(retorno == null) {
					return;
				}
				for(int i=0; i<nombreDato.length; i++) {
					Object valor = PropiedadesUtil.get(retorno, nombreDato[i]);
					Object objeto = ManejadorComponentes.getObjetoId(cfg, nombreControl[i]);
					if(objeto == null) {
						String mensaje = Recursos.getInstancia().get("runtime.exception.componente.no.existe", new Object[]{nombreControl[i], "BasicoCfg"});
						throw new RuntimeException(mensaje);
					}
					if(objeto instanceof Component) {
						Component componente = (Component)objeto;
						ManejadorComponentes.set(componente, valor);
					}
				}
			}
		});
		escritorio.addVentana(pantalla);
	}
	
	/**
	 * Muestra un mensaje de error realizando el log adecuado
	 */
	public static void mostrarError(String texto) {
		log.debug("mostrarError " + texto);
		AplicacionAries ap = AplicacionAries.getAplicacion();
		Escritorio escritorio = ap.getEscritorio();
		// Without a desktop the error can only be logged.
		if(escritorio != null) {
			VentanaMensaje.mostrarError(texto);
		} else {
			log.error(texto);
		}
	}
	
	/**
	 * Devuelve la fuente correspondiente a una cadena. Se contemplan dos casos posibles:
	 * 1: nombre,estilo,tamanio (Arial,0,12)
	 * 2: [tamanio] (15)
	 * En el segundo caso, se toman las propiedades por defecto (Verdana,1,%)
	 * @param st
	 * @return
	 */
	public static Font verFont(String st) {
		// Any part count other than one or three gives null, and so do parse errors. "15" gives
		// bold Verdana at size 15.
		Font ret = null;
		if(st != null) {
			try {
				String[] arr = st.split(",");
				if(arr.length == 3) {
					String nombre = arr[0];
					Integer estilo = Integer.valueOf(arr[1]);
					Integer tamanio = Integer.valueOf(arr[2]);
					ret = new Font(nombre, estilo, tamanio);
				}
				if(arr.length == 1) {
					Integer tamanio = Integer.valueOf(arr[0]);
					ret = new Font("Verdana", Font.BOLD, tamanio);
				}
			} catch(Exception e) {
				return null;
			}
		}
		return ret;
	}
}
