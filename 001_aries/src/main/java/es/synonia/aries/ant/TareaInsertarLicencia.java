package es.synonia.aries.ant;

import es.synonia.aries.plugin.Constantes;
import es.synonia.aries.plugin.util.Utilidades;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.Comment;
import org.eclipse.jdt.core.dom.CompilationUnit;

/**
 * Ant task that writes the text of licencia.txt, found at the project root, at the head of every
 * .java file under src/ plus the application package folder.
 */
public class TareaInsertarLicencia extends Task {

	private IResource recurso = null;

	private static final String PATH_FUENTE = "src/";

	private static final String EXTENSION_FUENTE = "java";

	private static final String FICHERO_LICENCIA = "licencia.txt";

	public void execute() throws BuildException {
		if (recurso == null) {
			throw new BuildException(
					"Recurso de proyecto a insertar licencia no especificado");
		}

		// The licence file is looked up in the project's file-system location, not through the
		// workspace, so it need not be refreshed in Eclipse to be found.
		File ficheroLicencia = new File(recurso.getProject().getLocation()
				+ Constantes.SEPARADOR_PATH + FICHERO_LICENCIA);
		if (!ficheroLicencia.exists()) {
			throw new BuildException(
					"Fichero de licencia no existente en el proyecto ("
							+ ficheroLicencia + ")");
		}

		StringBuffer fileData = new StringBuffer(1024);
		// El fichero se cierra al acabar la lectura, también si falla.
		try (FileInputStream entrada = new FileInputStream(ficheroLicencia)) {
			// Se lee con la codificación del proyecto, la de los fuentes donde se escribe.
			InputStreamReader lector = new InputStreamReader(entrada,
					recurso.getProject().getDefaultCharset());
			BufferedReader lectorBuffer = new BufferedReader(lector);
			char[] buf = new char[1024];
			int numRead = 0;
			while ((numRead = lectorBuffer.read(buf)) != -1) {
				String readData = String.valueOf(buf, 0, numRead);
				fileData.append(readData);
				buf = new char[1024];
			}
			lectorBuffer.close();
		} catch (Exception e) {
			throw new BuildException(
					"Excepción al leer la licencia: " + e.getMessage());
		}

		// Sin los fines de línea finales, que ya pone el fuente tras el comentario.
		String licencia = fileData.toString().replaceAll("\\s+$", "");
		// A licence that is only whitespace is rejected, since writing it would strip existing
		// header comments and leave nothing in their place.
		if (licencia.trim().length() == 0) {
			throw new BuildException("Licencia vacía");
		}

		// The package name is turned into a folder path, e.g. "a.b.c" becomes "src/a/b/c"; only
		// sources under that folder are processed.
		IFolder carpeta = recurso.getProject().getFolder(
				PATH_FUENTE + Utilidades.buscarPaqueteAplicacion(recurso).replace(".","/"));
		insertarLicencia(carpeta, licencia);

		log("Tarea de inserción de licencia finalizada.");
	}

	/**
	 * Establece el recurso sobre el cual se va a actuar.
	 * 
	 * @param valor
	 *            Path del recurso
	 */
	public void setRecurso(String valor) throws BuildException {
		// Puede ser un proyecto o un fichero/carpeta dentro de un proyecto
		IPath path = new Path(valor);
		recurso = ResourcesPlugin.getWorkspace().getRoot().findMember(path);
		if (recurso == null) {
			// Puede que el recurso no exista pero sea una carpeta. En ese caso
			// se construye una referencia a la misma
			if (path.segmentCount() > 1) {
				// Carpeta
				recurso = ResourcesPlugin.getWorkspace().getRoot().getFolder(
						path);
			} else {
				// Proyecto: debe existir
				recurso = ResourcesPlugin.getWorkspace().getRoot().getProject(
						valor);
				if (!recurso.exists()) {
					throw new BuildException("Recurso " + valor
							+ " no existente");
				}
			}
		}
	}


	/**
	 * Recorre la carpeta recursivamente insertando la licencia en los fuentes
	 * Java que contiene.
	 */
	public void insertarLicencia(IFolder carpeta, String licencia) {

		// A missing folder is not an error; nothing is processed and the task still logs that it
		// finished.
		if (carpeta == null || !carpeta.exists()) {
			return;
		}
		
		try {
			IResource[] recursos = carpeta.members();
			for (int i = 0; i < recursos.length; i++) {
				if (recursos[i].getType() == IResource.FILE) {
					String extension = recursos[i].getFileExtension();
					if ((extension != null) && (extension.length() > 0)
							&& (extension.equals(EXTENSION_FUENTE))) {
						insertarLicencia((IFile) recursos[i], licencia);
					}
				} else if (recursos[i].getType() == IFolder.FOLDER) {
					insertarLicencia((IFolder) recursos[i], licencia);
				}
			}
		} catch (CoreException e) {
			throw new BuildException("Error al recorrer la carpeta " + carpeta.getLocation(), e);
		}

	}

	/**
	 * Sustituye los comentarios anteriores a la declaración del paquete del
	 * fichero por la licencia dada, si no coinciden ya con ella.
	 * 
	 * @param fichero
	 *            Fichero fuente
	 * @param licencia
	 *            Texto de la licencia
	 */
	public void insertarLicencia(IFile fichero, String licencia) {

		log("Procesando " + fichero.getLocation());

		ICompilationUnit compilationUnit = (ICompilationUnit) JavaCore
				.create(fichero);

		ASTParser parser = ASTParser.newParser(AST.JLS3);
		parser.setKind(ASTParser.K_COMPILATION_UNIT);
		// setting the source of the parser
		String cadenaFuente = "";
		try {
			// If the source cannot be read, the file is left as it is.
			cadenaFuente = compilationUnit.getSource();
		} catch (JavaModelException jme) {
			log("No se ha podido leer " + fichero.getLocation() + ": " + jme.getMessage(), Project.MSG_WARN);
			return;
		}
		parser.setSource(cadenaFuente.toCharArray());

		CompilationUnit result = (CompilationUnit) parser.createAST(null);

		List<Comment> commentList = result.getCommentList();
		StringBuffer buffer = new StringBuffer();
		String licenciaActual = "";

		int posInicialLicencia = 0;
		int posFinalLicencia = 0;
		if (commentList.size() > 0) {

			// Si los comentarios son anteriores al nodo package, es la licencia

			ASTNode nodoPaquete = result.getPackage();
			// A negative index means the package node has no leading comment, so the start stays
			// at 0 and the scan starts from the first comment.
			int indicePrimerComentario = result
					.firstLeadingCommentIndex(nodoPaquete);
			int i = 0;
			Comment comentario = null;
			if (indicePrimerComentario >= 0) {
				comentario = commentList.get(indicePrimerComentario);
				posInicialLicencia = comentario.getStartPosition();
				posFinalLicencia = posInicialLicencia + comentario.getLength();
				i = indicePrimerComentario+1;
			}

			// Comments that start before the end of the package declaration are all folded into
			// the header range, so the old licence is replaced as one block.
			int posicionFinal = nodoPaquete.getStartPosition()
					+ nodoPaquete.getLength();
			for(; i < commentList.size(); i++) {
				comentario = commentList.get(i);
				if (comentario.getStartPosition() > posicionFinal) {
					break;
				}
				posFinalLicencia = comentario.getStartPosition()
						+ comentario.getLength();
			}
		}

		// With no header comments the range is empty and the new text is inserted at offset 0.
		if (posFinalLicencia > posInicialLicencia) {
			licenciaActual = cadenaFuente.substring(posInicialLicencia,
					posFinalLicencia);
		}

		// Si la licencia del fichero es la misma que la que va a insertar,
		// no se realizan operaciones
		if (licenciaActual.equals(licencia)) {
			return;
		}

		// When nothing is replaced, a newline separates the inserted licence from the code that
		// follows.
		if (posFinalLicencia == posInicialLicencia) {
			licencia += "\n";
		}

		log("****Se inserta licencia");
		buffer.append(cadenaFuente.substring(0, posInicialLicencia) + licencia
				+ cadenaFuente.substring(posFinalLicencia));

		try {
			// The file is written through the workspace, in its own encoding.
			fichero.setContents(new ByteArrayInputStream(buffer.toString().getBytes(fichero.getCharset())),
					true, true, null);
		} catch (Exception e) {
			throw new BuildException(
					"Error al insertar la licencia en el fichero "
							+ fichero.getLocation().toString());
		}

	}

}
