/*
 * Test dialog that draws a JFreeChart sample in one of two ways, chosen by the version list.
 * Versions 1 to 3 fill a GraficoJfcBase object and render its chart into the image icon, while
 * versions 4 to 6 load the JavaFreeChart component on the page through its inicializar, data and
 * finCarga calls. inicializar must run before aceptar, since it looks up the components by web id
 * and fills both select lists. doAceptar is the button entry and validates first. When a chart
 * type is selected, its key is applied in both paths.
 */
package es.synonia.ariesext.pantallas.auxiliares;

import echopointng.ImageIcon;

import es.synonia.aries.aplicacion.Dialogo;
import es.synonia.aries.aplicacion.componente.persiana.OrdenableListModel;
import es.synonia.aries.aplicacion.estructura.ClaveValor;
import es.synonia.aries.sistema.componente.ExcepcionValorIncorrecto;
import es.synonia.aries.sistema.mensaje.MensajeUsuarioUtil;
import es.synonia.ariesext.componentes.GraficoJfcBase;
import es.synonia.ariesext.componentes.JavaFreeChart;

import java.awt.image.BufferedImage;

import nextapp.echo2.app.AwtImageReference;
import nextapp.echo2.app.SelectField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jfree.chart.JFreeChart;

/**
 * Cargador con especificaciones para gráficos JFreeChart.
 *
 */
public class CargadorJfc extends Dialogo {

    private static Log log = LogFactory.getLog(CargadorJfc.class);

    /**
     * The three component fields are set by inicializar and stay null until it runs.
     */
    private ImageIcon iiImagen;
    private SelectField sfVersion;
    private SelectField sfTipo;

    /**
     * WebIds de componentes.
     */
    static final class Constantes {
        public static final String VERSION  = "version";
        public static final String TIPO     = "tipo";
        public static final String IMAGEN   = "imagen";
        public static final String JFC      = "jfc";

        /**
         * Constructor privado e único.
         */
        private Constantes() {
        }
    }

    public void inicializar() {
        log.debug("inicializar");

        // imagen
        iiImagen = (ImageIcon) getComponent(Constantes.IMAGEN);

        // version
        sfVersion = (SelectField) getComponent(Constantes.VERSION);
        // The keys "1" to "6" are the strings aceptar compares against, so a new entry here needs
        // a matching branch there or selecting it does nothing.
        ClaveValor[] listaVersion = new ClaveValor[6];
        listaVersion[0] = new ClaveValor("1", "Grafico Una sola serie 1");
        listaVersion[1] = new ClaveValor("2", "Grafico Una sola serie 2");
        listaVersion[2] = new ClaveValor("3", "Grafico Dos series");
        listaVersion[3] = new ClaveValor("4", "Componente Una sola serie 1");
        listaVersion[4] = new ClaveValor("5", "Componente Una sola serie 2");
        listaVersion[5] = new ClaveValor("6", "Componente Dos series");
        OrdenableListModel lmVersion = new OrdenableListModel(listaVersion);
        sfVersion.setModel(lmVersion);

        // tipo
        sfTipo = (SelectField) getComponent(Constantes.TIPO);
        // The keys B, L, S and V are passed unchanged to GraficoJfcBase.setTipo by mostrarGrafico
        // and to the JavaFreeChart component by getComponenteJfc.
        ClaveValor[] listaTipo = new ClaveValor[4];
        listaTipo[0] = new ClaveValor("B", "Barras");
        listaTipo[1] = new ClaveValor("L", "Lineas");
        listaTipo[2] = new ClaveValor("S", "Sectores");
        listaTipo[3] = new ClaveValor("V", "Velocímetro");
        OrdenableListModel lmTipo = new OrdenableListModel(listaTipo);
        sfTipo.setModel(lmTipo);
    }

    @Override
    public void aceptar() {
        // dependiendo de la versión se realiza un procedimiento u otro
        String version = (String) ((ClaveValor) sfVersion.getSelectedItem()).getClave();

        // The six checks are independent ifs, but the key is a single value, so at most one branch
        // runs; a key matching none leaves the image and the component as they were.
        if (version.equals("1")) {
            // gráfico directo con una serie
            GraficoJfcBase grafico1 = new GraficoJfcBase();
            prepararGrafico1(grafico1);
            mostrarGrafico(grafico1);
        }
        if (version.equals("2")) {
            // gráfico directo con una serie
            GraficoJfcBase grafico2 = new GraficoJfcBase();
            prepararGrafico2(grafico2);
            mostrarGrafico(grafico2);
        }
        if (version.equals("3")) {
            // gráfico directo con dos series
            GraficoJfcBase grafico3 = new GraficoJfcBase();
            prepararGraficoDosSeries(grafico3);
            mostrarGrafico(grafico3);
        }
        if (version.equals("4")) {
            // componente con una serie
            prepararComponente1();
        }
        if (version.equals("5")) {
            // componente con una serie 2
            prepararComponente2();
        }
        if (version.equals("6")) {
            // componente con dos series
            prepararComponenteDosSeries();
        }
    }

    /**
     * Prepara un gráfico con una serie, formato básico.
     * @param grafico gráfico
     */
    private void prepararGrafico1(GraficoJfcBase grafico) {
        grafico.setTitulo("Grafico 1");
        grafico.setValor("categoria 1", Integer.valueOf(100));
        grafico.setValor("categoria 2", Integer.valueOf(200));
        grafico.setValor("categoria 3", Integer.valueOf(300));
    }
    /**
     * Unlike prepararGrafico1, categories are added first and values are then passed without a
     * category name, in the same order: 100, 200 and 170 after 2007, 2008 and 2009.
     */
    private void prepararGrafico2(GraficoJfcBase grafico) {
        grafico.setTitulo("Ventas años 2007/2009");
        grafico.addCategoria("2007");
        grafico.addCategoria("2008");
        grafico.addCategoria("2009");
        grafico.setValor(Integer.valueOf(100));
        grafico.setValor(Integer.valueOf(200));
        grafico.setValor(Integer.valueOf(170));
    }

    /**
     * Prepara un gráfico con dos series.
     * @param grafico gráfico
     */
    private void prepararGraficoDosSeries(GraficoJfcBase grafico) {
        grafico.setTitulo("Compras y ventas años 2007/2009");
        // Each serie is added with a name and a comma-separated string of three numbers; Compras
        // is added first and Ventas second.
        grafico.addSerie("Compras", "0,0,255");
        grafico.addSerie("Ventas", "255,0,0");
        grafico.setMostrarLeyendaGrafico(true);
        grafico.addCategoria("2007");
        grafico.addCategoria("2008");
        grafico.addCategoria("2009");
        grafico.setLeyendaValores("Miles de euros");
        grafico.setLeyendaCategorias("Años");
        // The second argument is 0 for the first three values and 1 for the last three, so each
        // index gets three values to go with the three categories added above.
        grafico.setValor(Integer.valueOf(10), 0);
        grafico.setValor(Integer.valueOf(20), 0);
        grafico.setValor(Integer.valueOf(30), 0);
        grafico.setValor(Integer.valueOf(40), 1);
        grafico.setValor(Integer.valueOf(30), 1);
        grafico.setValor(Integer.valueOf(20), 1);
    }

    /**
     * Muestra un gráfico en la imagen.
     * @param grafico gráfico
     */
    private void mostrarGrafico(GraficoJfcBase grafico) {
        // With no type selected setTipo is not called, and the object keeps whatever type it had
        // when created.
        if (sfTipo.getSelectedItem() != null) {
            String tipo = (String) ((ClaveValor) sfTipo.getSelectedItem()).getClave();
            grafico.setTipo(tipo);
        }
        JFreeChart chart = grafico.getGrafico();
        // A null chart skips setIcon, so the icon keeps showing the previous picture.
        if (chart != null) {
            // The chart is rendered at a fixed 400 by 300 pixels and wrapped as an AWT image
            // reference for the icon.
            BufferedImage imagen = chart.createBufferedImage(400, 300);
            iiImagen.setIcon(new AwtImageReference(imagen));
        }
    }

    /**
     * Devuelve el componente JavaFreeChart con el tipo de gráfico seleccionado.
     * @return componente
     */
    private JavaFreeChart getComponenteJfc() {
        // The component is looked up by web id on each call, and its type is set here, before the
        // caller's inicializar call.
        JavaFreeChart jfc = (JavaFreeChart) getComponent(Constantes.JFC);
        if (sfTipo.getSelectedItem() != null) {
            jfc.setTipo((String) ((ClaveValor) sfTipo.getSelectedItem()).getClave());
        }
        return jfc;
    }

    /**
     * Prepara un componente con una serie de valores, pasados como cadenas separadas por ';'.
     */
    private void prepararComponente1() {
        // Each component variant follows the same order: inicializar, then categories and values,
        // then finCarga.
        JavaFreeChart jfc = getComponenteJfc();
        jfc.inicializar();
        jfc.setCategorias("2007;2008;2009");
        // The values are one ';'-separated string with a dot as the decimal separator, three of
        // them to match the three categories.
        jfc.setValores("500;1025.50;1200");
        jfc.finCarga();
    }

    /**
     * Prepara un componente con una serie de valores, añadidos uno a uno.
     */
    private void prepararComponente2() {
        JavaFreeChart jfc = getComponenteJfc();
        jfc.inicializar();
        jfc.addCategoria("2007");
        jfc.addCategoria("2008");
        jfc.addCategoria("2009");
        jfc.setValor(Integer.valueOf(500));
        // An Integer and a Double are mixed in one serie; 1025.50 is the same value that
        // prepararComponente1 passes as text.
        jfc.setValor(Double.valueOf(1025.50));
        jfc.setValor(Integer.valueOf(1200));
        jfc.finCarga();
    }

    /**
     * Prepara un componente con dos series.
     */
    private void prepararComponenteDosSeries() {
        JavaFreeChart jfc = getComponenteJfc();
        jfc.inicializar();
        jfc.addSerie("Ventas", "255,0,0");
        jfc.addSerie("Compras", "0,255,0");
        jfc.addCategoria("2007");
        jfc.addCategoria("2008");
        jfc.addCategoria("2009");
        // Index 0 takes 1, 2 and 3 and index 1 takes 2, 4 and 6, which gives three values per
        // index for the three categories.
        jfc.setValor(Integer.valueOf(1), 0);
        jfc.setValor(Integer.valueOf(2), 0);
        jfc.setValor(Integer.valueOf(3), 0);
        jfc.setValor(Integer.valueOf(2), 1);
        jfc.setValor(Integer.valueOf(4), 1);
        jfc.setValor(Integer.valueOf(6), 1);
        jfc.finCarga();
    }

    /**
     * Acción del botón Aceptar en el formulario.
     */
    public void doAceptar() {
        try {
            // A false result from validar stops the action with no message here. An
            // ExcepcionValorIncorrecto is shown against its component and also stops it, so
            // aceptar runs only when validation passes.
            if (!validar()) {
                return;
            }
        }
        catch (ExcepcionValorIncorrecto e) {
            MensajeUsuarioUtil.mostrarErrorComponente(e);
            return;
        }

        aceptar();
    }
}
