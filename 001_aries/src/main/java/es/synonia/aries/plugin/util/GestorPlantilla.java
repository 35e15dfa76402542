/*
 * Builds a FreeMarker data model from a flat Properties set and renders a template with it, either
 * into a file that is then refreshed and selected in the Eclipse workspace, or into a String.
 * generarModelo copies plain properties as top-level values. Each "nElem<name>=<count>" property
 * becomes a list of count maps, built from the keys "elem<name>.<field>#<index>". The two-argument
 * overloads read the template name from a property and append ".ftl". All renders share one lazily
 * created Configuration, whose loader is an AriesPluginTemplateLoader.
 */
package es.synonia.aries.plugin.util;

import es.synonia.aries.plugin.Constantes;

import freemarker.core.InvalidReferenceException;
import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

public class GestorPlantilla {

	public static final String PREFIJO_NELEM = "nElem";
	public static final String PREFIJO_ELEM = "elem";
	public static final String SEPARADOR_ELEM = ".";
	public static final String SEPARADOR_IELEM = "#";
	
	/**
	 * Created on the first getConfiguration call and reused by every later render.
	 */
	private static Configuration configuracion;

	// Extensión que se añade al nombre de la plantilla
	private static final String EXTENSION_PLANTILLA = ".ftl";
	
	private static String tr(String t) { return "GestorPlantilla " + t; } 


	public static Configuration getConfiguration()
	{
		if (configuracion == null)
		{
			configuracion = new Configuration();
			configuracion.setTemplateLoader(new AriesPluginTemplateLoader());
			configuracion.setObjectWrapper(new DefaultObjectWrapper());
		}

		return configuracion;
	} /* getConfiguration */

	/**
	 * Example: titulo=X, nElemcampo=2, elemcampo.nombre#0=id and elemcampo.nombre#1=desc give
	 * titulo="X", ncampo="2" as a String, and campo=[{nombre=id},{nombre=desc}].
	 */
	private static Map<String, Object> generarModelo(Properties propiedadesGeneracion)
	{
		Map<String, Object> modeloDatos = new HashMap<String, Object>();

		// Pasarme todas las propiedades
		Enumeration nombresPropiedades = propiedadesGeneracion.propertyNames();

		ArrayList<String> ltElementos = new ArrayList<String>();
		while (nombresPropiedades.hasMoreElements())
		{
			String nombrePropiedad = (String) nombresPropiedades.nextElement();
			// Keys starting with "elem" never reach the top level; they are only read through the
			// loop below.
			if (nombrePropiedad.startsWith(PREFIJO_NELEM))
			{
				// Es un nombre de elemento
				String elemento = nombrePropiedad.substring(PREFIJO_NELEM.length());
				// The count travels as "name=count" and is split again below, so the element name
				// itself must not contain "=".
				elemento += "=" + propiedadesGeneracion.getProperty(nombrePropiedad);
				ltElementos.add(elemento);
			}
			else if (nombrePropiedad.startsWith(PREFIJO_ELEM))
			{
				// Nada, ya que lo procesaré después
			}
			else
			{
				// La añado
				modeloDatos.put(nombrePropiedad, propiedadesGeneracion.getProperty(nombrePropiedad));

			} // if #2
			
		} // while
		
		// Ahora toca recorrerme la lista y componer los elementos.
		for (int i=0; i < ltElementos.size(); i++)
		{
			String etiElemento = ltElementos.get(i);
			String lt[] = etiElemento.split("=");
			String elemento = lt[0];
			Traza.traza("tratando elemento " + elemento);

			// Lo añado con su n
			modeloDatos.put("n" + elemento, lt[1]);

			// A count that is not an integer throws NumberFormatException. generarFichero turns it
			// into false; generarString lets it propagate, because its model is built outside the
			// try.
			int nElementos = Integer.valueOf(lt[1]).intValue();

			// With a count of zero or less, only the "n"-prefixed entry is added and no list is
			// created.
			if (nElementos > 0)
			{
				List<Map<String, String>> ltElemento = new ArrayList<Map<String, String>>();

				String prefijo = PREFIJO_ELEM + elemento + SEPARADOR_ELEM;

				Traza.traza("nElementos " + nElementos);

				// Only indices 0..count-1 are read, so keys with a higher index are ignored. Each
				// index scans every property again.
				for (int j=0; j < nElementos; j++)
				{
					// Vamos con un elemento
					Map<String, String> este = new HashMap<String, String>();

					// Veamos todas las etiquetas que coincidan
					String sufijo = SEPARADOR_IELEM + String.valueOf(j);

					Enumeration nombres = propiedadesGeneracion.propertyNames();

					while (nombres.hasMoreElements())
					{
						String nombrePropiedad = (String) nombres.nextElement();
						if (nombrePropiedad.startsWith(prefijo) && nombrePropiedad.endsWith(sufijo))
						{
							// Example: prefix "elemcampo." and suffix "#1" reduce
							// "elemcampo.nombre#1" to the field "nombre".
							String nombre = nombrePropiedad.substring(prefijo.length());
							// Recortemos el sufijo
							nombre = nombre.substring(0, nombre.length() - sufijo.length());

							String valor = propiedadesGeneracion.getProperty(nombrePropiedad);
							este.put(nombre, valor);

						} // if
					} // while

					ltElemento.add(este);
				} // for

				Traza.traza("Pongo elemento " + elemento + " = " + ltElemento.toString());
				modeloDatos.put(elemento, ltElemento);

			} // if
		} // for

		return modeloDatos;
	} // generarModelo

	/**
	 * Returns false after printing the stack trace for any exception. A null template name writes
	 * nothing and still returns true.
	 */
	public static boolean generarFichero(String	pathDestino,
							 Properties		propiedadesGeneracion,
							 final String	nombrePlantilla,
							 Boolean		refrescarAsinc)
	{
		Traza.iniMetodo(tr("generarFichero refrescarAsinc = " + refrescarAsinc
			+ " nombrePlantilla = " + nombrePlantilla
			+ " pathDestino = " + pathDestino));

		try
		{
			Map<String, Object> modeloDatos = generarModelo(propiedadesGeneracion);

	        if (nombrePlantilla != null)
	        {
	        	
				// Get the template we set earlier then process it with the data model:
				Template plantilla = GestorPlantilla.getConfiguration().getTemplate(nombrePlantilla);
	
				Utilidades.crearCamino(pathDestino);
				// The writer uses the platform default charset, not one taken from the template.
				Writer salida = new OutputStreamWriter(new FileOutputStream(pathDestino));
	
				// Process the data-model, merge it with the template, flush the output:
				try
				{
					plantilla.process(modeloDatos, salida);
				}
				finally
				{
					// Closing in finally releases the file even when process throws partway, which
					// can leave a partial file.
					salida.close();
				}
				salida = null;
	
				// getFileForLocation returns null for a path outside the workspace; such a file is
				// written but neither refreshed nor selected.
				IFile ficheroSalida =
					ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(
					new Path(pathDestino));
	
				// Un refresh del fichero modificado
				if (ficheroSalida != null)
				{
					// refrescarAsinc is unboxed here, so a null value throws and the method
					// returns false.
					if (refrescarAsinc)
					{
						// The refresh runs later on the UI thread, so its failures are only traced
						// and cannot change the value already returned.
						Display.getDefault().asyncExec(new Runnable()
						{
							public void run()
							{
								try
								{
									Traza.traza(tr("Voy a refrescar"));
									ficheroSalida.refreshLocal(IResource.DEPTH_ONE, new NullProgressMonitor());
									Traza.traza(tr("Refrescado"));
								}
								catch (CoreException e)
								{
									Traza.traza(tr("ERROR al refrescar " + e.getMessage()));
								}
							}
						});
					}
					else
					{
						ficheroSalida.refreshLocal(IResource.DEPTH_ONE, new NullProgressMonitor());
					} // if
					
					// Seleccionar el fichero
					BasicNewResourceWizard.selectAndReveal(
						ficheroSalida,
						PlatformUI.getWorkbench().getActiveWorkbenchWindow()
						);

			}

        }

		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}

		Traza.traza("Termina generarFichero -> retCorrecto = true");
		Traza.finMetodo();

		return true;
	}

	/**
	 * Renders synchronously, with the template named by the PROPIEDAD_NOMBRE_PLANTILLA property;
	 * returns false when that property is absent.
	 */
	public static boolean generarFichero(	String		pathDestino,
											Properties	propiedadesGeneracion)
	{
		Traza.iniMetodo(tr("generarFichero pathDestino: " + pathDestino));

		String nombrePlantilla = null;
		
		if (propiedadesGeneracion.containsKey(Constantes.PROPIEDAD_NOMBRE_PLANTILLA))
		{
			// Hay que añadirle la terminación
			nombrePlantilla = propiedadesGeneracion.getProperty(Constantes.PROPIEDAD_NOMBRE_PLANTILLA);
			// Example: a property value "clase" loads the template "clase.ftl".
			nombrePlantilla += EXTENSION_PLANTILLA;
		} // if

		boolean retCorrecto = false;

		if (nombrePlantilla != null)
		{
			retCorrecto = generarFichero(	pathDestino,
											propiedadesGeneracion,
											nombrePlantilla,
											false);

		} // if

		Traza.finMetodo();

		return retCorrecto;

	} // generar

	/**
	 * Returns null when loading or processing the template fails; the error message is only
	 * traced.
	 */
	public static String generarString(	String		nombrePlantilla,
										Properties 	propiedadesGeneracion)
	{
		Traza.iniMetodo(tr("generarString nombrePlantilla = " + nombrePlantilla));
		
		// propiedadesGeneracion se introducen en el modelo
		Map<String, Object> modeloDatos = generarModelo(propiedadesGeneracion);
		String textoCreado = null;
		
		try
		{
			// Get the template we set earlier then process it with the data model:
			Template plantilla = GestorPlantilla.getConfiguration().getTemplate(nombrePlantilla);

			Writer salida = new StringWriter();

			// Process the data-model, merge it with the template, flush the output:
			plantilla.process(modeloDatos, salida);
			// The text is read before close; closing a StringWriter has no effect on its content.
			textoCreado = salida.toString();
	
			salida.close();
			
		} // try
		catch (InvalidReferenceException e)
		{
			Traza.traza("Excepci\u00f3n " + e.getMessage());
		}
		catch (IOException e)
		{
			Traza.traza("Excepci\u00f3n " + e.getMessage());
		}
		catch (TemplateException e)
		{
			Traza.traza("Excepci\u00f3n " + e.getMessage());
		} // catch
		
		Traza.finMetodo();
        return textoCreado;
	}

	/**
	 * Returns null when PROPIEDAD_NOMBRE_PLANTILLA is absent; otherwise renders that name plus
	 * ".ftl".
	 */
	public static String generarString(Properties propiedadesGeneracion)
	{
		Traza.iniMetodo(tr("generarString"));
		
		String nombrePlantilla = null;
		
		if (propiedadesGeneracion.containsKey(Constantes.PROPIEDAD_NOMBRE_PLANTILLA))
		{
			// Hay que añadirle la terminación
			nombrePlantilla = propiedadesGeneracion.getProperty(Constantes.PROPIEDAD_NOMBRE_PLANTILLA);
			nombrePlantilla += EXTENSION_PLANTILLA;
		} // if

		String ret = null;

		if (nombrePlantilla != null)
		{
			ret = generarString(nombrePlantilla, propiedadesGeneracion);

		} // if

		Traza.finMetodo();

		return ret;

	} // generar

} // clase
