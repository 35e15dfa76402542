/*
 * Runs inside the IDE as an early-startup hook and drives the plugin's actions, wizards, editors,
 * preference page and Ant tasks against generated projects. ejecutarPruebas prepares the "prueba"
 * project, then invokes every public method named j, digits and underscore by reflection in name
 * order. Later tests rely on files and on the "aplicacion" project left by earlier ones. Steps
 * that touch widgets go through enUI, while contestarDialogos, rescheduled on the display every
 * 100 ms, fills wizards and answers dialogs, recording their text in mensajes for the tests to
 * inspect. The final summary line is what PluginEnEclipseIT parses.
 */
package es.synonia.aries.pruebas;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextUtilities;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.AbstractTextEditor;
import org.eclipse.wst.sse.core.internal.provisional.text.IStructuredPartitioning;
import org.eclipse.wst.sse.ui.StructuredTextEditor;

/**
 * Pruebas de los trabajos del plugin dentro del IDE. Arranca con el workbench (earlyStartup), crea
 * el proyecto "prueba" con sus ficheros, ejecuta cada trabajo desde la clase que registra el
 * plugin.xml del plugin, comprueba el resultado, escribe "N passed, N failed" y cierra el IDE.
 * Cada método público jNN_... es la prueba de un trabajo; se ejecutan por orden de nombre.
 */
public class PruebasPlugin implements IStartup {

	/**
	 * Lets lambdas passed to enUI throw checked exceptions from workspace, Java model and
	 * reflection calls.
	 */
	private interface Paso {
		void ejecutar() throws Exception;
	}

	/**
	 * getProject only returns a handle; prepararProyecto is what creates the project on disk.
	 */
	private final IProject proyecto = ResourcesPlugin.getWorkspace().getRoot().getProject("prueba");

	public void earlyStartup() {
		// A separate thread lets earlyStartup return at once; the tests then sleep and poll off
		// the UI thread, handing widget work to the display through enUI.
		new Thread(this::ejecutarPruebas, "PruebasPlugin").start();
	}

	private void ejecutarPruebas() {
		int pasadas = 0;
		int fallidas = 0;
		Method[] pruebas = getClass().getMethods();
		// getMethods has no fixed order, so this sort is what makes j01 run before j02;
		// j23_preferencias, declared near the end, still runs between j22 and j24.
		Arrays.sort(pruebas, Comparator.comparing(Method::getName));
		try {
			prepararProyecto();
			for (Method prueba : pruebas) {
				// Skips inherited Object methods and any public method without the test prefix.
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
		// The format must stay exactly "N passed, N failed", because PluginEnEclipseIT matches it
		// with an anchored pattern.
		System.out.println(pasadas + " passed, " + fallidas + " failed");
		// Se cierran los diálogos que haya dejado abiertos algún trabajo y después el IDE.
		enUI(() -> {
			for (Shell ventana : PlatformUI.getWorkbench().getDisplay().getShells()) {
				// Every other open shell is closed, and the main window's shell is left to the
				// workbench close that follows.
				if (!ventana.isDisposed() && ventana != pagina().getWorkbenchWindow().getShell()) {
					ventana.close();
				}
			}
		});
		// Closing the workbench ends the IDE process, which lets the outer test's waitFor return.
		enUI(() -> PlatformUI.getWorkbench().close());
	}

	/** El proyecto de las pruebas: propiedades, recursos y una pantalla x.Alta con su ayuda, clase y prueba. */
	private void prepararProyecto() throws Exception {
		// create fails if the project already exists, which is why the outer test deletes the
		// workspace before each run.
		proyecto.create(null);
		proyecto.open(null);
		// Files are written straight to disk through fichero, so the workspace sees them only
		// after the refreshLocal at the end.
		fichero("src/recursos/aplicacion.properties", "es.synonia.aries.PaqueteAplicacion=es.prueba\n");
		fichero("src/recursos/recursos.xml", "<recursos>\n\t<recurso>recursos.textos</recurso>\n</recursos>\n");
		fichero("src/recursos/textos.properties", "saludo=Hola\n");
		fichero("src/recursos/pantallas/x/Alta.xml", "<Pantalla titulo=\"Alta\">\n\t<TextField id=\"nombre\" etiqueta=\"Nombre\"/>\n</Pantalla>\n");
		fichero("src/recursos/ayuda/pantallas/x/Alta.html", "<html><body><h1>Alta</h1></body></html>\n");
		fichero("src/es/prueba/pantallas/x/Alta.java", "package es.prueba.pantallas.x;\n\npublic class Alta {\n}\n");
		fichero("test/src/es/prueba/pantallas/x/AltaTest.java", "package es.prueba.pantallas.x;\n\npublic class AltaTest {\n}\n");
		// Adds the documentation directory, the Java nature, the fixtures for j13-j25 and the
		// dialog answerer before the first test runs.
		prepararTrabajos();
		proyecto.refreshLocal(IResource.DEPTH_INFINITE, null);
	}

	public void j01_arranqueRegistraEscuchador() throws Exception {
		// The mask must equal POST_CHANGE exactly; -1 from escuchador means the listener is not
		// registered at all.
		esperar(() -> escuchador("EscuchadorCambiosRecursos") == IResourceChangeEvent.POST_CHANGE,
				"EscuchadorCambiosRecursos no registrado para POST_CHANGE");
	}

	public void j02_constantesDeProperties() throws Exception {
		IFile textos = proyecto.getFile("src/recursos/textos.properties");
		// Changing the file through the workspace API fires the resource-change listener that
		// writes Textos.java; ISO-8859-1 bytes keep the ó of Adiós as one byte, as properties
		// files expect.
		enUI(() -> textos.setContents(new ByteArrayInputStream("saludo=Hola\ndespedida.final=Adiós\n".getBytes(StandardCharsets.ISO_8859_1)), true, false, null));
		Path clase = proyecto.getLocation().append("src/es/prueba/Textos.java").toFile().toPath();
		esperar(() -> Files.exists(clase), "no se ha generado " + clase);
		// The file may exist before the generator has finished writing it, so the test waits half
		// a second before reading.
		Thread.sleep(500);
		String texto = Files.readString(clase);
		// Expects the key despedida.final as constant DESPEDIDA_FINAL, with its value as Javadoc.
		comprobar(texto.contains("package es.prueba;") && texto.contains("public final class Textos")
				&& texto.contains("/** Adiós. */") && texto.contains("String DESPEDIDA_FINAL = \"despedida.final\";") && texto.contains("SALUDO = \"saludo\""), texto);
	}

	/** Proyecto Java de los asistentes J3-J7, con el framework y sus librerías (propiedad aries.marco) en el classpath. */
	private final IProject aplicacion = ResourcesPlugin.getWorkspace().getRoot().getProject("aplicacion");

	/** Relleno del asistente que abre una acción (J3): contestarDialogos lo aplica una vez. */
	private Consumer<WizardDialog> rellenar;

	/**
	 * Called only from j03; j04-j07 use this project and its Cliente entity afterwards.
	 */
	private void prepararAplicacion() throws Exception {
		aplicacion.create(null);
		aplicacion.open(null);
		ficheroAplicacion("src/recursos/aplicacion.properties", "es.synonia.aries.PaqueteAplicacion=es.apli\n");
		// persistencia.fichero and mia are the values j03 checks the configuration wizard keeps.
		ficheroAplicacion("src/configuracion.properties", "persistencia.fichero=/tmp/apli\nmia=Sí\n");
		ficheroAplicacion("src/recursos/etiquetas.properties", "general.codigo=Código de artículo\n");
		ficheroAplicacion("src/es/apli/datos/Cliente.java", "package es.apli.datos;\n\nimport java.util.Date;\n\nimport javax.persistence.Column;\n"
				+ "import javax.persistence.Entity;\nimport javax.persistence.Id;\n\n@Entity\npublic class Cliente {\n\tprivate Long id;\n\tprivate String nombre;\n"
				+ "\tprivate Date alta;\n\n\t@Id\n\tpublic Long getId() {\n\t\treturn id;\n\t}\n\n\t@Column(length = 40)\n\tpublic String getNombre() {\n"
				+ "\t\treturn nombre;\n\t}\n\n\tpublic Date getAlta() {\n\t\treturn alta;\n\t}\n}\n");
		// aries.marco comes from the outer test's ARIES_JAVA_OPTS: target/classes plus the jars
		// the generated code compiles against.
		hacerJava(aplicacion, System.getProperty("aries.marco").split(File.pathSeparator));
		aplicacion.refreshLocal(IResource.DEPTH_INFINITE, null);
	}

	/** Da al proyecto la naturaleza Java: fuentes en src, la JRE y esas librerías en el classpath, clases en bin. */
	private static void hacerJava(IProject java, String... librerias) throws Exception {
		IProjectDescription descripcion = java.getDescription();
		// Replaces the whole nature list with the Java nature only.
		descripcion.setNatureIds(new String[] { JavaCore.NATURE_ID });
		java.setDescription(descripcion, null);
		List<IClasspathEntry> entradas = new ArrayList<>(List.of(JavaCore.newSourceEntry(java.getFullPath().append("src")),
				JavaCore.newContainerEntry(new org.eclipse.core.runtime.Path("org.eclipse.jdt.launching.JRE_CONTAINER"))));
		for (String libreria : librerias) {
			entradas.add(JavaCore.newLibraryEntry(new org.eclipse.core.runtime.Path(libreria), null, null));
		}
		// The raw classpath is src, the JRE container and one library entry per path, with classes
		// in bin.
		JavaCore.create(java).setRawClasspath(entradas.toArray(new IClasspathEntry[0]), java.getFullPath().append("bin"), null);
	}

	public void j03_asistenteConfiguracion() throws Exception {
		prepararAplicacion();
		// Filler for the configuration wizard: check every visible box and tree item, then Finish.
		Consumer<WizardDialog> todas = dialogo -> {
			marcarTodo(dialogo);
			pulsar(dialogo, IDialogConstants.FINISH_ID);
		};
		aplicacion.getFile("src/configuracion.properties").touch(null);
		// contestarDialogos applies rellenar to the first visible wizard and sets it back to null,
		// so null afterwards proves the wizard opened and was filled once.
		rellenar = todas;
		// Cleared before each action so only dialogs raised by this run are inspected; an empty
		// list then means no message dialog appeared.
		mensajes.clear();
		ejecutarAccion("ConfiguracionAction", aplicacion);
		comprobar(rellenar == null && mensajes.isEmpty(), "asistente de configuración: " + mensajes);
		for (String generado : new String[] { "WebContent/WEB-INF/web.xml", "src/es/apli/init/Aplicacion.java", "src/contexto-spring.xml",
				"src/META-INF/persistence.xml", "src/recursos/recursos.xml", "src/recursos/recursos_aries.xml", "src/recursos/etiquetas.properties",
				"src/recursos/menus/MenuEscritorio.xml" }) {
			comprobar(Files.exists(enAplicacion(generado)), "no se ha generado " + generado);
		}
		Properties configuracion = new Properties();
		// Properties.load from a stream reads ISO-8859-1, matching how ficheroAplicacion wrote the
		// Sí value.
		configuracion.load(Files.newInputStream(enAplicacion("src/configuracion.properties")));
		// The existing keys must keep their values, and the wizard must add persistencia.unidad
		// with the value apli.
		comprobar("/tmp/apli".equals(configuracion.get("persistencia.fichero")) && "Sí".equals(configuracion.get("mia"))
				&& "apli".equals(configuracion.get("persistencia.unidad")), configuracion.toString());
		comprobar(Files.readString(enAplicacion("WebContent/WEB-INF/web.xml")).contains("<param-value>es.apli.init.Aplicacion</param-value>"), "web.xml");
		// J2 sobre el recursos.xml que acaba de crear el asistente
		aplicacion.getFile("src/recursos/etiquetas.properties").touch(null);
		esperar(() -> Files.exists(enAplicacion("src/es/apli/Etiquetas.java")), "no se ha generado Etiquetas.java");
		Thread.sleep(500);
		// The label's accented value must appear as the constant's Javadoc.
		comprobar(Files.readString(enAplicacion("src/es/apli/Etiquetas.java")).contains("/** Código de artículo. */"), "Etiquetas.java");
		// Only generated files compiled cleanly against the marco libraries let the second run
		// below start from a valid project.
		compilarAplicacion();
		rellenar = todas;
		mensajes.clear();
		ejecutarAccion("ConfiguracionAction", aplicacion);
		// The second run over existing files must raise a dialog containing "ya existe" instead of
		// overwriting.
		comprobar(mensajes.stream().anyMatch(m -> m.contains("ya existe")), "la segunda configuración no avisa: " + mensajes);
	}

	public void j04_asistenteNuevaPantalla() throws Exception {
		// The entity's compilation unit is the selection, so the wizard offers Cliente's
		// properties as data.
		ICompilationUnit entidad = JavaCore.createCompilationUnitFrom(aplicacion.getFile("src/es/apli/datos/Cliente.java"));
		// Each of these five types must finish; "Gestión" is checked apart because it yields
		// several files and is also compiled and rerun.
		for (String tipo : new String[] { "Búsqueda", "Lanzador de proceso", "Lanzador de informe", "Diálogo general", "Pantalla en general" }) {
			comprobar(asistente("AsistenteNuevaPantalla", entidad, d -> rellenarPantalla(d, tipo)), tipo + ": " + mensajes);
		}
		comprobarAsistente("AsistenteNuevaPantalla", entidad, d -> rellenarPantalla(d, "Gestión"), "src/es/apli/pantallas/ClienteGestion.java",
				"src/es/apli/pantallas/ClienteBusqueda.java", "src/es/apli/pantallas/ClientePantalla.java", "src/recursos/pantallas/ClienteDialogo.xml");
		String xml = Files.readString(enAplicacion("src/recursos/pantallas/ClienteGestion.xml"));
		// Labels become $ keys such as general.nombre, and the Date property alta also gets a
		// field.
		comprobar(xml.contains("<Pantalla titulo=\"$titulo.ClienteGestion\">") && xml.contains("<TextField id=\"cliente.nombre\" etiqueta=\"$general.nombre\"/>")
				&& xml.contains("<TextField id=\"cliente.alta\""), xml);
		comprobar(Files.readString(enAplicacion("src/recursos/pantallas/ClienteBusqueda.xml")).contains("<Columna id=\"nombre\""), "ClienteBusqueda.xml");
		String menu = Files.readString(enAplicacion("src/recursos/menus/MenuEscritorio.xml"));
		comprobar(menu.contains("<Opcion id=\"ClienteGestion\" texto=\"$titulo.ClienteGestion\"/>") && menu.contains("id=\"ClienteLanzadorProceso\""), menu);
		// The existing general.codigo line must survive unchanged next to the new keys.
		String etiquetas = Files.readString(enAplicacion("src/recursos/etiquetas.properties"), StandardCharsets.ISO_8859_1);
		comprobar(etiquetas.contains("titulo.ClienteGestion=Clientes") && etiquetas.contains("general.nombre=Nombre")
				&& etiquetas.contains("general.codigo=Código de artículo\n"), etiquetas);
		// The "String 40" text comes from the @Column(length = 40) getter of Cliente.
		comprobar(datosMostrados.contains("nombre - String 40"), datosMostrados.toString());
		// Sin entidad: la opción de crear VO marcada sigue elegida al volver a la primera página y finalizar desde ella.
		Object[] conVo = new Object[1];
		// Without an entity the selection is the Java project. The filler goes forward, checks
		// everything and comes back, so Finish runs from the first page.
		comprobar(asistente("AsistenteNuevaPantalla", JavaCore.create(aplicacion), d -> {
			rellenarPantalla(d, "Diálogo general");
			this.<Text>control(d, "nombreElemento").setText("Aviso");
			pulsar(d, IDialogConstants.NEXT_ID);
			marcarTodo(d);
			pulsar(d, IDialogConstants.BACK_ID);
			conVo[0] = d.getCurrentPage().getWizard();
		}), "Aviso: " + mensajes);
		// The wizard's choices are read by reflection from a private Properties field on its
		// superclass once the dialog has finished.
		Field propiedades = conVo[0].getClass().getSuperclass().getDeclaredField("propiedades");
		propiedades.setAccessible(true);
		comprobar("1".equals(((Properties) propiedades.get(conVo[0])).getProperty("opcCrearVo")), "crear VO: " + propiedades.get(conVo[0]));
	}

	public void j05_asistenteNuevoDAO() throws Exception {
		comprobarAsistente("AsistenteNuevoDAO", JavaCore.create(aplicacion), d -> this.<Text>control(d, "entidad").setText("es.apli.datos.Cliente"),
				"src/es/apli/dao/ClienteDAO.java", "src/es/apli/dao/hibernate/ClienteDAOImpl.java");
	}

	public void j06_asistenteNuevoServicio() throws Exception {
		// Una entrada del plugin sin valor (fuentes directamente en src) no impide generar.
		ficheroAplicacion("build.properties", "plugin.aries.fuentes=\n");
		comprobarAsistente("AsistenteNuevoServicio", JavaCore.create(aplicacion), d -> this.<Text>control(d, "nombreElemento").setText("Eco"),
				"src/es/apli/servicios/Eco.java");
	}

	public void j07_asistenteNuevoComponente() throws Exception {
		comprobarAsistente("AsistenteNuevoComponente", JavaCore.create(aplicacion), d -> {
			// A dotted name such as fichas.Ficha gives subpackage componentes.fichas and class
			// Ficha.
			this.<Text>control(d, "nombreElemento").setText("fichas.Ficha");
			marcarTodo(d);
		}, "src/es/apli/componentes/fichas/Ficha.java");
		String componente = Files.readString(enAplicacion("src/es/apli/componentes/fichas/Ficha.java"));
		comprobar(componente.contains("implements ComponenteComplejo") && componente.contains("public ErrorValidacion validar(InfoValidacion info)"), componente);
	}

	/** Elige el tipo de pantalla, pone el título y recorre las páginas marcando todos los datos y opciones. */
	private void rellenarPantalla(WizardDialog dialogo, String tipo) {
		Combo tipos = control(dialogo, "tipoElemento");
		tipos.select(Arrays.asList(tipos.getItems()).indexOf(tipo));
		// select sends no events, so Modify and Selection are sent by hand to let the wizard react
		// to the new type.
		tipos.notifyListeners(SWT.Modify, new Event());
		tipos.notifyListeners(SWT.Selection, new Event());
		this.<Text>control(dialogo, "tituloPantalla").setText("Clientes");
		// Each page is checked and its tree items recorded; the loop ends when NEXT is disabled or
		// absent on the last page.
		do {
			marcarTodo(dialogo);
			controles(dialogo.getShell()).stream().filter(c -> c instanceof Tree).flatMap(c -> Arrays.stream(((Tree) c).getItems()))
					.forEach(elemento -> datosMostrados.add(elemento.getText()));
		} while (pulsar(dialogo, IDialogConstants.NEXT_ID));
	}

	/** Elementos de los árboles que han mostrado los asistentes de pantalla. */
	private final Set<String> datosMostrados = new HashSet<>();

	/** Marca las casillas visibles y los elementos de los árboles del asistente. */
	private static void marcarTodo(WizardDialog dialogo) {
		for (Control control : controles(dialogo.getShell())) {
			// Only visible check boxes are set; setSelection sends no Selection event, so the
			// boxes' own listeners do not run.
			if (control instanceof Button && (control.getStyle() & SWT.CHECK) != 0 && control.isVisible()) {
				((Button) control).setSelection(true);
			} else if (control instanceof Tree) {
				// Only top-level tree items are checked; child items are left as they are.
				for (TreeItem elemento : ((Tree) control).getItems()) {
					elemento.setChecked(true);
				}
			}
		}
	}

	/** Pulsa ese botón del asistente si está activo, y dice si lo estaba. */
	private static boolean pulsar(WizardDialog dialogo, int boton) {
		for (Control control : controles(dialogo.getShell())) {
			// JFace dialog buttons carry their IDialogConstants id as data; a Selection event
			// makes the dialog act as if that button was clicked.
			if (control instanceof Button && Integer.valueOf(boton).equals(control.getData()) && control.isEnabled()) {
				control.notifyListeners(SWT.Selection, new Event());
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	private <T extends Control> T control(WizardDialog dialogo, String id) {
		// Looks up controls by the "idc" data key, and the first match in depth-first order wins;
		// a missing id fails the test.
		return (T) controles(dialogo.getShell()).stream().filter(c -> id.equals(c.getData("idc"))).findFirst().orElseThrow(() -> new AssertionError("sin control " + id));
	}

	/**
	 * Abre sobre la selección el asistente de nuevo elemento registrado con esa clase, lo rellena y
	 * pulsa Finalizar; dice si el asistente terminó (si no, lo cierra).
	 */
	private boolean asistente(String clase, Object seleccion, Consumer<WizardDialog> relleno) throws Exception {
		// Matches the registration by class-name suffix, so the package does not matter;
		// String.valueOf copes with entries that have no class attribute.
		IConfigurationElement registro = Arrays.stream(Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.newWizards"))
				.filter(e -> String.valueOf(e.getAttribute("class")).endsWith("." + clase)).findFirst().orElseThrow(() -> new AssertionError("sin asistente " + clase));
		boolean[] terminado = new boolean[1];
		mensajes.clear();
		enUI(() -> {
			INewWizard asistente = (INewWizard) registro.createExecutableExtension("class");
			asistente.init(PlatformUI.getWorkbench(), new StructuredSelection(seleccion));
			WizardDialog dialogo = new WizardDialog(pagina().getWorkbenchWindow().getShell(), asistente);
			// A non-blocking open lets the filler run right after open inside the same UI call.
			dialogo.setBlockOnOpen(false);
			dialogo.open();
			relleno.accept(dialogo);
			comprobar(pulsar(dialogo, IDialogConstants.FINISH_ID), clase + ": no se puede finalizar: " + dialogo.getCurrentPage().getErrorMessage());
			// A finished WizardDialog disposes its shell, so getShell returns null; a shell still
			// present means finish was refused, and the dialog is closed so the next test starts
			// clean.
			terminado[0] = dialogo.getShell() == null;
			if (!terminado[0]) {
				dialogo.close();
			}
		});
		return terminado[0];
	}

	/** Ejecuta el asistente, comprueba lo generado, que la aplicación compila sin errores y que una segunda vez no sobrescribe. */
	private void comprobarAsistente(String clase, Object seleccion, Consumer<WizardDialog> relleno, String... generados) throws Exception {
		comprobar(asistente(clase, seleccion, relleno), clase + ": " + mensajes);
		for (String generado : generados) {
			comprobar(Files.exists(enAplicacion(generado)), "no se ha generado " + generado);
		}
		compilarAplicacion();
		// asistente clears mensajes, so only the rerun's dialogs count: it must not finish and
		// must report "ya existe".
		comprobar(!asistente(clase, seleccion, relleno) && mensajes.stream().anyMatch(m -> m.contains("ya existe")), clase + " repetido: " + mensajes);
	}

	private void compilarAplicacion() throws Exception {
		// The refresh picks up files written outside the workspace API before the full build.
		aplicacion.refreshLocal(IResource.DEPTH_INFINITE, null);
		aplicacion.build(IncrementalProjectBuilder.FULL_BUILD, null);
		List<String> errores = new ArrayList<>();
		for (IMarker marca : aplicacion.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE)) {
			// Only error-severity problem markers on the project and all its members fail the
			// check; warnings are ignored.
			if (marca.getAttribute(IMarker.SEVERITY, 0) == IMarker.SEVERITY_ERROR) {
				errores.add(marca.getResource().getName() + ": " + marca.getAttribute(IMarker.MESSAGE, ""));
			}
		}
		comprobar(errores.isEmpty(), "errores de compilación: " + errores);
	}

	private Path enAplicacion(String ruta) {
		return aplicacion.getLocation().append(ruta).toFile().toPath();
	}

	private void ficheroAplicacion(String ruta, String contenido) throws Exception {
		Files.createDirectories(enAplicacion(ruta).getParent());
		// ISO-8859-1 gives one byte per accented letter, as properties files expect, for example
		// in "Código de artículo".
		Files.writeString(enAplicacion(ruta), contenido, StandardCharsets.ISO_8859_1);
	}

	public void j08_editarJavaDeXml() throws Exception {
		// Each editor test runs a context action on one file and expects its counterpart open in
		// the named editor.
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
		// Cleared first so a URL left by an earlier action cannot pass the check; NavegadorPruebas
		// records the URL instead of opening a browser.
		NavegadorPruebas.url = null;
		ejecutarAccion("VistaPreviaAction", proyecto.getFile("src/recursos/pantallas/x/Alta.xml"));
		// The expected URL carries the screen as x.Alta, taken from pantallas/x/Alta.xml, plus the
		// project's src directory; port 8080 is the default that j23 later sees on the preference
		// page.
		String esperada = "http://localhost:8080/prueba/?funcion=x.Alta&parametros=modo=prototipo;ejecutar=ejecutar;dir="
				+ proyecto.getLocation() + "/src/";
		comprobar(esperada.equals(String.valueOf(NavegadorPruebas.url)), "URL abierta: " + NavegadorPruebas.url);
	}

	/**
	 * Lo que usan los trabajos J13-J25: el proyecto pasa a ser Java; documentación en doc/, licencia,
	 * menú, la pantalla clientes.Cliente (con un Include, textos, doc y un alias) con su clase, las
	 * entidades Cliente y Direccion y las clases del marco que usa el código generado.
	 */
	private void prepararTrabajos() throws Exception {
		// Adds plugin.documentacion.dir, the doc folder from which j13-j15 read the generated
		// HTML.
		fichero("src/recursos/aplicacion.properties", "es.synonia.aries.PaqueteAplicacion=es.prueba\nplugin.documentacion.dir="
				+ proyecto.getLocation() + "/doc/\n");
		Files.createDirectories(proyecto.getLocation().append("doc").toFile().toPath());
		// The license header that j24's task puts before each package declaration, replacing an
		// earlier leading comment such as the one in the Cliente entity.
		fichero("licencia.txt", "/*\n * Licencia de prueba.\n */\n");
		fichero("src/recursos/menus/MenuEscritorio.xml", "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<Menu>\n"
				+ "\t<Opcion texto=\"Gestión\">\n\t\t<Opcion id=\"clientes.Cliente\" texto=\"Clientes\"/>\n\t</Opcion>\n</Menu>\n");
		// Cliente.xml covers the generators: an alias for j22's content assist, a doc with markup,
		// a button, and an Include of Pie.xml whose doc must reach the documentation.
		fichero("src/recursos/pantallas/clientes/Cliente.xml", "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<Pantalla titulo=\"$saludo\">\n"
				+ "\t<alias id=\"cli\" ref=\"es.prueba.datos.Cliente\"/>\n"
				+ "\t<TextField id=\"cliente.nombre\" etiqueta=\"Nombre del cliente\">\n\t\t<doc>Nombre <h:b>completo</h:b> del cliente.</doc>\n\t</TextField>\n"
				+ "\t<CampoFecha id=\"cliente.alta\" etiqueta=\"Fecha de creación\"/>\n"
				+ "\t<Button id=\"guardar\" text=\"Guardar\">\n\t\t<doc>Guarda el cliente.</doc>\n\t</Button>\n"
				+ "\t<Include ref=\"Pie.xml\"/>\n</Pantalla>\n");
		fichero("src/recursos/pantallas/clientes/Pie.xml", "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<Pantalla>\n"
				+ "\t<TextArea id=\"observaciones\" etiqueta=\"Observaciones\">\n\t\t<doc>Notas sobre el cliente.</doc>\n\t</TextArea>\n</Pantalla>\n");
		// The screen class with its anonymous Runnable, inicializar and getComponent is where
		// j18-j21 generate constants, methods and component fields.
		fichero("src/es/prueba/pantallas/clientes/Cliente.java", "package es.prueba.pantallas.clientes;\n\npublic class Cliente {\n\n"
				+ "\tprivate Runnable accion = new Runnable() {\n\t\tpublic void run() {\n\t\t}\n\t};\n\n\tpublic void inicializar() {\n\t}\n\n\tprotected Object getComponent(String id) {\n\t\treturn null;\n\t}\n}\n");
		fichero("src/es/prueba/datos/Cliente.java", "/* Licencia anterior. */\npackage es.prueba.datos;\n\nimport javax.persistence.Column;\n\n"
				+ "public class Cliente {\n\tprivate String nombre;\n\tprivate Direccion direccion;\n\n"
				+ "\t@Column(length = 40)\n\tpublic String getNombre() {\n\t\treturn nombre;\n\t}\n\n"
				+ "\tpublic Direccion getDireccion() {\n\t\treturn direccion;\n\t}\n}\n");
		fichero("src/es/prueba/datos/Direccion.java", "package es.prueba.datos;\n\npublic class Direccion {\n\tprivate String calle;\n}\n");
		// The same marco libraries go on this project's classpath so the code that j18-j21
		// generate compiles.
		hacerJava(proyecto, System.getProperty("aries.marco").split(File.pathSeparator));
		// Starts the dialog answerer on the UI thread; it reschedules itself for the rest of the
		// run.
		enUI(this::contestarDialogos);
	}

	public void j13_documentacionPantalla() throws Exception {
		ejecutarTrabajo("DocumentacionFuncionalPantallaAction", proyecto.getFile("src/recursos/pantallas/clientes/Cliente.xml"));
		String html = leer("doc/Cliente.html");
		// $saludo resolves to Hola from textos.properties, the h:b markup becomes a b element with
		// spaces around the word, and Pie.xml's included field appears too.
		comprobar(html.startsWith("<h1>Hola</h1>") && !html.contains("<img") && html.contains(">Nombre del cliente</h2>")
				&& html.contains("Nombre <b> completo </b> del cliente.") && html.contains("Guarda el cliente.")
				&& html.contains(">Observaciones</h2>") && html.contains("Notas sobre el cliente."), html);
	}

	public void j14_documentacionCarpeta() throws Exception {
		ejecutarTrabajo("DocumentacionFuncionalCarpetaAction", proyecto.getFolder("src/recursos/pantallas/clientes"));
		String html = leer("doc/clientes.html");
		// The folder page holds Cliente.xml and also Pie.xml on its own, so the Pie note appears
		// twice and its first and last index differ.
		comprobar(html.contains("<h1>Hola</h1>") && html.indexOf("Notas sobre el cliente.") != html.lastIndexOf("Notas sobre el cliente."), html);
	}

	public void j15_documentacionAplicacion() throws Exception {
		ejecutarTrabajo("DocumentacionFuncionalAplicacionAction", proyecto);
		String html = leer("doc/prueba.html");
		// Only the prefix "Gesti" of the top menu entry is compared, so the check does not depend
		// on how the ó is encoded.
		comprobar(html.startsWith("<h1>Gesti") && html.contains("<h1>Hola</h1>") && html.contains("Guarda el cliente."), html);
	}

	public void j16_plantillaAyudaExterna() throws Exception {
		ejecutarTrabajo("GenerarAyudaDeXmlPantallaAction", proyecto.getFile("src/recursos/pantallas/clientes/Cliente.xml"));
		String html = leer("src/recursos/ayuda/pantallas/clientes/Cliente.html");
		// Each labelled component gets an h2 heading with placeholder text; the Guardar heading
		// comes from the button's text attribute.
		comprobar(html.startsWith("<h1>Hola</h1>") && html.contains("<h2>Nombre del cliente</h2><p>\nEscribir aqui la ayuda de Nombre del cliente ...")
				&& html.contains("<h2>Guardar</h2>"), html);
	}

	public void j17_internacionalizacion() throws Exception {
		fichero("src/recursos/pantallas/clientes/LEEME", "Pantallas de clientes.\n");
		proyecto.refreshLocal(IResource.DEPTH_INFINITE, null);
		ejecutarTrabajo("InternacionalizacionAction", proyecto);
		// Snapshot keyed by path relative to src/recursos, compared after a second run to show
		// extraction changes nothing.
		Map<String, String> antes = ficheros("src/recursos");
		Properties literales = new Properties();
		literales.load(new FileInputStream(proyecto.getLocation().append("src/recursos/etiquetas_generadas.properties").toFile()));
		// The expected keys show how they are built, for example id cliente.alta with "Fecha de
		// creación" gives alta.Fecha_de_creacion, and the menu entry without id gives Gestion.
		comprobar("Fecha de creación".equals(literales.get("alta.Fecha_de_creacion")) && "Gestión".equals(literales.get("Gestion"))
				&& "Nombre del cliente".equals(literales.get("nombre.Nombre_del_cliente")) && "Clientes".equals(literales.get("Cliente.Clientes"))
				&& "Observaciones".equals(literales.get("observaciones.Observaciones")), literales.toString());
		String xml = antes.get("pantallas/clientes/Cliente.xml");
		// Literals are replaced by $ references, while the existing $saludo title is left as it
		// was.
		comprobar(xml.contains("titulo=\"$saludo\"") && xml.contains("etiqueta=\"$alta.Fecha_de_creacion\"") && xml.contains("text=\"$guardar.Guardar\""), xml);
		ejecutarTrabajo("InternacionalizacionAction", proyecto);
		comprobar(antes.equals(ficheros("src/recursos")), "la segunda extracción cambia los ficheros");
		// Un fichero que no se puede leer conserva sus literales.
		fichero("src/recursos/pantallas/clientes/Pie.xml", antes.get("pantallas/clientes/Pie.xml").replace("</Pantalla>", ""));
		ejecutarTrabajo("InternacionalizacionAction", proyecto);
		String generados = leer("src/recursos/etiquetas_generadas.properties");
		// The original Pie.xml is restored before the check, so a failure does not leave a broken
		// file for later tests.
		fichero("src/recursos/pantallas/clientes/Pie.xml", antes.get("pantallas/clientes/Pie.xml"));
		comprobar(generados.contains("observaciones.Observaciones=Observaciones\n"), generados);
	}

	public void j18_literalesComponentes() throws Exception {
		String codigo = generar("GenerarLiteralesComponentes");
		// Constants must be a nested class placed before inicializar, with one constant per
		// component id.
		comprobar(codigo.contains("static final class Constantes {") && codigo.contains("public static final String CLIENTE_NOMBRE = \"cliente.nombre\";")
				&& codigo.contains("public static final String GUARDAR = \"guardar\";")
				&& codigo.indexOf("class Constantes") < codigo.indexOf("void inicializar()"), codigo);
		String segundo = generar("GenerarLiteralesComponentes");
		// Regenerating must give identical code, so the constants class is replaced rather than
		// added a second time.
		comprobar(codigo.equals(segundo), "la segunda generación cambia el código:\n" + segundo);
	}

	public void j19_validar() throws Exception {
		String xml = leer("src/recursos/pantallas/clientes/Cliente.xml");
		int fin = xml.lastIndexOf("</Pantalla>");
		// A table with a cell field makes importe's validator take InfoValidacionCelda, while
		// cliente.nombre's takes InfoValidacion.
		fichero("src/recursos/pantallas/clientes/Cliente.xml", xml.substring(0, fin) + "<Tabla id=\"lineas\"><TextField id=\"importe\"/></Tabla>\n" + xml.substring(fin));
		String codigo = generar("GenerarValidar", "cliente.nombre", "importe");
		comprobar(codigo.contains("import es.synonia.aries.aplicacion.estructura.ErrorValidacion;")
				&& codigo.contains("public ErrorValidacion validarClienteNombre(InfoValidacion info) {")
				&& codigo.contains("public ErrorValidacion validarImporte(InfoValidacionCelda info) {"), codigo);
	}

	public void j20_ejecutar() throws Exception {
		String codigo = generar("GenerarEjecutar", "guardar");
		comprobar(codigo.contains("public void doGuardar() {"), codigo);
	}

	public void j21_instanciaComponente() throws Exception {
		generar("GenerarInstanciaComponente", "cliente.nombre", "guardar");
		// Only inicializar's source is read from the Java model. Field names are the type prefix
		// (tf for TextField, b for Button) plus the id in camel case.
		String inicializar = JavaCore.createCompilationUnitFrom(proyecto.getFile("src/es/prueba/pantallas/clientes/Cliente.java"))
				.findPrimaryType().getMethod("inicializar", new String[0]).getSource();
		comprobar(inicializar.contains("tfClienteNombre = (TextField) getComponent(Constantes.CLIENTE_NOMBRE);")
				&& inicializar.contains("bGuardar = (Button) getComponent(Constantes.GUARDAR);"), inicializar);
	}

	public void j22_asistenteContenidoXml() throws Exception {
		enUI(() -> {
			// getAdapter reaches the structured XML editor inside the multi-page editor that opens
			// for the file.
			StructuredTextEditor editor = IDE.openEditor(pagina(), proyecto.getFile("src/recursos/pantallas/clientes/Cliente.xml"))
					.getAdapter(StructuredTextEditor.class);
			// getSourceViewerConfiguration is protected on AbstractTextEditor, so reflection is
			// needed to check which configuration the plugin installed.
			Method configuracion = AbstractTextEditor.class.getDeclaredMethod("getSourceViewerConfiguration");
			configuracion.setAccessible(true);
			SourceViewerConfiguration cfg = (SourceViewerConfiguration) configuracion.invoke(editor);
			comprobar(cfg.getClass().getSimpleName().equals("ConfiguracionEditorPantallaXML"), "configuración " + cfg.getClass());
			IDocument documento = editor.getDocumentProvider().getDocument(editor.getEditorInput());
			int fin = documento.get().lastIndexOf("</Pantalla>");
			// Inserts a Label element with id cli.direccion. just before the closing Pantalla tag;
			// fin stays the start of the inserted text.
			documento.replace(fin, 0, "<Label id=\"cli.direccion.\"/>\n");
			IContentAssistant asistente = cfg.getContentAssistant(editor.getTextViewer());
			List<String> propuestas = new ArrayList<>();
			// Cada petición usa la misma imagen en sus propuestas, en lugar de crear otra que no se libera.
			List<Object> imagenes = new ArrayList<>();
			// Inside the inserted text, fin+11 is just after the opening quote, fin+15 just after
			// "cli." and fin+25 just after "cli.direccion.". The expected proposals are the root
			// names, then Cliente's properties, then Direccion's calle.
			for (int desplazamiento : new int[] { fin + 11, fin + 15, fin + 25 }) {
				// The partition type at the offset selects the processor, as the editor itself
				// would.
				String tipo = TextUtilities.getContentType(documento, IStructuredPartitioning.DEFAULT_STRUCTURED_PARTITIONING, desplazamiento, false);
				ICompletionProposal[] lista = asistente.getContentAssistProcessor(tipo).computeCompletionProposals(editor.getTextViewer(), desplazamiento);
				// Proposals whose text starts with a quote are dropped, and the rest are sorted so
				// order does not matter.
				propuestas.add(Arrays.stream(lista).map(ICompletionProposal::getDisplayString).filter(p -> !p.startsWith("\"")).sorted().collect(Collectors.joining(", ")));
				Arrays.stream(lista).filter(p -> !p.getDisplayString().startsWith("\"")).forEach(p -> imagenes.add(p.getImage()));
			}
			// Closed without saving, so Cliente.xml on disk keeps no Label for later tests.
			editor.close(false);
			comprobar(propuestas.equals(List.of("cli (alias de es.prueba.datos.Cliente), cliente, direccion", "direccion (Direccion), nombre (String 40)",
					"calle (String)")), propuestas.toString());
			// All kept proposals across the three requests must share one non-null image instance.
			comprobar(imagenes.get(0) != null && imagenes.stream().allMatch(i -> i == imagenes.get(0)), "imágenes de las propuestas: " + imagenes);
		});
	}

	public void j24_tareaInsertarLicencia() throws Exception {
		// Un fuente en ISO-8859-1, que no es la codificación del sistema, y una copia que no es unidad de compilación.
		fichero("src/es/prueba/datos/Pais.java", "package es.prueba.datos;\n\n/** País. */\npublic class Pais {\n}\n");
		fichero("src/es/prueba/datos/Pais copia.java", "package es.prueba.datos;\n\nclass PaisCopia {\n}\n");
		proyecto.refreshLocal(IResource.DEPTH_INFINITE, null);
		// The charset is set after the refresh, because the file must first exist in the
		// workspace.
		proyecto.getFile("src/es/prueba/datos/Pais.java").setCharset("ISO-8859-1", null);
		ejecutarTarea("insertarLicencia");
		Map<String, String> fuentes = ficheros("src/es/prueba");
		String licencia = "/*\n * Licencia de prueba.\n */\npackage ";
		// Every compilation unit must start with the license, Pais.java must match byte for byte,
		// and "Pais copia.java" must still contain its class.
		comprobar(fuentes.get("datos/Cliente.java").startsWith(licencia) && fuentes.get("datos/Direccion.java").startsWith(licencia)
				&& fuentes.get("pantallas/clientes/Cliente.java").startsWith(licencia)
				&& fuentes.get("datos/Pais.java").equals(licencia + "es.prueba.datos;\n\n/** País. */\npublic class Pais {\n}\n")
				&& fuentes.get("datos/Pais copia.java").contains("class PaisCopia"), fuentes.toString());
		ejecutarTarea("insertarLicencia");
		// fuentes holds the first result, so an equal map shows the second run adds no second
		// header.
		comprobar(fuentes.equals(ficheros("src/es/prueba")), "la segunda ejecución cambia las fuentes");
	}

	public void j25_tareaInternacionalizacion() throws Exception {
		fichero("src/recursos/pantallas/clientes/Baja.xml", "<Pantalla titulo=\"Baja de clientes\"/>\n");
		proyecto.refreshLocal(IResource.DEPTH_INFINITE, null);
		ejecutarTarea("internacionalizacion");
		String literales = leer("src/recursos/etiquetas_generadas.properties");
		comprobar(literales.contains("Baja_de_clientes=Baja de clientes\n") && literales.contains("alta.Fecha_de_creacion=Fecha de creaci\\u00f3n\n"), literales);
		comprobar(leer("src/recursos/pantallas/clientes/Baja.xml").contains("titulo=\"$Baja_de_clientes\""), "Baja.xml sin clave");
	}

	/** Ejecuta la acción sobre el recurso y espera el mensaje que da su trabajo en segundo plano al terminar bien. */
	private void ejecutarTrabajo(String clase, IResource recurso) throws Exception {
		mensajes.clear();
		ejecutarAccion(clase, recurso);
		// " generad" matches the completion dialog whatever the ending of the word;
		// contestarDialogos records and confirms it.
		esperar(() -> mensajes.stream().anyMatch(m -> m.contains(" generad")), clase + " no termina bien: " + mensajes);
		// Refreshing makes the job's files visible to the workspace reads of later tests.
		proyecto.refreshLocal(IResource.DEPTH_INFINITE, null);
	}

	/**
	 * Ejecuta sobre la clase de la pantalla clientes.Cliente, abierta en el editor Java, la acción
	 * del editor registrada con esa clase, eligiendo esos componentes en el diálogo (ninguno: los
	 * propuestos). Guarda, compila y devuelve el código, que no debe tener errores.
	 */
	private String generar(String clase, String... componentes) throws Exception {
		IFile fichero = proyecto.getFile("src/es/prueba/pantallas/clientes/Cliente.java");
		IEditorActionDelegate delegado = null;
		for (IConfigurationElement contribucion : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.popupMenus")) {
			for (IConfigurationElement accion : contribucion.getChildren("action")) {
				// Only contributions targeting the Java editor context menu count; if several
				// match, the last one found is used.
				if (accion.getAttribute("class").endsWith("." + clase) && "#CompilationUnitEditorContext".equals(contribucion.getAttribute("targetID"))) {
					delegado = (IEditorActionDelegate) accion.createExecutableExtension("class");
				}
			}
		}
		comprobar(delegado != null, "acción no registrada en el editor Java: " + clase);
		IEditorActionDelegate accion = delegado;
		// marcar tells contestarDialogos which component ids to check in DialogoArbolSeleccion;
		// null keeps the dialog's proposed selection.
		marcar = componentes.length == 0 ? null : Set.of(componentes);
		mensajes.clear();
		enUI(() -> {
			IEditorPart editor = IDE.openEditor(pagina(), fichero);
			// The delegate API needs an IAction, and an empty Action supplies one.
			Action accionUI = new Action() {
			};
			accion.setActiveEditor(accionUI, editor);
			accion.run(accionUI);
			// Saving writes the generated code so the build and leer see it.
			editor.doSave(null);
		});
		comprobar(mensajes.isEmpty(), clase + ": " + mensajes);
		proyecto.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
		String codigo = leer("src/es/prueba/pantallas/clientes/Cliente.java");
		// Only markers on this file are checked; any error fails with the code in the message.
		for (IMarker marca : fichero.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO)) {
			comprobar(marca.getAttribute(IMarker.SEVERITY, 0) != IMarker.SEVERITY_ERROR, marca.getAttribute(IMarker.MESSAGE, "") + "\n" + codigo);
		}
		return codigo;
	}

	/**
	 * Ejecuta con el soporte de Ant del IDE, como Ejecutar como > Ant Build con "la misma JRE que el workspace", un
	 * build.xml del proyecto que usa esa tarea sin taskdef (la declara el plugin.xml del plugin).
	 */
	private void ejecutarTarea(String nombre) throws Exception {
		// For "insertarLicencia" this is a one-target build whose default target calls that task
		// on the /prueba project.
		fichero("build.xml", "<project name=\"prueba\" default=\"tarea\">\n\t<target name=\"tarea\">\n\t\t<" + nombre
				+ " recurso=\"/prueba\"/>\n\t</target>\n</project>\n");
		proyecto.refreshLocal(IResource.DEPTH_INFINITE, null);
		ILaunchConfigurationWorkingCopy configuracion = DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType("org.eclipse.ant.AntLaunchConfigurationType").newInstance(null, nombre);
		configuracion.setAttribute("org.eclipse.ui.externaltools.ATTR_LOCATION", "${workspace_loc:/prueba/build.xml}");
		ILaunch ejecucion = configuracion.launch(ILaunchManager.RUN_MODE, null);
		// Polls isTerminated for up to about 30 s.
		esperar(ejecucion::isTerminated, nombre + " no termina");
		proyecto.refreshLocal(IResource.DEPTH_INFINITE, null);
	}

	/** Mensajes de los diálogos contestados, y componentes a marcar en DialogoArbolSeleccion (null: los propuestos). */
	private final List<String> mensajes = new CopyOnWriteArrayList<>();
	private Set<String> marcar;

	/** Cada 100 ms acepta los MessageDialog abiertos, anotando su mensaje, y DialogoArbolSeleccion con los componentes de marcar. */
	private void contestarDialogos() {
		Display pantalla = PlatformUI.getWorkbench().getDisplay();
		for (Shell ventana : pantalla.getShells()) {
			Object dialogo = ventana.getData();
			if (ventana.isVisible() && dialogo instanceof WizardDialog && rellenar != null) {
				Consumer<WizardDialog> relleno = rellenar;
				// rellenar is cleared before the call, so the filler is applied only once even if
				// the wizard stays open.
				rellenar = null;
				relleno.accept((WizardDialog) dialogo);
				continue;
			}
			// Only MessageDialog and DialogoArbolSeleccion, matched by simple name, are answered;
			// other dialogs stay open.
			if (ventana.isVisible() && (dialogo instanceof MessageDialog || dialogo.getClass().getSimpleName().equals("DialogoArbolSeleccion"))) {
				List<Control> controles = controles(ventana);
				if (dialogo instanceof MessageDialog) {
					// The recorded message is the texts of all Labels in the dialog joined by
					// spaces.
					mensajes.add(controles.stream().filter(c -> c instanceof Label).map(c -> ((Label) c).getText()).collect(Collectors.joining(" ")));
				}
				for (Control control : controles) {
					if (control instanceof Tree && marcar != null) {
						for (TreeItem elemento : ((Tree) control).getItems()) {
							// With marcar set, each top-level item is checked exactly when its
							// data is one of the requested ids, so the others are unchecked.
							elemento.setChecked(marcar.contains(elemento.getData()));
						}
					}
				}
				for (Control control : controles) {
					// Sending Selection to the OK button accepts and closes the dialog.
					if (control instanceof Button && Integer.valueOf(IDialogConstants.OK_ID).equals(control.getData())) {
						control.notifyListeners(SWT.Selection, new Event());
					}
				}
			}
		}
		pantalla.timerExec(100, this::contestarDialogos);
	}

	/**
	 * Depth-first list of the control and all its descendants, with the control itself first.
	 */
	private static List<Control> controles(Control control) {
		List<Control> lista = new ArrayList<>(List.of(control));
		if (control instanceof Composite) {
			for (Control hijo : ((Composite) control).getChildren()) {
				lista.addAll(controles(hijo));
			}
		}
		return lista;
	}

	/** Contenido de los ficheros bajo esa carpeta del proyecto, por su ruta relativa a ella. */
	private Map<String, String> ficheros(String carpeta) throws Exception {
		Path raiz = proyecto.getLocation().append(carpeta).toFile().toPath();
		Map<String, String> contenidos = new TreeMap<>();
		// ISO-8859-1 maps every byte to a char, so contents round-trip and comparisons are
		// byte-exact; TreeMap keeps paths sorted.
		for (Path fichero : Files.walk(raiz).filter(Files::isRegularFile).collect(Collectors.toList())) {
			contenidos.put(raiz.relativize(fichero).toString(), Files.readString(fichero, StandardCharsets.ISO_8859_1));
		}
		return contenidos;
	}

	private String leer(String ruta) throws Exception {
		return Files.readString(proyecto.getLocation().append(ruta).toFile().toPath(), StandardCharsets.ISO_8859_1);
	}

	/**
	 * The first Text on the page is the port field, whose default must be 8080.
	 */
	public void j23_preferencias() throws Exception {
		enUI(() -> {
			PreferenceDialog dialogo = PreferencesUtil.createPreferenceDialogOn(pagina().getWorkbenchWindow().getShell(),
					"es.synonia.aries.preferencias", null, null);
			dialogo.setBlockOnOpen(false);
			dialogo.open();
			PreferencePage pagina = (PreferencePage) dialogo.getSelectedPage();
			Text puerto = (Text) controles(pagina.getControl()).stream().filter(c -> c instanceof Text).findFirst().orElseThrow();
			comprobar("8080".equals(puerto.getText()), "puerto mostrado: " + puerto.getText());
			puerto.setText("9090");
			// performOk stores the value, and the preference service must then return 9090 for
			// puertoTOMCAT in the es.synonia.aries node.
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
					// The nameFilter wildcard becomes a regex, for example *.xml becomes .*\.xml,
					// so the test also proves the action is offered for that resource's name.
					comprobar(filtro == null || recurso.getName().matches(filtro.replace(".", "\\.").replace("*", ".*")),
							clase + " no se ofrece para " + recurso.getName());
					IObjectActionDelegate delegado = (IObjectActionDelegate) accion.createExecutableExtension("class");
					enUI(() -> {
						Action accionUI = new Action() {
						};
						// The delegate gets the active part, then a one-resource selection, then
						// run, the order in which a context menu calls them.
						delegado.setActivePart(accionUI, pagina().getActivePart());
						delegado.selectionChanged(accionUI, new StructuredSelection(recurso));
						delegado.run(accionUI);
					});
					// Stops at the first matching registration.
					return;
				}
			}
		}
		throw new AssertionError("acción no registrada: " + clase);
	}

	private void comprobarEditor(String accion, String origen, String destino, String idEditor) throws Exception {
		// With every editor closed, the active editor afterwards can only be the one the action
		// opened.
		enUI(() -> pagina().closeAllEditors(false));
		ejecutarAccion(accion, proyecto.getFile(origen));
		IFile esperado = proyecto.getFile(destino);
		IEditorPart[] editor = new IEditorPart[1];
		esperar(() -> {
			// getActiveEditor must run on the UI thread, so each poll goes through enUI; the
			// input's IFile adapter identifies the opened file.
			enUI(() -> editor[0] = pagina().getActiveEditor());
			return editor[0] != null && esperado.equals(editor[0].getEditorInput().getAdapter(IFile.class));
		}, "no se ha abierto " + destino);
		comprobar(idEditor.equals(editor[0].getSite().getId()), "editor " + editor[0].getSite().getId());
	}

	/** Máscara de eventos con que está registrado en el workspace el escuchador de esa clase, o -1. */
	private static int escuchador(String clase) {
		try {
			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			// Reaches the workspace's internal notification manager by reflection, since the
			// public API does not list listeners or their masks.
			Object notificador = workspace.getClass().getMethod("getNotificationManager").invoke(workspace);
			Method getListeners = notificador.getClass().getDeclaredMethod("getListeners");
			getListeners.setAccessible(true);
			for (Object entrada : (Object[]) getListeners.invoke(notificador)) {
				Field escuchador = entrada.getClass().getDeclaredField("listener");
				Field mascara = entrada.getClass().getDeclaredField("eventMask");
				escuchador.setAccessible(true);
				mascara.setAccessible(true);
				// Matched by simple class name, and the first entry found decides.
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

	private static IWorkbenchPage pagina() {
		// The active page of the first workbench window.
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
	}

	private static void enUI(Paso paso) {
		Throwable[] error = new Throwable[1];
		// syncExec blocks the calling thread until the step has run on the UI thread, so the error
		// captured there can be rethrown here.
		PlatformUI.getWorkbench().getDisplay().syncExec(() -> {
			try {
				paso.ejecutar();
			} catch (Throwable t) {
				error[0] = t;
			}
		});
		// AssertionError and other Errors are rethrown as they are, so checks inside enUI still
		// count as test failures; other throwables are wrapped in IllegalStateException.
		if (error[0] instanceof Error) {
			throw (Error) error[0];
		} else if (error[0] != null) {
			throw new IllegalStateException(error[0]);
		}
	}

	private static void esperar(BooleanSupplier condicion, String mensaje) throws InterruptedException {
		// Up to 300 polls 100 ms apart, about 30 s, and the condition is evaluated once more for
		// the final check.
		for (int i = 0; i < 300 && !condicion.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		comprobar(condicion.getAsBoolean(), mensaje);
	}

	private static void comprobar(boolean condicion, String mensaje) {
		if (!condicion) {
			// This AssertionError is what ejecutarPruebas reports as the cause of a failed test.
			throw new AssertionError(mensaje);
		}
	}
}
