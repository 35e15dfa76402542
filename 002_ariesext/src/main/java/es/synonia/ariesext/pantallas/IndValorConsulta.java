/*
 * Screen listing the stored values of an indicator as table lines, filtered by indicator code and
 * a calculation-date range, 20 rows per page. inicializar has to run first, because it binds the
 * criterion fields and the table used by the later methods. consultar fills the criteria from code
 * and then searches. doBuscar, whichever way it is reached, runs the base search and, once the
 * state is CARGADO, reads the selected indicator's tipoResultado to show as many value columns as
 * it has numeric results and the text column only when it has text results.
 */
package es.synonia.ariesext.pantallas;

import es.synonia.aries.aplicacion.GestionLineasConCriterio;
import es.synonia.aries.aplicacion.componente.persiana.EjemploListModel;
import es.synonia.aries.aplicacion.componente.tabla.Tabla;
import es.synonia.aries.aplicacion.estructura.EstadoGestion;
import es.synonia.aries.persistencia.DAOUtils;
import es.synonia.aries.sistema.componente.ManejadorComponentes;
import es.synonia.aries.util.DateUtil;
import es.synonia.ariesext.datos.IndValor;
import es.synonia.ariesext.datos.Indicador;
import es.synonia.ariesext.indicadores.UtilIndicadores;

import java.util.Date;

import nextapp.echo2.app.SelectField;
import nextapp.echo2.app.TextField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IndValorConsulta extends GestionLineasConCriterio<IndValor> {

	private static final long serialVersionUID = 1L;

	private static Log log = LogFactory.getLog(IndValorConsulta.class);

	/**
	 * Component and column ids; doBuscar builds the ids of the extra value columns by appending a
	 * digit from 1 to 9 to INDVALOR_VALOR.
	 */
	static final class Constantes {
	    public static final String INDVALOR = "indvalor";
	    public static final String CRITERIO = "criterio";
	    public static final String CRITERIO_ID_CODINDICADOR = "criterio.id.codIndicador";
	    public static final String CRITERIO_ID_FECHACALCULO_MIN = "criterio.id.fechaCalculo.min";
	    public static final String CRITERIO_ID_FECHACALCULO_MAX = "criterio.id.fechaCalculo.max";
	    public static final String TABLA = "tabla";
	    public static final String ESTADO = "estado";
		public static final String INDVALOR_ID_FECHACALCULO = "indvalor.id.fechaCalculo";
		public static final String INDVALOR_ID_NUMRESULTADO = "indvalor.id.numResultado";
		public static final String INDVALOR_VALORCADENA = "indvalor.valorCadena";
		public static final String INDVALOR_VALOR = "indvalor.valor";

		/** Clase No Instanciable */
		private Constantes() {
		}
	}

	// Campos
	private SelectField sfCriterioIdCodIndicador;
	private TextField tfCriterioIdFechaCalculoMin;
	private TextField tfCriterioIdFechaCalculoMax;
	private Tabla tTabla;

    /**
     * Inicializa los componentes utilizados y los argumentos a los mismos. Es el primer método ejecutado
     * y sólo se ejecuta una vez tras crear la pantalla.
     */
    @Override
	public void inicializar() {
		log.debug("inicializar");
		setEntidad(IndValor.class);
		// Cargar la lista de indicadores en sfCriterioIdCodIndicador
		sfCriterioIdCodIndicador = (SelectField)getComponent(Constantes.CRITERIO_ID_CODINDICADOR);
		Indicador indicador = new Indicador();
		// The select field's options come from a model built on an empty Indicador, using its
		// CodIndicador and Descripcion properties.
		sfCriterioIdCodIndicador.setModel(new EjemploListModel(indicador, "CodIndicador", "Descripcion"));
		tfCriterioIdFechaCalculoMin = (TextField)getComponent(Constantes.CRITERIO_ID_FECHACALCULO_MIN);
		tfCriterioIdFechaCalculoMax = (TextField)getComponent(Constantes.CRITERIO_ID_FECHACALCULO_MAX);
		tTabla = (Tabla)getComponent(Constantes.TABLA);
    }

    @Override
    protected void preparar() {
    	log.debug("preparar");
    	setTamPagina(20);
    	super.preparar();
    }

    /**
     * The dates become the lower and upper bounds of the calculation-date criterion, and the
     * search then runs through this class's doBuscar, so the column adjustment applies here too.
     */
    public void consultar(String codIndicador, Date fIni, Date fFin){
    	log.debug("consultar");
    	// Cargar los valores
        // Poner los criterios de la consulta
        ManejadorComponentes.set(sfCriterioIdCodIndicador, codIndicador);
		log.debug("fIni = "+DateUtil.verCadenaDeDate(fIni)+" fFin = "+DateUtil.verCadenaDeDate(fFin));
        ManejadorComponentes.set(tfCriterioIdFechaCalculoMin, fIni);
        ManejadorComponentes.set(tfCriterioIdFechaCalculoMax, fFin);
        // Ejecutar la búsqueda
        doBuscar();
    }

	@Override
	public void doBuscar() {
		super.doBuscar();
		if (getEstado() == EstadoGestion.CARGADO) {
			// Mostrar las columnas necesarias y ocultar las que sobren
	    	// Obtener el tipoResultado y nResultadosNumericos del indicador
	    	Indicador indicador = new Indicador();
	    	// The code is read back from the select field, so the columns follow whatever
	    	// indicator the criterion holds, whether set by consultar or chosen on screen.
	    	indicador.setCodIndicador((String)ManejadorComponentes.get(sfCriterioIdCodIndicador));
			// Without an indicator chosen (or with one that no longer exists) the columns stay as they are.
			indicador = indicador.getCodIndicador() == null ? null : (Indicador)DAOUtils.leer(indicador);
	        String tipoResultado = indicador == null ? null : indicador.getTipoResultado();
	        if (tipoResultado!=null && tipoResultado.length()>0) {
	        	Integer nResultadosNumericos = UtilIndicadores.getNResultadosNumericos(tipoResultado);
	        	// Only valor1 to valor9 are toggled; the "indvalor.valor" column stays as it is
	        	// because it holds the first numeric result. Column k is shown when there are at
	        	// least k+1 numeric results, so "1|3" shows valor1 and valor2 and hides valor3 to
	        	// valor9.
	        	for (int nColsValor = 1; nColsValor<=9; nColsValor++) {
		            int indCol = tTabla.getIndiceColumna(Constantes.INDVALOR_VALOR+String.valueOf(nColsValor));
		            tTabla.getColumna(indCol).setVisible(nResultadosNumericos>=nColsValor+1);
	        	}
		        // A text count of 0, as in "0|2", hides the valorCadena column; any other count
		        // shows it again, so switching indicators restores it.
		        if (UtilIndicadores.getNResultadosAlfanumericos(tipoResultado)==0) {
		            tTabla.getColumna(tTabla.getIndiceColumna(Constantes.INDVALOR_VALORCADENA)).setVisible(false);
		        } else {
		            tTabla.getColumna(tTabla.getIndiceColumna(Constantes.INDVALOR_VALORCADENA)).setVisible(true);
		        }
	        }
		}
	}
}
