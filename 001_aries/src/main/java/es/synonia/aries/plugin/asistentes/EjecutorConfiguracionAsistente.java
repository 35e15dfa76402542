/*
 * Generates files in a project from the metadata of a wizard. hacer copies the incoming properties
 * and adds the application package and its slash path to them. It then loads the element types
 * from the configuration file and, for each type whose condition holds, resolves each element's
 * destination and passes it to hacerUna. hacerUna either renders a template into a new file, or
 * brings a source into the destination according to its extension: .properties files are merged
 * and .jar files are copied byte by byte. Failures are reported as CoreException through
 * Utilidades.throwCoreException.
 */
package es.synonia.aries.plugin.asistentes;

import es.synonia.aries.plugin.asistentes.datos.ConfiguracionAsistente;
import es.synonia.aries.plugin.asistentes.datos.ConfiguracionGeneracion;
import es.synonia.aries.plugin.asistentes.datos.ElementoEdicion;
import es.synonia.aries.plugin.asistentes.datos.TipoElemento;
import es.synonia.aries.plugin.util.GestorPlantilla;
import es.synonia.aries.plugin.util.ManejadorProperties;
import es.synonia.aries.plugin.util.Traza;
import es.synonia.aries.plugin.util.Utilidades;
import es.synonia.aries.plugin.xml.ManejadorConfiguracionAsistente;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Shell;

/**
 * Clase que se encarga de generar los artefactos que debe generar un wizard,
 * en función de su metadata.
 */
public class EjecutorConfiguracionAsistente {

	/**
	 * A type with no condition, or with a condition that does not split into exactly two parts,
	 * counts as chosen. Otherwise it is chosen only when props holds the key with exactly that
	 * value. For example, "Vo=1" with Vo=0 gives false, and "Vo=1" with no Vo key also gives
	 * false. String.split drops trailing empty strings, so "Vo=" yields one part and counts as
	 * chosen.
	 */
	private boolean isOpcionElegida(TipoElemento tipoElemento, Properties props){
		if(tipoElemento.getCondicion() == null) return true;
    		String condicion = tipoElemento.getCondicion();
    		String ar[] = condicion.split("=");
    		if(ar.length != 2) return true;
    		String opcion = ar[0];
    		String valor = ar[1];
    		if(props.containsKey(opcion)){
    			String valorProp = props.getProperty(opcion);
    			if(valor.equals(valorProp)) return true;
    		}
    		return false;
	}
	
    /**
     * Ejecuta la generación de un artefacto.
     *
     * @throws CoreException
     */
    public void hacerUna(ConfiguracionAsistente configuracion, String subdirectorioRecursos, Properties props, String destino, String pathAbsolutoDestino) throws CoreException {
    	
        Traza.iniMetodo("EjecutorConfiguracionAsistente.hacerUna Destino="+destino+
        		" pathAbsolutoDestino="+pathAbsolutoDestino);

        // This is the target both for the existence check on generation and for the .jar copy.
        File fileDestino = new File(pathAbsolutoDestino);
        
        // The two parts are joined with no separator, so subdirectorioRecursos must carry its own
        // trailing one.
        String origen = subdirectorioRecursos+configuracion.getOrigen();
        
        // A ConfiguracionGeneracion creates a new file. Any other configuration updates or
        // replaces an existing destination.
        if (configuracion instanceof ConfiguracionGeneracion) {
            // Generation never overwrites: an existing destination is reported with
            // FicheroYaExistente and the path as {0}.
            if(fileDestino.exists()){
            	Utilidades.throwCoreException(Messages.bind(Messages.FicheroYaExistente,
                		new String[]{pathAbsolutoDestino}));
            }
            
            //Generar
            String nombrePlantilla = origen;
            
            // The template named by origen is rendered with props into the destination. A false
            // result becomes an ErrorEnGeneracion error.
            boolean retCorrecto= GestorPlantilla.generarFichero(pathAbsolutoDestino, props, nombrePlantilla, false);
            if (!retCorrecto){
            	Utilidades.throwCoreException(Messages.bind(Messages.ErrorEnGeneracion,
                		new String[]{pathAbsolutoDestino}));
            }
            
        } else { //Mantener o sustituir
            // This is declared outside the try so that the finally block can delete the temporary
            // file.
            File tmp = null;
            
            try {
                String pathAbsolutoOrigen = "";

                // A .ftl source is a template. It is first rendered into a temporary plugin file,
                // whose path then serves as the source for the steps below.
                if (origen.endsWith(".ftl")) {
                    try {
                        tmp = Utilidades.getFileTempPlugin();
                        pathAbsolutoOrigen = tmp.getAbsolutePath();
                        //Generar el fichero origen temporal
                        boolean retCorrecto= GestorPlantilla.generarFichero(pathAbsolutoOrigen, props, origen, false);
                        if (!retCorrecto){
                        	Utilidades.throwCoreException(Messages.bind(Messages.ErrorEnGeneracion,
                            		new String[]{pathAbsolutoOrigen}));
                        }
                    } catch (IOException e) {
                        // IOException from creating or rendering the temporary file is reported
                        // with its own message.
                        Utilidades.throwCoreException(e.getMessage());
                    }
                } else {
                	//Sustituir
                	pathAbsolutoOrigen = Utilidades.getPathAbsolutoRecurso(origen);
                }
            
                //Tratamiento según la extensión del destino
            
                if (destino.endsWith(".properties")) {
                    // The keys of the source are added into the destination handler, and only then
                    // saved. Only the save is guarded for IOException here.
                    ManejadorProperties manejadorDestino = new ManejadorProperties(pathAbsolutoDestino);
                    ManejadorProperties manejadorOrigen = new ManejadorProperties(pathAbsolutoOrigen);
                
                    manejadorDestino.aniadirDe(manejadorOrigen);
                    try{              
                    	manejadorDestino.guardar();
                    }catch(IOException e){
                    	Utilidades.throwCoreException("Error al tratar "+pathAbsolutoDestino);
                    }
                }
            
                if(destino.endsWith(".xml")){
                }
           
                // For .jar destinations the source is copied over the destination byte by byte.
                if(destino.endsWith(".jar")){
                    File fileOrigen = new File(pathAbsolutoOrigen);
                	InputStream inOrigen = null;
            	
                	try {
                		// The stream is opened before the try-with-resources so that a missing
                		// source is reported as FicheroNoExistente. After that, the
                		// try-with-resources owns it and closes it.
                		inOrigen = new FileInputStream(fileOrigen);
                    } catch (FileNotFoundException e) {
                        Utilidades.throwCoreException(Messages.bind(Messages.FicheroNoExistente,
                        		new String[]{pathAbsolutoOrigen}));
                    }

                	// Los dos ficheros se cierran al acabar la copia, también si falla.
                	try (InputStream origenCopia = inOrigen; OutputStream outDestino = new FileOutputStream(fileDestino)) {
                        if(!fileDestino.exists())
                        	fileDestino.createNewFile();
                    
                        // The copy runs in 1 KB chunks and stops when read returns a non-positive
                        // count, which is -1 at end of stream.
                        byte[] buf = new byte[1024];
                        int len;
                        while ((len = inOrigen.read(buf)) > 0) {
                            outDestino.write(buf, 0, len);
                        }
                	}catch(IOException e){
                		Utilidades.throwCoreException("Error al copiar "+pathAbsolutoDestino);
                	}
                }

            } finally {
                // El fichero temporal generado se borra también cuando falla un paso.
                if (tmp!=null) tmp.delete();
            }
        }
        
    }
    
    /**
     * Inicia el proceso para la generación de ficheros.
     *
     * @param monitor
     * @throws CoreException
     */
    public void hacer(String nombreFicheroConfiguracion, String subdirectorioRecursos, Properties propsOri, Shell shell, IResource recurso, IProgressMonitor monitor) throws CoreException {
    	Traza.iniMetodo("EjecutorConfiguracionAsistente.hacer "+nombreFicheroConfiguracion);
        
    	// Copying into a new Properties means the entries added below never change the caller's
    	// propsOri. Each key is cast to String.
    	Properties props = new Properties();
    	Iterator iterador = propsOri.keySet().iterator();
        while(iterador.hasNext()){
        	String clave = (String)iterador.next();
        	String valor = propsOri.getProperty(clave);
        	props.setProperty(clave, valor);
        }
        
        Traza.traza("Llegan properties:");
        Utilidades.verProperties(props);
        
        String paqueteAplicacion = Utilidades.buscarPaqueteAplicacion(recurso);
        // An empty package stops the process before any file is generated.
        if(paqueteAplicacion.equals("")){
        	Utilidades.throwCoreException("No se ha especificado el paquete de aplicación");
        	return;
        }
        props.setProperty("PaqueteAplicacion", paqueteAplicacion);

        // For example, "es.ejemplo.app" becomes "es/ejemplo/app". It is stored as PathAplicacion
        // next to PaqueteAplicacion for use in templates and destination variables.
        String pathAplicacion = paqueteAplicacion.replace('.', '/');
        props.setProperty("PathAplicacion", pathAplicacion);
            
        Traza.traza("Dejo properties:");
        Utilidades.verProperties(props);
        
        List<ElementoEdicion> ficherosAEditar = new ArrayList<ElementoEdicion>(); //Ficheros a editar en la aplicación
        
        List<TipoElemento> tiposElementos = null;
        try{
        	// Any failure while loading the configuration is reported as a single generic error.
        	tiposElementos = ManejadorConfiguracionAsistente.cargarConfiguracion(nombreFicheroConfiguracion);
        }catch(Exception e){
        	Utilidades.throwCoreException("Error al leer el fichero de configuración del asistente");
        	return;
        }
            
        // Types are handled in the order the configuration returns them, and the elements of each
        // type in list order.
        for(int i=0;i<tiposElementos.size();i++){
        	TipoElemento tipoElemento = tiposElementos.get(i);
        	Traza.traza("tipoElemento "+tipoElemento.getTipo());
        	
        	if(EjecutorConfiguracionAsistente.this.isOpcionElegida(tipoElemento, props) == true){
        		List<ConfiguracionAsistente> configuraciones = tipoElemento.getElementos();
        		for(int indiceConfiguracion = 0; indiceConfiguracion < configuraciones.size(); indiceConfiguracion++){
        			ConfiguracionAsistente configuracion = configuraciones.get(indiceConfiguracion);
        			Traza.traza(configuracion.ver());
				            			
        			String destino = configuracion.getDestino();
        			// Variables in the destination are resolved against props, which includes the
        			// two properties added above.
        			destino = Utilidades.sustituirVariables(destino, props);
				            			
        			String pathAbsolutoDestino = Utilidades.getPathAbsoluto(recurso, destino);
        			hacerUna(configuracion, subdirectorioRecursos, props, destino, pathAbsolutoDestino);
				            			
        			// The monitor advances one unit per element handled, plus one more at the end.
        			if(monitor != null) monitor.worked(1);
        		}
        	}else{
        		Traza.traza("NO ELEGIDA -> Siguiente");
        	}
        }
            
        // The environment is refreshed once, after every file has been written.
        Utilidades.actualizarEntorno();
        
        for(int indiceEdicion = 0; indiceEdicion < ficherosAEditar.size(); indiceEdicion++){
        	ElementoEdicion elementoEdicion = ficherosAEditar.get(indiceEdicion);
        	Utilidades.lanzarEdicionArchivo(shell, elementoEdicion.getPathAbsoluto(), elementoEdicion.getPathRelativo());
        }
        
        if(monitor != null) monitor.worked(1);
        Traza.finMetodo();
    }
}
