// Pequeña sustitución de Echo2 File Transfer, biblioteca que ningún repositorio sirve.
package nextapp.echo2.app.filetransfer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * Origen de los bytes de una {@link Download}.
 */
public interface DownloadProvider extends Serializable {

	/** Tipo MIME de lo que se descarga. */
	String getContentType();

	/** Nombre con el que el navegador guarda el fichero. */
	String getFileName();

	/** Tamaño en bytes, o -1 si no se conoce. */
	long getSize();

	/** Escribe los bytes en la respuesta al navegador. */
	void writeFile(OutputStream out) throws IOException;
}
