package es.synonia.aries.plugin.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;

/**
 * <p>
 * Título: Traza
 * </p>
 * <p>
 * Descripción: Clase que permite realizar las trazas del módulo
 * </p>
 *
 * 
 */
public class Traza {

	private static Boolean trazaOut = null; // Indica si se desea traza a
											// salida

	private static Boolean trazaFic = null; // Indica si se desea traza a
											// fichero

	private static int contador = 0; // Contador de método de dentro del método

	private static String nombreFicheroTraza = "";

	/*
	 * Nombre del fichero y los ficheros de marcado
	 */
	private static final String NOMBRE_BASE = "traza_plugin";

	/**
	 * Traza sin salto de linea
	 * 
	 * @param texto
	 *            Texto a sacar
	 */
	public static void trazaSin(String texto) {

		try {

			// The on/off flags are resolved once, on the first call, and cached for the life of
			// the class; creating or removing a marker file later has no effect until the class is
			// reloaded.
			if (trazaOut == null && trazaFic == null) {

				// A throwaway temp file is created only to learn the temp directory path; it is
				// deleted right after.
				File fileTmp = File.createTempFile(NOMBRE_BASE, ".tmp");
				// se obtiene el path del directorio temporal
				String pathTmp = fileTmp.getAbsolutePath();
				// se obtiene el nombre del fichero
				String nombreTmp = fileTmp.getName();
				// se obtiene el path del directorio temporal realmente
				pathTmp = pathTmp.replace(nombreTmp, "");
				fileTmp.delete();

				// Console output is enabled only when a file named traza_plugin_out exists in the
				// temp directory.
				String nombreFicheroMarca = pathTmp + NOMBRE_BASE + "_out";
				File file = new File(nombreFicheroMarca);
				trazaOut = file.exists();

				nombreFicheroMarca = pathTmp + NOMBRE_BASE + "_fic";
				file = new File(nombreFicheroMarca);
				trazaFic = file.exists();

				/*
				 * Creamos el nombre del fichero de traza
				 */
				if (trazaFic) {

					Date ahora = new Date();
					String sufijo = Utilidades.verCadenaDeDate(ahora);
					// Inserts an underscore after the sixth character of the date string, so the
					// string must be at least six characters long or substring throws.
					sufijo = sufijo.substring(0, 6) + "_" + sufijo.substring(6);

					nombreFicheroTraza = pathTmp + NOMBRE_BASE + "_" + sufijo
							+ ".log";

				}

			}

			if (!trazaFic && !trazaOut) {

				// No se saca la traza
				return;
			}

			String t = texto;
			// Each open iniMetodo level adds four spaces of indentation.
			for (int i = 0; i < contador; i++) {

				t = "    " + t;
			}

			if (trazaOut) {

				// Se debe sacar la traza por la salida standard
				System.out.print(t);
			}

			if (trazaFic) {

				// Se debe sacar la traza por fichero
				RandomAccessFile raf = new RandomAccessFile(nombreFicheroTraza,
						"rw");
				// Seeks to the end so every call appends to the log instead of overwriting it.
				raf.seek(raf.length());
				raf.writeBytes(t);
				raf.close();
			}

		} catch (IOException e) {

			e.printStackTrace();
		}

	}

	public static void traza(String texto) {
		Traza.trazaSin(texto + "\n");

	}

	/**
	 * Logs first and then raises the depth, so the method's own header line is not indented by
	 * itself.
	 */
	public static void iniMetodo(String texto) {
		Traza.traza(texto);
		contador++;
	}

	/**
	 * Never drops below zero, so an extra finMetodo cannot produce negative indentation.
	 */
	public static void finMetodo() {
		if (contador > 0)
			contador--;
	}
}
