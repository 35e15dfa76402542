package es.synonia.aries.plugin.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Envuelve a un fichero properties
 *
 */
public class ManejadorProperties
{
	
	/**
	 * Holds the file as raw lines in their original order, so comments and layout survive a
	 * rewrite.
	 */
	private String 			path;
	private ArrayList<String>	arrLineas;

	private String comentario = "";

	private static final String COMPORTAMIENTO_ANIADIR = "A";
	private static final String COMPORTAMIENTO_SUSTITUIR = "S"; 

	/**
	 * Any value other than "A" means replace: aniadirDe only compares against "A".
	 */
	private String comportamiento = COMPORTAMIENTO_ANIADIR;

	/**
	 * Returns the index of the first non-comment line that starts with "clave=". A line written
	 * with spaces around "=" does not match.
	 */
	private int getPosPropiedad(String nombrePropiedad)
	{
		// Un properties admite como comentario una línea iniciada con #. Me devolverá cualquier cosa que
		// coincida con nombrePropiedad
		for (int i=0; i < arrLineas.size(); i++)
		{
			String lin = arrLineas.get(i);

			if (lin.startsWith("#"))
			{
				// Me lo salto
			}
			else if (lin.startsWith(nombrePropiedad + "="))
			{
				return i;
			}
		} // for

		// No la he encontrado, devuelvo -1
		return -1;
	} // getPosPropiedad

	public boolean existePropiedad(String nombrePropiedad)
	{
		if (getPosPropiedad(nombrePropiedad) >= 0)
		{
			return true;
		}
		else
		{
			return false;
		} // if
	} // existePropiedad

	/**
	 * A file that cannot be read starts as an empty list, so guardar will create it.
	 */
	public ManejadorProperties(String path)
	{
		Traza.iniMetodo("ManejadorProperties(" + path + ")");
		
		this.path = path;
		try
		{
			arrLineas = Utilidades.leerFichero(path);
		}
		catch (IOException e)
		{
			arrLineas = new ArrayList<String>();
		} // try


		Traza.finMetodo();
	}

	public void setComportamiento(String comportamiento)
	{
		this.comportamiento = comportamiento;
	}

	public void setComentario(String comentario)
	{
		this.comentario = comentario;
	}

	/**
	 * Returns the live list, not a copy: changes made by callers change this object.
	 */
	public List<String>getContenido()
	{
		return arrLineas;
	} // getContenido

	/**
	 * Appends without checking for an existing key, so duplicates are possible.
	 */
	public void aniadirPropiedad(String clave, String valor)
	{
		String linea = clave + "=" + valor;
		arrLineas.add(linea);
	}

	/*/
||	Añadir todos los ítems que no estén repetidos, ya que en caso de estar repetidos,
||	o se comentan o se sustituyen, según el comportamiento
|*/
	public void aniadirDe(ManejadorProperties mOtro)
	{
		List<String> arrOtro = mOtro.getContenido();

		for (int i=0; i < arrOtro.size(); i++)
		{
			String linea = arrOtro.get(i);
			
			if (linea.startsWith("#"))
			{
				// Es un comentario, lo añado
				arrLineas.add(linea);
			}
			else
			{
				// Ver si tiene un signo =
				int pos = linea.indexOf("=");
				
				// Lines with no "=" or a leading "=" are dropped, and so are blank lines.
				if (pos > 0)
				{
					String clave = linea.substring(0, pos);
					
					int posPropiedad = getPosPropiedad(clave);

					if (posPropiedad == -1)
					{
						// Se añade directamente, porque no existe
						arrLineas.add(linea);
					}
					else
					{
						// In add mode the incoming duplicate is kept only as a "# " comment, and
						// the existing value stays in force.
						if (comportamiento.equals(COMPORTAMIENTO_ANIADIR))
						{
							// Quiere decir que lo tengo que comentar
							linea = "# " + linea;
							arrLineas.add(linea);
						}
						else
						{
							// Quiere decir que lo tengo que sustituir.

							// 1. Lo borro
							arrLineas.remove(posPropiedad);
							// 2. Y añado la propiedad
							arrLineas.add(linea);
						}
					} // if #2
				} // if - es una asignación válida
			} // if - No es un comentario
		} // for
	} // aniadirDe

	/**
	 * A failed write is printed and passed on to the caller.
	 */
	public void guardar() throws IOException
	{
		try {
			Utilidades.grabarFichero(path, arrLineas);
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		
	} // guardar

} // clase
