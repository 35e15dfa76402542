package es.synonia.aries.pruebas;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.function.BooleanSupplier;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * Pruebas de los trabajos del plugin dentro del IDE. Arranca con el workbench (earlyStartup), crea
 * el proyecto "prueba" con sus ficheros, ejecuta cada trabajo desde la clase que registra el
 * plugin.xml del plugin, comprueba el resultado, escribe "N passed, N failed" y cierra el IDE.
 * Cada método público jNN_... es la prueba de un trabajo; se ejecutan por orden de nombre.
 */
public class PruebasPlugin implements IStartup {

	private interface Paso {
		void ejecutar() throws Exception;
	}

	private final IProject proyecto = ResourcesPlugin.getWorkspace().getRoot().getProject("prueba");

	public void earlyStartup() {
		new Thread(this::ejecutarPruebas, "PruebasPlugin").start();
	}

	private void ejecutarPruebas() {
		int pasadas = 0;
		int fallidas = 0;
		Method[] pruebas = getClass().getMethods();
		Arrays.sort(pruebas, Comparator.comparing(Method::getName));
		try {
			prepararProyecto();
			for (Method prueba : pruebas) {
				if (!prueba.getName().matches("j\\d+_.*")) {
					continue;
				}
				try {
					prueba.invoke(this);
					System.out.println("PRUEBA ok " + prueba.getName());
					pasadas++;
				} catch (InvocationTargetException e) {
					System.out.println("PRUEBA FALLO " + prueba.getName() + ": " + e.getCause());
					e.getCause().printStackTrace(System.out);
					fallidas++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace(System.out);
			fallidas++;
		}
		System.out.println(pasadas + " passed, " + fallidas + " failed");
		// Se cierran los diálogos que haya dejado abiertos algún trabajo y después el IDE.
		enUI(() -> {
			for (Shell ventana : PlatformUI.getWorkbench().getDisplay().getShells()) {
				if (!ventana.isDisposed() && ventana != pagina().getWorkbenchWindow().getShell()) {
					ventana.close();
				}
			}
		});
		enUI(() -> PlatformUI.getWorkbench().close());
	}

	/** El proyecto de las pruebas: propiedades, recursos y una pantalla x.Alta con su ayuda, clase y prueba. */
	private void prepararProyecto() throws Exception {
		proyecto.create(null);
		proyecto.open(null);
		fichero("src/recursos/aplicacion.properties", "es.synonia.aries.PaqueteAplicacion=es.prueba\n");
		fichero("src/recursos/recursos.xml", "<recursos>\n\t<recurso>recursos.textos</recurso>\n</recursos>\n");
		fichero("src/recursos/textos.properties", "saludo=Hola\n");
		fichero("src/recursos/pantallas/x/Alta.xml", "<Pantalla titulo=\"Alta\">\n\t<TextField id=\"nombre\" etiqueta=\"Nombre\"/>\n</Pantalla>\n");
		fichero("src/recursos/ayuda/pantallas/x/Alta.html", "<html><body><h1>Alta</h1></body></html>\n");
		fichero("src/es/prueba/pantallas/x/Alta.java", "package es.prueba.pantallas.x;\n\npublic class Alta {\n}\n");
		fichero("test/src/es/prueba/pantallas/x/AltaTest.java", "package es.prueba.pantallas.x;\n\npublic class AltaTest {\n}\n");
		proyecto.refreshLocal(IResource.DEPTH_INFINITE, null);
	}

	public void j01_arranqueRegistraEscuchador() throws Exception {
		esperar(() -> escuchador("EscuchadorCambiosRecursos") == IResourceChangeEvent.POST_CHANGE,
				"EscuchadorCambiosRecursos no registrado para POST_CHANGE");
	}

	public void j02_constantesDeProperties() throws Exception {
		IFile textos = proyecto.getFile("src/recursos/textos.properties");
		enUI(() -> textos.setContents(new ByteArrayInputStream("saludo=Hola\ndespedida.final=Adios\n".getBytes(StandardCharsets.ISO_8859_1)), true, false, null));
		Path clase = proyecto.getLocation().append("src/es/prueba/Textos.java").toFile().toPath();
		esperar(() -> Files.exists(clase), "no se ha generado " + clase);
		Thread.sleep(500);
		String texto = Files.readString(clase);
		comprobar(texto.contains("package es.prueba;") && texto.contains("public final class Textos")
				&& texto.contains("String DESPEDIDA_FINAL = \"despedida.final\";") && texto.contains("SALUDO = \"saludo\""), texto);
	}

	public void j08_editarJavaDeXml() throws Exception {
		comprobarEditor("EditarJavaDeXmlPantallaAction", "src/recursos/pantallas/x/Alta.xml",
				"src/es/prueba/pantallas/x/Alta.java", "org.eclipse.jdt.ui.CompilationUnitEditor");
	}

	public void j09_editarHtmlDeXml() throws Exception {
		comprobarEditor("EditarHtmlDeXmlPantallaAction", "src/recursos/pantallas/x/Alta.xml",
				"src/recursos/ayuda/pantallas/x/Alta.html", "org.eclipse.ui.DefaultTextEditor");
	}

	public void j10_editarXmlDeJava() throws Exception {
		comprobarEditor("EditarXmlDeJavaPantallaAction", "src/es/prueba/pantallas/x/Alta.java",
				"src/recursos/pantallas/x/Alta.xml", "org.eclipse.wst.xml.ui.internal.tabletree.XMLMultiPageEditorPart");
	}

	public void j11_editarTestDeJava() throws Exception {
		comprobarEditor("EditarTestDeJavaPantallaAction", "src/es/prueba/pantallas/x/Alta.java",
				"test/src/es/prueba/pantallas/x/AltaTest.java", "org.eclipse.jdt.ui.CompilationUnitEditor");
	}

	public void j12_vistaPrevia() throws Exception {
		NavegadorPruebas.url = null;
		ejecutarAccion("VistaPreviaAction", proyecto.getFile("src/recursos/pantallas/x/Alta.xml"));
		String esperada = "http://localhost:8080/prueba/?funcion=x.Alta&parametros=modo=prototipo;ejecutar=ejecutar;dir="
				+ proyecto.getLocation() + "/src/";
		comprobar(esperada.equals(String.valueOf(NavegadorPruebas.url)), "URL abierta: " + NavegadorPruebas.url);
	}

	public void j23_preferencias() throws Exception {
		enUI(() -> {
			PreferenceDialog dialogo = PreferencesUtil.createPreferenceDialogOn(pagina().getWorkbenchWindow().getShell(),
					"es.synonia.aries.preferencias", null, null);
			dialogo.setBlockOnOpen(false);
			dialogo.open();
			PreferencePage pagina = (PreferencePage) dialogo.getSelectedPage();
			Text puerto = texto(pagina.getControl());
			comprobar("8080".equals(puerto.getText()), "puerto mostrado: " + puerto.getText());
			puerto.setText("9090");
			comprobar(pagina.performOk(), "la página no acepta 9090");
			dialogo.close();
		});
		String guardado = Platform.getPreferencesService().getString("es.synonia.aries", "puertoTOMCAT", null, null);
		comprobar("9090".equals(guardado), "puerto guardado: " + guardado);
	}

	/** Ejecuta sobre el recurso la acción de menú contextual que registra el plugin con esa clase. */
	private void ejecutarAccion(String clase, IResource recurso) throws Exception {
		for (IConfigurationElement contribucion : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.popupMenus")) {
			for (IConfigurationElement accion : contribucion.getChildren("action")) {
				if (accion.getAttribute("class").endsWith("." + clase)) {
					String filtro = contribucion.getAttribute("nameFilter");
					comprobar(filtro == null || recurso.getName().matches(filtro.replace(".", "\\.").replace("*", ".*")),
							clase + " no se ofrece para " + recurso.getName());
					IObjectActionDelegate delegado = (IObjectActionDelegate) accion.createExecutableExtension("class");
					enUI(() -> {
						Action accionUI = new Action() {
						};
						delegado.setActivePart(accionUI, pagina().getActivePart());
						delegado.selectionChanged(accionUI, new StructuredSelection(recurso));
						delegado.run(accionUI);
					});
					return;
				}
			}
		}
		throw new AssertionError("acción no registrada: " + clase);
	}

	private void comprobarEditor(String accion, String origen, String destino, String idEditor) throws Exception {
		enUI(() -> pagina().closeAllEditors(false));
		ejecutarAccion(accion, proyecto.getFile(origen));
		IFile esperado = proyecto.getFile(destino);
		IEditorPart[] editor = new IEditorPart[1];
		esperar(() -> {
			enUI(() -> editor[0] = pagina().getActiveEditor());
			return editor[0] != null && esperado.equals(editor[0].getEditorInput().getAdapter(IFile.class));
		}, "no se ha abierto " + destino);
		comprobar(idEditor.equals(editor[0].getSite().getId()), "editor " + editor[0].getSite().getId());
	}

	/** Máscara de eventos con que está registrado en el workspace el escuchador de esa clase, o -1. */
	private static int escuchador(String clase) {
		try {
			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			Object notificador = workspace.getClass().getMethod("getNotificationManager").invoke(workspace);
			Method getListeners = notificador.getClass().getDeclaredMethod("getListeners");
			getListeners.setAccessible(true);
			for (Object entrada : (Object[]) getListeners.invoke(notificador)) {
				Field escuchador = entrada.getClass().getDeclaredField("listener");
				Field mascara = entrada.getClass().getDeclaredField("eventMask");
				escuchador.setAccessible(true);
				mascara.setAccessible(true);
				if (escuchador.get(entrada).getClass().getSimpleName().equals(clase)) {
					return mascara.getInt(entrada);
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return -1;
	}

	private void fichero(String ruta, String contenido) throws Exception {
		Path destino = proyecto.getLocation().append(ruta).toFile().toPath();
		Files.createDirectories(destino.getParent());
		Files.writeString(destino, contenido, StandardCharsets.ISO_8859_1);
	}

	private static Text texto(Control control) {
		if (control instanceof Text) {
			return (Text) control;
		}
		if (control instanceof Composite) {
			for (Control hijo : ((Composite) control).getChildren()) {
				Text texto = texto(hijo);
				if (texto != null) {
					return texto;
				}
			}
		}
		return null;
	}

	private static IWorkbenchPage pagina() {
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
	}

	private static void enUI(Paso paso) {
		Throwable[] error = new Throwable[1];
		PlatformUI.getWorkbench().getDisplay().syncExec(() -> {
			try {
				paso.ejecutar();
			} catch (Throwable t) {
				error[0] = t;
			}
		});
		if (error[0] instanceof Error) {
			throw (Error) error[0];
		} else if (error[0] != null) {
			throw new IllegalStateException(error[0]);
		}
	}

	private static void esperar(BooleanSupplier condicion, String mensaje) throws InterruptedException {
		for (int i = 0; i < 300 && !condicion.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		comprobar(condicion.getAsBoolean(), mensaje);
	}

	private static void comprobar(boolean condicion, String mensaje) {
		if (!condicion) {
			throw new AssertionError(mensaje);
		}
	}
}
