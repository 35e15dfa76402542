/*
 * Provides the editing screen for indicator records on top of the generic Gestion base.
 * inicializar looks up the buttons, the SQL text area and the connection selector by id, and
 * alCambiarEstado enables the actions only while a record is loaded. The SQL can be tried in a
 * results screen against the Spring data-source bean named by CalculadorIndicadores, or calculated
 * and stored through that calculator. The stored values and the usages of the indicator open in
 * other screens pushed onto the desktop. Statements longer than 4000 characters are split into
 * sentSql and sentExt before saving and joined again after reading or saving, so the text area
 * shows the whole statement, and deleting an indicator first deletes its IndValor rows.
 */
package es.synonia.ariesext.pantallas;

import es.synonia.aries.aplicacion.AplicacionAries;
import es.synonia.aries.aplicacion.Gestion;
import es.synonia.aries.aplicacion.estructura.ClaveValor;
import es.synonia.aries.aplicacion.estructura.DiccionarioLiterales;
import es.synonia.aries.aplicacion.estructura.EstadoGestion;
import es.synonia.aries.aplicacion.util.LlamadasUtil;
import es.synonia.aries.persistencia.ExcepcionIntegridad;
import es.synonia.aries.persistencia.FactoriaDAO;
import es.synonia.aries.persistencia.GestionDAO;
import es.synonia.aries.sistema.Escritorio;
import es.synonia.aries.sistema.EscuchadorWebAries;
import es.synonia.aries.sistema.FactoriaPantalla;
import es.synonia.aries.sistema.Pantalla;
import es.synonia.aries.sistema.componente.ExcepcionValorIncorrecto;
import es.synonia.aries.sistema.componente.ManejadorComponentes;
import es.synonia.aries.sistema.mensaje.VentanaMensaje;
import es.synonia.aries.util.Recursos;
import es.synonia.ariesext.componentes.NuevoRegistroAPartirDeEste;
import es.synonia.ariesext.datos.IndValor;
import es.synonia.ariesext.datos.IndValorId;
import es.synonia.ariesext.datos.Indicador;
import es.synonia.ariesext.pantallas.utilidades.CopiaSqlResultados;
import es.synonia.ariesext.procesos.CalculadorIndicadores;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.SelectField;
import nextapp.echo2.app.TextArea;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;

/**
 * Gestión de indicadores.
 */
public class IndicadorGestion extends Gestion<Indicador> {
    /** Serial version UID. */
    private static final long serialVersionUID = 1L;
    /** Log de la clase. */
    private static Log log = LogFactory.getLog(IndicadorGestion.class);


    /**
     * Clase de constantes.
     */
    static final class Constantes {
        /** Constante "indicador.codIndicador". */
        public static final String INDICADOR_CODINDICADOR = "indicador.codIndicador";
        /** Constante "indicador.descripcion". */
        public static final String INDICADOR_DESCRIPCION = "indicador.descripcion";
        /** Constante "indicador.sentSql". */
        public static final String INDICADOR_SENTSQL = "indicador.sentSql";
        /** Constante "probarSql". */
        public static final String PROBARSQL = "probarSql";
        /** Constante "calcular". */
        public static final String CALCULAR = "calcular";
        /** Constante "lblConexion". */
        public static final String LBLCONEXION = "lblConexion";
        /** Constante "indicador.conexion". */
        public static final String INDICADOR_CONEXION = "indicador.conexion";
        /** Constante "indicador.fechaCalculo". */
        public static final String INDICADOR_FECHACALCULO = "indicador.fechaCalculo";
        /** Constante "indicador.fCreacion". */
        public static final String INDICADOR_FCREACION = "indicador.fCreacion";
        /** Constante "indicador.aCreacion". */
        public static final String INDICADOR_ACREACION = "indicador.aCreacion";
        /** Constante "indicador.fUltmod". */
        public static final String INDICADOR_FULTMOD = "indicador.fUltmod";
        /** Constante "indicador.aUltmod". */
        public static final String INDICADOR_AULTMOD = "indicador.aUltmod";
        /** Constante "ver". */
        public static final String VER = "ver";
        /** Constante "verUsos". */
        public static final String VERUSOS = "verUsos";
        /** Constructor privado. */
        private Constantes() {
        }
    }

    /** Botón "Ver resultado del cálculo". */
    private Button bVer;
    /** Botón "Calcular". */
    private Button bCalcular;
    /** Text area "Sentencia sql". */
    private TextArea taIndicadorSentSql;
    /** Label "lblConexion". */
    private Label lLblConexion;
    /** Select Field "indicador.conexion". */
    private SelectField sfIndicadorConexion;
    /** Botón "Ver usos". */
    private Button bVerUsos;


    /** {@inheritDoc} */
    public void inicializar() {
        log.debug("inicializar");
        // Tells the base class which entity type this screen edits; the other methods rely on
        // getEntidad returning an Indicador.
        setEntidad(Indicador.class);

        bVer = (Button) getComponent(Constantes.VER);
        bCalcular = (Button) getComponent(Constantes.CALCULAR);
        taIndicadorSentSql = (TextArea) getComponent(Constantes.INDICADOR_SENTSQL);

        // When the literal list lit.indicador.ds has no entries there is nothing to choose, so
        // both the connection label and its selector are hidden.
        ClaveValor[] lista = DiccionarioLiterales.getInstancia().getListaLiterales("lit.indicador.ds");
        lLblConexion = (Label) getComponent(Constantes.LBLCONEXION);
        sfIndicadorConexion = (SelectField) getComponent(Constantes.INDICADOR_CONEXION);
        if (lista.length == 0) {
            lLblConexion.setVisible(false);
            sfIndicadorConexion.setVisible(false);
        }

        // The helper is built only for users with create permission; it receives this screen as
        // argument and its instance is not stored here.
        if (this.getPermisos().isCreacion()) {
            new NuevoRegistroAPartirDeEste(this);
        }

        // bVerUsos is read only by alCambiarEstado and doVerUsos.
        bVerUsos = (Button) getComponent(Constantes.VERUSOS);
    }

    /**
     * Prueba la sentencia SQL del indicador actual.
     */
    public void doProbarSql() {
        log.debug("doProbarSql");

        // A null or empty statement gets a warning and stops here, before any data-source name is
        // worked out.
        String sentencia = getEntidad().getSentSql();
        if (sentencia == null || "".equals(sentencia)) {
            VentanaMensaje.mostrarAviso(Recursos.getInstancia().get("error.indicador.no.sql"));
            return;
        }
        // The bean name comes from the same static helper of CalculadorIndicadores that the
        // calculation class provides, so the test is aimed at the data source that helper picks
        // for this indicator.
        String nombreDataSource = CalculadorIndicadores.getNombreDataSource(getEntidad());

        // Miramos si en el applicationContext de Spring existe
        // el beam correspondiente al nombre del datasource
        try {
            // getBean is called only to check that the bean exists; its result is discarded. A
            // missing definition shows an error naming the bean and returns before the results
            // screen is opened.
            EscuchadorWebAries.getSpringApplicationContext().getBean(nombreDataSource);
        } catch (NoSuchBeanDefinitionException e) {
            VentanaMensaje.mostrarError(Recursos.getInstancia().get("error.bean.inexistente",
                    new Object[] {nombreDataSource}));
            return;
        }

        // Si no hay excepciones lanzamos la ventana Sql y hacemos una consulta
        CopiaSqlResultados sqlResultados = (CopiaSqlResultados) LlamadasUtil.llamarPantalla(
                "utilidades.CopiaSqlResultados");
        // The results screen is opened first, then given the SQL and the bean name; ejecutar must
        // come after both setters.
        sqlResultados.setSql(sentencia);
        sqlResultados.setNombreBeanDataSource(nombreDataSource);
        sqlResultados.ejecutar();

    }

    /**
     * Realiza el cálculo del indicador guardado en la base de datos.
     */
    public void doCalcular() {
        log.debug("doCalcular");

        // The calculation uses the indicator as saved, so pending edits block it with a warning
        // until the record is saved.
        if (isModificado()) {
            VentanaMensaje.mostrarAviso(Recursos.getInstancia().get("mensaje.ver.is.modificado"));
            return;
        }
        Indicador indicador = getEntidad();
        String sentencia = indicador.getSentSql();
        if (sentencia == null || "".equals(sentencia)) {
            VentanaMensaje.mostrarAviso(Recursos.getInstancia().get("error.indicador.no.sql"));
            return;
        }

        // Puede ser que continue siendo modificado si se ha realizado una modificacion
        // del valor mientras se ejecutaba el calculo.
        // Hay que tener en cuenta estos cambios?

        List<Indicador> indicadores = new ArrayList<Indicador>();
        // The calculator takes a list; here the list holds only the current indicator.
        indicadores.add(indicador);

        CalculadorIndicadores ci = new CalculadorIndicadores();
        ci.calcular(indicadores);

        // If the calculator names a failing indicator, its code and the error text fill the
        // message. If only error text is set, the code slot is an empty string. If there is
        // neither, the record is searched again so the new fechaCalculo and the button state are
        // shown, and then a completion notice appears.
        if (ci.getIndicadorErroneo() != null) {
            VentanaMensaje.mostrarError(Recursos.getInstancia().get("error.indicador.calculos",
                    new Object[] {ci.getIndicadorErroneo().getCodIndicador(), ci.getTextoError()}));
        } else if (ci.getTextoError() != null) {
            VentanaMensaje.mostrarError(Recursos.getInstancia().get("error.indicador.calculos",
                    new Object[] {"", ci.getTextoError()}));
        } else {
            this.doBuscar();
            VentanaMensaje.mostrarAviso(Recursos.getInstancia().get("mensaje.proceso.terminado"));
        }
    }

    /**
     * Muestra los valores del indicador para su fecha de cálculo.
     */
    public void doVer() {
        // The current screen is pushed before the value query screen replaces it. fechaCalculo is
        // passed as both the start and the end date, so the query covers that single calculation
        // date. alCambiarEstado disables this button while fechaCalculo is null.
        Escritorio escritorio = AplicacionAries.getAplicacion().getEscritorio();
        FactoriaPantalla factoriaPantalla = new FactoriaPantalla();
        Indicador indicador = getEntidad();

        Pantalla pantalla = factoriaPantalla.crearPantalla("IndValorConsulta"); //$NON-NLS-1$
        // If the factory returns null, the failure is only logged at debug level and the user sees
        // no message.
        if (pantalla == null) {
            log.debug("No se pudo crear pantalla IndValorConsulta"); //$NON-NLS-1$
            return;
        }
        escritorio.pushPantalla();
        escritorio.setPantalla(pantalla);
        ((IndValorConsulta) pantalla).consultar(
                indicador.getCodIndicador(),
                indicador.getFechaCalculo(),
                indicador.getFechaCalculo());
    }

    /**
     * Muestra los usos del indicador.
     */
    public void doVerUsos() {
        Escritorio escritorio = AplicacionAries.getAplicacion().getEscritorio();
        FactoriaPantalla factoriaPantalla = new FactoriaPantalla();
        Indicador indicador = getEntidad();

        // Follows the same open-and-push pattern as doVer, but passes the indicator code and
        // description to the usage search instead of dates.
        Pantalla pantalla = factoriaPantalla.crearPantalla("IndUsosBusqueda"); //$NON-NLS-1$
        if (pantalla == null) {
            log.debug("No se pudo crear pantalla IndUsosBusqueda"); //$NON-NLS-1$
            return;
        }
        escritorio.pushPantalla();
        escritorio.setPantalla(pantalla);
        ((IndUsosBusqueda) pantalla).verUsos(
                indicador.getCodIndicador(),
                indicador.getDescripcion());
    }

    /**
     * Método a llamar cuando cambia el estado de la gestión, para habilitar/deshabilitar botones.
     */
    @Override
    protected void alCambiarEstado() {
        super.alCambiarEstado();
        // In the CARGADO state, Ver usos is always enabled, Calcular is enabled only with
        // correction permission, and Ver only when the record has a fechaCalculo. Any other state
        // disables all three.
        if (this.getEstado() == EstadoGestion.CARGADO) {
            ManejadorComponentes.habilitar(bVerUsos);
            if (this.getPermisos().isCorreccion()) {
                ManejadorComponentes.habilitar(bCalcular);
            }
            if (getEntidad().getFechaCalculo() == null) {
                ManejadorComponentes.deshabilitar(bVer);
            } else {
                ManejadorComponentes.habilitar(bVer);
            }
        } else {
            ManejadorComponentes.deshabilitar(bCalcular);
            ManejadorComponentes.deshabilitar(bVer);
            ManejadorComponentes.deshabilitar(bVerUsos);
        }
    }

    /**
     * {@inheritDoc}
     * <p /> Borra los valores calculados del indicador.
     */
    protected void preBorrar() throws ExcepcionValorIncorrecto, ExcepcionIntegridad {
        // The DAO is taken from the factory by entity class and cast to the typed GestionDAO.
        GestionDAO<IndValor> dao = (GestionDAO) FactoriaDAO.getInstancia().get(IndValor.class);

        IndValor indValor = new IndValor();
        // The example IndValor carries only the indicator code in its id, with the other two id
        // parts null, and is passed to borrarPorEjemplo to delete the values stored under that
        // code before the indicator itself.
        indValor.setId(new IndValorId(getEntidad().getCodIndicador(), null, null));

        dao.borrarPorEjemplo(indValor);
    }

    /**
     * Une los trozos de la sentencia sql del indicador.
     */
    protected void procesarRegistroLeido() {
        // Runs only when an extension exists. For example, 4000 characters in sentSql plus 1500 in
        // sentExt give a 5500-character sentSql, and the text area is set to the same text.
        // sentExt itself is left as it was.
        if (getEntidad().getSentExt() != null) {
            String trozo1 = getEntidad().getSentSql();
            String trozo2 = getEntidad().getSentExt();
            getEntidad().setSentSql(trozo1 + trozo2);
            ManejadorComponentes.set(taIndicadorSentSql, (trozo1 + trozo2));
        }
    }

    /**
     * Parte la sentencia sql del indicador en sentencia normal y ext.
     */
    protected void preGrabar() throws ExcepcionValorIncorrecto, ExcepcionIntegridad {
        // The statement is read from the text area, so what the user typed is what gets split. A
        // null value raises ExcepcionValorIncorrecto tied to that area, while an empty string
        // passes and is stored with sentExt null.
        String sent = (String) ManejadorComponentes.get(taIndicadorSentSql);
        if (sent == null) {
            throw new ExcepcionValorIncorrecto(Recursos.getInstancia().get("error.indicador.no.sql"),
                    taIndicadorSentSql);
        }
        // For example, a 5500-character text puts characters 0 to 3999 in sentSql and the
        // remaining 1500 in sentExt. Exactly 4000 characters take the else branch. Clearing
        // sentExt there stops an older tail from being appended again when a shortened statement
        // is read back.
        if (sent.length() > 4000) {
            getEntidad().setSentSql(sent.substring(0, 4000));
            getEntidad().setSentExt(sent.substring(4000));
        } else {
            getEntidad().setSentSql(sent);
            getEntidad().setSentExt(null);
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void finGrabar() {
        // After saving, the entity holds the split pieces. Rejoining puts the full statement back
        // in both the entity and the text area, and the modified flag is then cleared because that
        // rejoin wrote to the text area.
        super.finGrabar();
        procesarRegistroLeido(); // unimos los trozos de la sentencia
        setModificado(Boolean.FALSE); // para que no pida confirmacion si hay que recargar la pantalla
    }
}
