/*
 * Static helpers for indicator results. They parse the result-type string into a count of text
 * results and a count of numeric results, read and write the ten numeric slots of an IndValor by
 * index, and build colours and series labels for charts. ConsultorIndicadores uses the index
 * accessors to replace empty slots with zero and to pull series values, taking the numeric count
 * as the number of series. IndValorConsulta uses both counts to decide which table columns to
 * show. The class keeps no state apart from its logger and cannot be instantiated.
 */
package es.synonia.ariesext.indicadores;

import es.synonia.aries.util.Recursos;
import es.synonia.ariesext.datos.IndValor;
import es.synonia.ariesext.util.Utilidades;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class UtilIndicadores {
	
	private static Log log = LogFactory.getLog(UtilIndicadores.class);
	
	private UtilIndicadores(){
		super();
	}


	/**
	 * tipoResultado holds two counts separated by '|' or ';', alphanumeric first, so "1|3" becomes
	 * "1;3" and yields 1; a null or non-numeric value throws.
	 */
	public static Integer getNResultadosAlfanumericos(String tipoResultado) {
		log.debug("getNResultadosAlfanumericos "+tipoResultado);
		tipoResultado = tipoResultado.replace("|", ";");
		String[] elem = tipoResultado.split(";");
		return Integer.valueOf(elem[0]);
	}

	/**
	 * Same parsing, but it takes the second element: "1|3" yields 3, while a value with only one
	 * element, such as "2" or "2;", throws ArrayIndexOutOfBoundsException.
	 */
	public static Integer getNResultadosNumericos(String tipoResultado) {
		tipoResultado = tipoResultado.replace("|", ";");
		String[] elem = tipoResultado.split(";");
		return Integer.valueOf(elem[1]);
	}
	

    /**
     * Index 0 maps to valor and 1 to 9 to valor1 to valor9; any other index leaves ret null, which
     * callers cannot tell apart from an empty slot.
     */
    public static BigDecimal getValor(IndValor indValor, int nValor) {
        BigDecimal ret = null;
        switch (nValor) {
            case 0:  ret = indValor.getValor();
                     break;
            case 1:  ret = indValor.getValor1();
                     break;
            case 2:  ret = indValor.getValor2();
                     break;
            case 3:  ret = indValor.getValor3();
                     break;
            case 4:  ret = indValor.getValor4();
                     break;
            case 5:  ret = indValor.getValor5();
                     break;
            case 6:  ret = indValor.getValor6();
                     break;
            case 7:  ret = indValor.getValor7();
                     break;
            case 8:  ret = indValor.getValor8();
                     break;
            case 9:  ret = indValor.getValor9();
                     break;
        }
        return ret;
    }

    /**
     * Mirror of getValor: index 0 writes valor, 1 to 9 write valor1 to valor9, and any other index
     * writes nothing.
     */
    public static void setValor(IndValor indValor, int nValor, BigDecimal valor) {
        switch (nValor) {
            case 0:  indValor.setValor(valor);
                     break;
            case 1:  indValor.setValor1(valor);
                     break;
            case 2:  indValor.setValor2(valor);
                     break;
            case 3:  indValor.setValor3(valor);
                     break;
            case 4:  indValor.setValor4(valor);
                     break;
            case 5:  indValor.setValor5(valor);
                     break;
            case 6:  indValor.setValor6(valor);
                     break;
            case 7:  indValor.setValor7(valor);
                     break;
            case 8:  indValor.setValor8(valor);
                     break;
            case 9:  indValor.setValor9(valor);
                     break;
        }
    }

    /**
     * Returns at least nSeries colours, or more if more were given. If any given colour is not
     * RGB, all are returned in hex. Example: "FF0000" with nSeries 3 gives the red plus two
     * successive variations of it.
     */
    public static List<String>getColoresGrafico(int nSeries, String colorGrafico){
		// Si colorGrafico contiene separadores (;), colocarlo directamente
		// Si no, a partir del color del gráfico, generar los colores para cada serie.
		boolean enHexadecimal = false;
		// Each ';'-separated entry gives one colour; a value without ';' gives a single entry,
		// which seeds all generated variations.
		String[] colores = colorGrafico.split(";");
		List<String> ret = new ArrayList<String>();
		for (int i=0;i<colores.length; i++){
			String colorRgb = colores[i];
			if (!Utilidades.isColorRgb(colorRgb)) {
				enHexadecimal=true;
				// Converted here so that ret holds only RGB strings while variations are built
				// below.
				colorRgb = Utilidades.verRgbDeHex(colorRgb);
			}
			ret.add(colorRgb);
		}
		// Añadir variaciones del último hasta llegar a nSeries
		for (int i = colores.length;i<nSeries;i++){
			// Each variation is taken from the colour added just before it, so with "FF0000" and
			// nSeries 3 the third colour is a variation of the second rather than of the red.
			ret.add(Utilidades.verModificacionDeRgb(ret.get(ret.size()-1)));
		}
		//Convertir a lista de Hex
		if (enHexadecimal) {
			for (int i = 0;i<ret.size();i++){
				ret.set(i, Utilidades.verHexDeRgb(ret.get(i)));
			}
		}
		return ret;
    }
    
    public static List<String>getTextosGrafico(int nSeries){
		List<String> ret = new ArrayList<String>();
		// A single series gets an empty label. Otherwise labels come from the
		// "indicadores.textoSerie" resource numbered from 1, so nSeries 3 gives labels for 1, 2
		// and 3. A value of zero or less gives an empty list.
		if (nSeries==1) {
			ret.add("");
		} else {
			for (int i=0; i< nSeries;i++){
				ret.add(Recursos.getInstancia().get("indicadores.textoSerie", new Object[]{String.valueOf(i+1)}));
			}
		}
		return ret;
    }

}
