package es.synonia.aries.util;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.file.Files;

import nextapp.echo2.app.filetransfer.DownloadProvider;

/**
 * Proveedor de descarga con el contenido de un fichero del servidor.
 */
public class FileDownloadProvider implements DownloadProvider {

	/** Versión de serialización */
	private static final long serialVersionUID = 1L;

	/** Fichero */
	private File fichero;

	/**
	 * Constructor.
	 * 
	 * @param fichero fichero que se descarga
	 */
	public FileDownloadProvider(File fichero) {
		this.fichero = fichero;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see nextapp.echo2.app.filetransfer.DownloadProvider#getContentType()
	 */
	public String getContentType() {
		// Guessed from the file extension; unknown extensions fall back to the generic binary
		// type.
		String tipo = URLConnection.guessContentTypeFromName(fichero.getName());
		return tipo != null ? tipo : "application/octet-stream";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see nextapp.echo2.app.filetransfer.DownloadProvider#getFileName()
	 */
	public String getFileName() {
		return fichero.getName();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see nextapp.echo2.app.filetransfer.DownloadProvider#getSize()
	 */
	public long getSize() {
		// Returns 0 when the file does not exist.
		return fichero.length();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see nextapp.echo2.app.filetransfer.DownloadProvider#writeFile(java.io.OutputStream)
	 */
	public void writeFile(OutputStream out) throws IOException {
		// The file is read when the download is served; the output stream is left open for its
		// owner.
		Files.copy(fichero.toPath(), out);
	}
}
