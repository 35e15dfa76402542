/*
 * Watches workspace changes and regenerates Java constant classes from .properties files through a
 * template. `visit` lets the delta walk go into folders and projects. When `recursos.xml` is
 * touched, it drops that project's cached resource list. For a changed properties file, it matches
 * the file's workspace path against the project's resource list, which comes from a configuration
 * property or from `recursos.xml`. On a match, `generarClase` runs once for keys and, if the path
 * contains "literales", once more for values. The `listasRecursos` cache must be set through
 * `setListasRecursos` before the visitor is accepted, because `visit` reads it for every file.
 */
package es.synonia.aries.plugin;

import es.synonia.aries.plugin.util.GestorPlantilla;
import es.synonia.aries.plugin.util.ManejadorProperties;
import es.synonia.aries.plugin.util.Traza;
import es.synonia.aries.plugin.util.Utilidades;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.internal.resources.File;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.runtime.CoreException;

/**
 * A new instance is made for each POST_CHANGE event, so the only state kept between events is the
 * map handed in and read back by the listener.
 */
class DeltaProperties implements IResourceDeltaVisitor {

    /**
     * Selects values mode in `generarClase` and also prefixes the generated class name, e.g.
     * "Valores" + "MisLiterales".
     */
    private static final String TIPO_VALORES = "Valores";

    private static final String TIPO_CLAVES = "Claves";

    private static final String VAR_NOMBRE_CLASE = "NombreClase";

    private static final String VAR_PAQUETE_APLICACION = "PaqueteAplicacion";

    private static final String VAR_ELEM_CONSTANTES = "Constantes";

    /**
     * Checked with `endsWith` on the project-relative path, and appended to "<project
     * location>/src/" when the file is read.
     */
    private static final String FICHERO_RECURSOS_XML = "recursos/recursos.xml";

    private static final String EXTENSION_PROPERTIES = ".properties";

    /**
     * The start and end tags must sit on the same line for an entry to be read.
     */
    private static final String FIN_RECURSO = "</recurso>";

    private static final String INI_RECURSO = "<recurso>";

    private static final String MARCA_COMENTARIO = "#";

    private static final String NOMBRE_PLANTILLA = "plantillas/ConstantesProperties.ftl";

    /**
     * Maps a project name to its list of dotted resource names; it stays null until
     * `setListasRecursos` is called.
     */
    private Map<String, ArrayList<String>> listasRecursos;

    private String tr(final String texto) {
        return getClass().getSimpleName() + " " + texto;
    }

    @Override
    public boolean visit(final IResourceDelta delta) throws CoreException {
        final IResource recurso = delta.getResource();
        /**
         * Lo que no es un fichero (directorios, proyectos) se sigue recorriendo.
         */
        if (!(recurso instanceof File)) {
            // Returning true makes the delta walk visit this container's children.
            return true;
        }
        final String nombreProyecto = recurso.getProject().getName();
        // Any delta on recursos.xml (added, changed or removed) drops the project's cached list,
        // so the next properties change rereads it.
        if (recurso.getProjectRelativePath().toString().endsWith(FICHERO_RECURSOS_XML)) {
            Traza.traza(tr("Modificado fichero recursos.xml"));
            if (listasRecursos.containsKey(nombreProyecto)) {
                Traza.traza(tr("Elimino lista recursos del proyecto " + nombreProyecto));
                listasRecursos.remove(nombreProyecto);
            }
            // Returning false stops descent, which for a file only ends this branch.
            return false;
        }
        // Only CHANGED deltas on properties files are handled; added or removed files fall
        // through and return false.
        if (delta.getKind() == IResourceDelta.CHANGED) {
            if (recurso.getName().endsWith(EXTENSION_PROPERTIES)) {
                final String ficheroModificado = recurso.getFullPath().toString();
                Traza.traza(tr("Modificado fichero properties " + ficheroModificado));
                /**
                 * Si no tengo la lista de recursos del proyecto se la pido a la clase que la recupera.
                 */
                if (!listasRecursos.containsKey(nombreProyecto)) {
                    // The list is built lazily and reused across events until a `recursos.xml`
                    // delta removes it; an empty list is cached as well.
                    listasRecursos.put(nombreProyecto, getListaRecursos(recurso));
                }
                final ArrayList<String> listaRecursos = listasRecursos.get(nombreProyecto);
                for (int i = 0; i < listaRecursos.size(); i++) {
                    final String nombreRecurso = listaRecursos.get(i);
                    final String ficheroRecurso = getNombreProperties(nombreRecurso);
                    Traza.traza(tr("\tComprobando con elemento de recursos: " + nombreRecurso + " -> " + ficheroRecurso));
                    // Example: project "app" and resource "es.x.mensajes" give
                    // "/app/src/es/x/mensajes.properties", which is compared with the
                    // workspace-relative full path; the source folder is always "src".
                    String pathRecurso = "/" + nombreProyecto + "/src";
                    pathRecurso += "/" + ficheroRecurso;
                    Traza.traza(tr("\tpathRecurso: " + pathRecurso));
                    if (ficheroModificado.equals(pathRecurso)) {
                        Traza.traza(tr("\t-> Encontrado en la listaFicheros de recursos"));
                        generarClase(recurso, TIPO_CLAVES);
                        // The check runs on the whole relative path, so a folder named "literales"
                        // also qualifies, not just the file name.
                        if (isLiteralesProperties(ficheroRecurso)) {
                            generarClase(recurso, TIPO_VALORES);
                        }
                        // Llegados aquí no seguimos ninguna otra iteración para este fichero
                        return false;
                    }
                } // for
                Traza.traza(tr("No es un fichero que tenga que tratar"));
                return false;
            }
        }
        return false;
    }

    /**
     * Lowercasing makes the "literales" match case-insensitive; called with a path built by
     * `getNombreProperties`, so the extension test always passes here.
     */
    private boolean isLiteralesProperties(String ficheroRecurso) {
        ficheroRecurso = ficheroRecurso.toLowerCase();
        final boolean ret = ficheroRecurso.endsWith(EXTENSION_PROPERTIES) && ficheroRecurso.contains("literales");
        Traza.traza("isLiteralesProperties(" + ficheroRecurso + ") -> " + ret);
        return ret;
    }

    private void generarClase(final IResource recurso, final String tipo) {
        Traza.iniMetodo(tr("generarClase " + recurso.getName()));
        // Nos hace falta el nombre de fichero con todo el path. Vamos a pedirlo así...
        final String pathAbsolutoRecurso = recurso.getLocation().toString();
        Traza.traza(tr("pathAbsolutoRecurso = '" + pathAbsolutoRecurso + "'"));
        final ManejadorProperties manejador = new ManejadorProperties(pathAbsolutoRecurso);
        final List<String> propiedades = manejador.getContenido();
        final Properties propGeneracion = new Properties();
        // In values mode the class name gets the "Valores" prefix, so both generated classes can
        // sit side by side in the same package.
        String nombreClase = getNombreClase(recurso);
        if (tipo.equals(TIPO_VALORES)) {
            nombreClase = TIPO_VALORES + nombreClase;
        }
        propGeneracion.setProperty(VAR_NOMBRE_CLASE, nombreClase);
        String paqueteAplicacion = Utilidades.buscarPaqueteAplicacion(recurso);
        propGeneracion.setProperty(VAR_PAQUETE_APLICACION, paqueteAplicacion);
        propGeneracion.setProperty("NombreRecurso", recurso.getName());
        // `nPropiedad` numbers only the entries actually emitted, so skipped lines leave no gaps
        // in the "#n" indexes read by the template.
        int nPropiedad = 0;
        // Maps each constant name already used to the key that produced it, for collision handling
        // in `getNombreConstante`.
        final HashMap<String, String> mapa = new HashMap<String, String>();
        for (final String propiedad : propiedades) {
            Traza.traza(tr("linea de properties: " + propiedad));
            // Only lines whose first character is "#" count as comments; indented comments are
            // parsed like any other line.
            if (!propiedad.startsWith(MARCA_COMENTARIO)) {
                final int pos = propiedad.indexOf('=');
                // Requires a non-empty key before the first "="; lines with no "=" at all are
                // ignored.
                if (pos > 0) {
                    String clave = propiedad.substring(0, pos).trim();
                    String valor = propiedad.substring(pos + 1).trim();
                    Traza.traza(tr("\tclave = '" + clave + "' valor = '" + valor + "'"));
                    // Every value ends with a period: "Hola" becomes "Hola.", while "Fin." is left
                    // as is.
                    if (!valor.endsWith(".")) {
                        valor = valor + ".";
                    }
                    // The name is computed from the full key before values mode shortens it, so
                    // "error.login" yields "ERROR_LOGIN" while the stored key becomes "login".
                    final String nombreConstante = getNombreConstante(clave, mapa);
                    if (tipo.equals(TIPO_VALORES)) {
                        /**
                         * Solo se procesan las entradas cuyo valor no contiene ':'; de ellas la clave se queda con su
                         * último tramo tras el punto.
                         */
                        boolean procesarEstaLinea = true;
                        if (valor.contains(":")) {
                            procesarEstaLinea = false;
                            Traza.traza(tr("\tprocesarEstaLinea false"));
                        } else {
                            final String[] trozos = clave.split("\\.");
                            // "error.login.vacio" becomes "vacio"; a key without dots is kept
                            // whole.
                            clave = trozos[trozos.length - 1];
                            Traza.traza(tr("\tclave = '" + clave + "' valor = '" + valor + "'"));
                        }
                        if (!procesarEstaLinea) {
                            continue;
                        }
                    }
                    mapa.put(nombreConstante, clave);
                    // Template variables come out as `elemConstantes.nombre#0`,
                    // `elemConstantes.clave#0`, `elemConstantes.valor#0`, then `#1` and so on.
                    propGeneracion.setProperty("elemConstantes.nombre#" + String.valueOf(nPropiedad), nombreConstante);
                    propGeneracion.setProperty("elemConstantes.clave#" + String.valueOf(nPropiedad), clave);
                    propGeneracion.setProperty("elemConstantes.valor#" + String.valueOf(nPropiedad), valor);
                    nPropiedad++;
                }
            }
        }
        // Tells the template how many indexed triples to read.
        propGeneracion.setProperty("nElemConstantes", String.valueOf(nPropiedad));
        Utilidades.verProperties(propGeneracion);

        // An empty value means the generated file goes straight under "src".
        final String subdirectorioFuentes = Utilidades.getPropiedad(recurso, "plugin.aries.fuentes");
        Traza.traza(tr("subdirectorioFuentes = '" + subdirectorioFuentes + "'"));
        Traza.traza("recurso != null");
        // This block only writes trace output and does not affect the target path.
        if (recurso.getProject() != null) {
            Traza.traza("recurso.getProject != null");
            if (recurso.getProject().getLocation() != null) {
                Traza.traza("recurso.getProject().getLocation != null: " + recurso.getProject().getLocation().toString());
            } else {
                Traza.traza("recurso.getProject().getLocation == null");
            }
        } else {
            Traza.traza("recurso.getProject == null");
        }
        // Example: location "/ws/app", sources "java" and package "es.x" give
        // "/ws/app/src/java/es/x/MisLiterales.java".
        String pathDestino = recurso.getProject().getLocation().toString() + "/src/";
        Traza.traza(tr("1 pathDestino = '" + pathDestino + "'"));
        if (!subdirectorioFuentes.equals("")) {
            pathDestino += subdirectorioFuentes + "/";
        }
        Traza.traza(tr("2 pathDestino = '" + pathDestino + "'"));
        pathDestino += Utilidades.buscarPaqueteAplicacion(recurso).replace('.', '/') + "/" + nombreClase + ".java";
        Traza.traza(tr("3 pathDestino = '" + pathDestino + "'"));
        GestorPlantilla.generarFichero(pathDestino, propGeneracion, NOMBRE_PLANTILLA, true);
        Traza.finMetodo();
    }

    /**
     * Replaces any character that is not a letter, digit or "_" with "_" and uppercases the
     * result, so "error.login-ok" becomes "ERROR_LOGIN_OK". If the name is taken by a different
     * key, it tries "_2", "_3" and so on. For example, "a.b" then "a-b" give "A_B" and "A_B_2".
     */
    private String getNombreConstante(final String clave, final HashMap<String, String> mapa) {
        String nombreConstante = clave.replaceAll("[^A-Za-z_0-9]", "_");
        nombreConstante = nombreConstante.toUpperCase();
        Traza.traza(tr("\tnombreConstante = '" + nombreConstante + "'"));
        final String nombreConstanteIni = nombreConstante;
        // The loop stops at the first free name, or at a name whose earlier key equals this one,
        // in which case the name is reused.
        for (int sufijo = 2; mapa.containsKey(nombreConstante); sufijo++) {
            final String claveAnterior = mapa.get(nombreConstante);
            Traza.traza(tr("\t\tnombreConstante = '" + nombreConstante + "' ya usada, claveAnterior = '" + claveAnterior + "'"));
            if (claveAnterior.equals(clave)) {
                Traza.traza(tr("\t\tIguales -> termino con este nombre repetido"));
                break;
            }
            nombreConstante = nombreConstanteIni + "_" + sufijo;
            Traza.traza(tr("\t\tDistintas -> intentare ahora '" + nombreConstante + "'"));
        }
        return nombreConstante;
    }

    /**
     * The configuration value "false" gives an empty list, so nothing is generated. An empty value
     * reads `recursos.xml`. Any other value is split on commas and used as is, without trimming,
     * so "a, b" keeps the leading space in " b".
     */
    private ArrayList<String> getListaRecursos(final IResource recurso) {
        Traza.iniMetodo(tr("getListaRecursos de proyecto " + recurso.getProject().getName()));
        ArrayList<String> ret = new ArrayList<String>();
        final String propiedad = Utilidades.getPropiedad(recurso, PropiedadesConfiguracion.GENERAR_CONSTANTES_DE_RECURSOS);
        Traza.traza("Propiedad " + PropiedadesConfiguracion.GENERAR_CONSTANTES_DE_RECURSOS + " = '" + propiedad + "'");
        if (!"false".equals(propiedad)) {
            if (!"".equals(propiedad)) {
                final String[] lt = propiedad.split(",");
                for (int i = 0; i < lt.length; i++) {
                    ret.add(lt[i]);
                }
            } else {
                ret = leerRecursosXml(recurso);
            }
        }
        Traza.finMetodo();
        return ret;
    }

    private ArrayList<String> leerRecursosXml(final IResource recurso) {
        Traza.iniMetodo(tr("leerRecursosXml de proyecto " + recurso.getProject().getName()));
        final String pathRecursosXml = recurso.getProject().getLocation().toString() + "/src/" + FICHERO_RECURSOS_XML;
        Traza.traza(tr("Leemos " + pathRecursosXml));
        ArrayList<String> listaFicheros = new ArrayList<String>();
        try {
            listaFicheros = Utilidades.leerFichero(pathRecursosXml);
            // Iterates backwards so that removing index i does not shift the entries still to be
            // visited.
            for (int i = listaFicheros.size() - 1; i >= 0; i--) {
                String linea = listaFicheros.get(i);
                Traza.traza(tr("linea: " + linea));
                if (linea.startsWith(MARCA_COMENTARIO)) {
                    listaFicheros.remove(i);
                } else {
                    // Keeps only the text between the first start tag and the first end tag, so
                    // "<recurso>es.x.mensajes</recurso>" gives "es.x.mensajes". Lines without both
                    // tags are dropped.
                    int ini = linea.indexOf(INI_RECURSO);
                    final int fin = linea.indexOf(FIN_RECURSO);
                    if (ini >= 0 && fin >= 0) {
                        ini += INI_RECURSO.length();
                        final String trozo = linea.substring(ini, fin);
                        Traza.traza(tr("trozo = '" + trozo + "'"));
                        listaFicheros.set(i, trozo);
                    } else {
                        listaFicheros.remove(i);
                    }
                }
            } // for
        } catch (final IOException e) {
            // The assignment happens only if reading succeeds, so on failure an empty list is
            // returned and then cached by `visit`.
            e.printStackTrace();
        }
        Traza.finMetodo();
        return listaFicheros;
    }

    /**
     * Example: "es.x.mensajes" becomes "es/x/mensajes.properties", relative to the source folder.
     */
    private String getNombreProperties(final String nombreRecurso) {
        return nombreRecurso.replace('.', '/') + EXTENSION_PROPERTIES;
    }

    /**
     * Removes every ".properties", uppercases the first letter, then drops each "_" and uppercases
     * the letter after it, so "mis_literales.properties" becomes "MisLiterales".
     */
    private String getNombreClase(final IResource recurso) {
        String nombre = recurso.getName();
        Traza.iniMetodo(tr("getNombreClase recurso " + nombre));
        nombre = nombre.replace(EXTENSION_PROPERTIES, "");
        // Asignamos en mayúsculas la primera letra
        nombre = nombre.substring(0, 1).toUpperCase() + nombre.substring(1);
        // Los nombres compuestos por subrayas pierden la subraya y ponen en mayúscula la letra siguiente.
        int pos = nombre.indexOf('_');
        while (pos >= 0) {
            final String st1 = nombre.substring(0, pos);
            final String st2 = nombre.substring(pos + 1, pos + 2).toUpperCase();
            final String st3 = nombre.substring(pos + 2);
            nombre = st1 + st2 + st3;
            pos = nombre.indexOf('_');
        }
        Traza.traza(tr("-> " + nombre));
        Traza.finMetodo();
        return nombre;
    }

    /**
     * Must be called before the visitor is accepted; the map is used in place, not copied.
     */
    public void setListasRecursos(final Map<String, ArrayList<String>> pListasRecursos) {
        listasRecursos = pListasRecursos;
    }

    /**
     * Returns the same map instance, which may have been changed during the walk.
     */
    public Map<String, ArrayList<String>> getListasRecursos() {
        return listasRecursos;
    }

}
