package es.synonia.aries.plugin.asistentes;

import es.synonia.aries.plugin.util.ManejadorProperties;
import es.synonia.aries.plugin.util.Traza;
import es.synonia.aries.plugin.util.Utilidades;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

/**
 * Asistente de generación de pantalla
 */
public class AsistenteNuevaPantalla extends AsistenteNuevoElemento {
	// Manejadores de ficheros de properties para internacionalizar
	ManejadorProperties manejadorDestino = null;
	ManejadorProperties manejadorOrigen = null;
	Properties propsIni = null;

	// Página principal del asistente
	PaginaAsistenteNuevaPantalla pagina1;

	// Página para seleccionar datos de gestión
	PaginaSeleccionDatosEntidad paginaGestion;

	// Página para seleccionar datos de búsqueda
	PaginaSeleccionDatosEntidad paginaBusqueda;

	// Página de opciones de la pantalla
	PaginaOpcionesNuevaPantalla paginaOpciones;

	// Fichero de properties donde se coloca la internacionalización
	private static final String PROPERTIES_INTERNACIONALIZAR = "/src/recursos/etiquetas.properties";

	// Variables de mapeo sobre plantilla
	private static final String VAR_TIPO_PANTALLA = "TipoPantalla";
	private static final String VAR_TITULO_PANTALLA = "TituloPantalla";
	private static final String VAR_NOMBRE_SECUNDARIO = "NombreSecundario";
	private static final String VAR_NOMBRE_SECUNDARIO_SOLO = "NombreSecundarioSolo";
	private static final String VAR_SUBPAQUETE_SECUNDARIO = "SubpaqueteSecundarioI";
	private static final String VAR_TITULO_SECUNDARIO = "TituloSecundario";
	private static final String VAR_ENTIDAD = "Entidad";
	private static final String VAR_ENTIDAD_MINUSCULAS = "EntidadMinusculas";
	private static final String VAR_PAQUETE_ENTIDAD = "PaqueteEntidad";

	private static final String VAR_OP_INTERNACIONALIZAR = "opcInternacionalizar";
	private static final String VAR_OP_INCLUIR_EN_MENU = "opcIncluirEnMenu";
	private static final String VAR_OP_CREAR_VO = "opcCrearVo";

	private static final String VAR_ELEM_DATO_GESTION = "DatoGestion";
	private static final String VAR_ELEM_DATO_BUSQUEDA = "DatoBusqueda";
	private static final String VAR_ELEM_DATO_PANTALLAS = "DatoPantallas";
	private static final String VAR_ELEM_DATO_ENTIDAD = "DatoEntidad";

	// Separador usado en los nombres de las etiquetas
	private String carEtiquetas = ".";

	@Override
	protected PaginaAsistenteNuevoElemento crearPaginaAsistente() {
		Traza.traza(tr("crearPaginasAsistente"));
		pagina1 = new PaginaAsistenteNuevaPantalla(seleccion, recurso);
		return pagina1;
	}

	@Override
	protected void setConstantes() {
		Traza.traza(tr("setConstantes"));
		// This is a static field shared by every assistant type, so whichever type was configured
		// last decides the resources path.
		AsistenteNuevoElemento.PATH_RECURSOS_ELEMENTO = "pantalla/";
		TITULO = Messages.AsistenteNuevaPantalla_Titulo;
	}

	@Override
	protected void obtenerPropiedades() {
		Traza.iniMetodo(tr("obtenerPropiedades"));

		// Nombre de la entidad principal
		String entidadPrincipal = ((PaginaAsistenteNuevaPantalla) paginaAsistente).getEntidadPrincipal();

		// Título pantalla principal
		String tituloPantalla = getTituloPantalla();
		propiedades.setProperty(VAR_TITULO_PANTALLA, tituloPantalla);

		// Nombre de la pantalla secundaria
		String nombreSecundario = getNombreSecundario();
		propiedades.setProperty(VAR_NOMBRE_SECUNDARIO, nombreSecundario);

		// Título de la pantalla secundaria

		String nombreSecundarioSolo = "";
		String tituloSecundario = "";

		// This compares by reference, not by content. It only skips the block when the getter
		// returns this same literal, and a null name would enter the block.
		if (nombreSecundario != "") {
			// Calculo el nombre secundario solo
			nombreSecundarioSolo = Utilidades.verSoloNombre(nombreSecundario);

			// Titulo
			tituloSecundario = getTituloSecundario();
			propiedades.setProperty(VAR_TITULO_SECUNDARIO, tituloSecundario);

			// Subpaquete secundario + "."
			String subpaqueteSecundario = Utilidades
					.verSubpaquete(nombreSecundario);
			// A non-empty subpackage is stored with a leading dot so the template can append it
			// straight after the base package. For example "admin" becomes ".admin".
			if (subpaqueteSecundario != "") {
				propiedades.setProperty(VAR_SUBPAQUETE_SECUNDARIO, "."
						+ subpaqueteSecundario);
			} else {
				propiedades.setProperty(VAR_SUBPAQUETE_SECUNDARIO, "");
			}
		}
		propiedades.setProperty(VAR_NOMBRE_SECUNDARIO_SOLO, nombreSecundarioSolo);

		// Indica si generamos etiquetas para la internacionalización
		boolean generarEti = paginaOpciones.getOpcionInternacionalizar().equals("1");

		String paqueteEntidadPrincipal = "";
		// Si hay entidad principal, cargamos sus datos
		if (!"".equals(entidadPrincipal)) {
			// Creo la lista de datos de la entidad
			List<String> ltCampos = new ArrayList<String>();
			List<String> ltDescripciones = new ArrayList<String>();

			// Relleno con datos entidad
			Utilidades.getDatosEntidad(this, entidadPrincipal, ltCampos,
					ltDescripciones);

			// Nos guardamos los datos de la entidad
			propiedades.setProperty("nElemDatoEntidad",
					String.valueOf(ltCampos.size()));
			for (int i = 0; i < ltCampos.size(); i++) {
				propiedades.setProperty("elemDatoEntidad.nombre#"
								+ String.valueOf(i), ltCampos.get(i));
				propiedades.setProperty("elemDatoEntidad.desc#"
								+ String.valueOf(i), ltDescripciones.get(i));
			}

			// Organizo el nombre de la entidad con su paquete
			int indice = entidadPrincipal.lastIndexOf('.');
			// The name is split only when the dot is not the last character. For "a.b.Cliente" the
			// package is "a.b" and the entity is "Cliente". A trailing dot leaves the whole name
			// as the entity, with an empty package.
			if (indice != -1 && indice < entidadPrincipal.length() - 1) {
				paqueteEntidadPrincipal += entidadPrincipal.substring(0,indice);
				entidadPrincipal = entidadPrincipal.substring(indice + 1);
			}
		}

		propiedades.setProperty(VAR_PAQUETE_ENTIDAD,paqueteEntidadPrincipal);

		// Ahora incluimos el nombre de la entidad para la pantalla
		propiedades.setProperty(VAR_ENTIDAD, entidadPrincipal);
		// Derived from the entity name after the package prefix has been stripped, so the table
		// key never carries the package.
		String entidadMinusculas = entidadPrincipal;
		entidadMinusculas = Utilidades
				.getConInicialEnMinusculas(entidadMinusculas);
		propiedades.setProperty(VAR_ENTIDAD_MINUSCULAS, entidadMinusculas);

		tratarLiteral(generarEti,
				"titulo" + carEtiquetas + getNombreElemento(), tituloPantalla);
		if (!tituloSecundario.equals("")) {
			tratarLiteral(generarEti,
					"titulo" + carEtiquetas + getNombreSecundario(),
					tituloSecundario);
		}

		// Inicializo la lista de datosPantalla
		ArrayList<String> ltNombresDatosPantallas = new ArrayList<String>();
		// Two lists with nearly the same name: this one keeps each field name as entered, and
		// ltNombresDatosPantallas keeps it with a capitalised first letter. Both are filled
		// together, with the types list, so the same index refers to the same field.
		ArrayList<String> ltnombresDatosPantallas = new ArrayList<String>();
		ArrayList<String> ltTiposDatosPantallas = new ArrayList<String>();

		// ****** Información de Gestión ******

		// Pido lista de elementos
		Object[] selGestion = paginaGestion.getElementosSeleccionados();

		// Los metemos en la lista de properties a tratar
		propiedades.setProperty("nElemDatoGestion", String.valueOf(selGestion.length));
		for (int i = 0; i < selGestion.length; i++) {
			propiedades.setProperty("elemDatoGestion.tabla#"
							+ String.valueOf(i), entidadMinusculas);
			
			// Partimos el objeto cadena en nombre y tipo
			String dato_tipo = (String) selGestion[i];
			// Each selected element is expected to read "name - type ...". Without " - " the lt[1]
			// access throws.
			String[] lt = dato_tipo.split(" - ");
			String dato = lt[0];
			propiedades
					.setProperty("elemDatoGestion.dato#"
									+ String.valueOf(i), dato);
			// An empty field name makes substring(0, 1) throw.
			String Dato = dato.substring(0, 1).toUpperCase() + dato.substring(1);
			propiedades
					.setProperty("elemDatoGestion.Dato#"
									+ String.valueOf(i), Dato);
			String tipo = lt[1];
			// El "lt[1]" nos puede venir con un mensaje detrás (serán las características del mapeo), así intentamos evitarlo:
			int pos = tipo.indexOf(" ");
			if (pos != -1) {
				tipo = tipo.substring(0, pos);
			}
			propiedades.setProperty("elemDatoGestion.tipo#"
						+ String.valueOf(i), tipo);
			// Creo a partir de ellos una lista de nombres de datos
			ltnombresDatosPantallas.add(dato);
			ltNombresDatosPantallas.add(Dato);
			ltTiposDatosPantallas.add(tipo);
			Traza
					.traza(tr("Aniado datoPantallas (ges) " + Dato + tipo));
			// Metemos en properties la info relativo al
			// literal que corresponde con el nombre del dato:
			pos = dato.lastIndexOf(".");
			// With no dot, pos is -1 and the whole name is used. Dato differs from dato only in
			// its first character, so the same offset cuts both strings.
			String nomEti = dato.substring(pos + 1);
			String valorEti = Dato.substring(pos + 1);
			propiedades.setProperty("elemDatoGestion.eti#" + String.valueOf(i),
					nomEti);
			tratarLiteral(generarEti, "general" + carEtiquetas + nomEti,
					valorEti);
		}

		// ****** Información de Búsqueda ******

		// Pido lista de elementos
		Object[] selBusqueda = paginaBusqueda.getElementosSeleccionados();

		// Los metemos en la lista de properties a tratar
		propiedades.setProperty("nElemDatoBusqueda",
				String.valueOf(selBusqueda.length));
		for (int i = 0; i < selBusqueda.length; i++) {
			propiedades.setProperty("elemDatoBusqueda.tabla#"
							+ String.valueOf(i), entidadMinusculas);
			
			// Partimos el objeto cadena en nombre y tipo
			String dato_tipo = (String) selBusqueda[i];
			String[] lt = dato_tipo.split(" - ");
			String dato = lt[0];
			propiedades
					.setProperty("elemDatoBusqueda.dato#"
									+ String.valueOf(i), dato);
			String Dato = dato.substring(0, 1).toUpperCase() + dato.substring(1);
			propiedades
					.setProperty("elemDatoBusqueda.Dato#"
									+ String.valueOf(i), Dato);
			String tipo = lt[1];
			// El "lt[1]" nos puede venir con un mensaje detrás (serán las características del mapeo), así intentamos evitarlo:
			int pos = tipo.indexOf(" ");
			if (pos != -1) {
				tipo = tipo.substring(0, pos);
			}
			propiedades.setProperty("elemDatoBusqueda.tipo#"
						+ String.valueOf(i), tipo);
			// Añado a la lista de datos de pantalla los que aún no estén

			 if (!ltNombresDatosPantallas.contains(Dato)) {
				ltnombresDatosPantallas.add(dato);
				ltNombresDatosPantallas.add(Dato);
				ltTiposDatosPantallas.add(tipo);
				Traza.traza(tr("Aniado datoPantallas (bus) " + Dato + tipo));
			 }

			// Metemos en properties la info relativo al
			// literal que corresponde con el nombre del dato:
			pos = dato.lastIndexOf(".");
			String nomEti = dato.substring(pos + 1);
			String valorEti = Dato.substring(pos + 1);
			propiedades.setProperty("elemDatoBusqueda.eti#" + String.valueOf(i),
					nomEti);
			tratarLiteral(generarEti, "general" + carEtiquetas + nomEti,
					valorEti);
		}

		// *******************************************
		// Completo la lista de datos de pantalla
		// con los datos de gestión y búsqueda recogidos
		propiedades.setProperty("nElemDatoPantallas",
				String.valueOf(ltNombresDatosPantallas.size()));
		// The count and all three lists share the same indices, because every add was made to all
		// three together.
		for (int i = 0; i < ltNombresDatosPantallas.size(); i++) {
			String dato = ltnombresDatosPantallas.get(i);
			propiedades.setProperty("elemDatoPantallas.dato#" + String.valueOf(i),
					dato);
			String Dato = ltNombresDatosPantallas.get(i);
			propiedades.setProperty("elemDatoPantallas.Dato#" + String.valueOf(i),
					Dato);
			String tipo = ltTiposDatosPantallas.get(i);
			propiedades.setProperty("elemDatoPantallas.tipo#" + String.valueOf(i),
					tipo);
		}

		// Opciones
		propiedades.setProperty(VAR_OP_INTERNACIONALIZAR, paginaOpciones.getOpcionInternacionalizar());
		propiedades.setProperty(VAR_OP_INCLUIR_EN_MENU, paginaOpciones.getOpcionIncluirEnMenu());
		propiedades.setProperty(VAR_OP_CREAR_VO, paginaOpciones.getOpcionCrearVo());

		// Tipo de pantalla
		propiedades.setProperty(VAR_TIPO_PANTALLA, getTipo());

		Traza.finMetodo();
	}

	private static String tr(String t) {
		return "AsistenteNuevaPantalla " + t;
	}

	@Override
	protected void setInicializaciones() {
		String nombreFichero = getNombrePropertiesInternacionalizacion();
		Traza.traza(tr("setInicializaciones " + nombreFichero));

		// Separador de etiquetas según el framework
		if ("".equals(framework)) {
			carEtiquetas = ".";
		} else {
			carEtiquetas = "_";
		}
		Traza.traza(tr("carEtiquetas: ") + carEtiquetas);

		// Fichero properties de internacionalización: se maneja con el manejador
		String pathAbsolutoDestino = Utilidades.getPathAbsoluto(recurso, nombreFichero);
		manejadorDestino = new ManejadorProperties(pathAbsolutoDestino);
		// The source handler starts with no file and only gathers the new labels, which
		// realizarOtrasTareas then merges into the destination.
		manejadorOrigen = new ManejadorProperties("");

		// Cargamos las etiquetas ya existentes en el properties de internacionalización
		propsIni = new Properties();
		File fichero = new File(pathAbsolutoDestino);
		if (fichero.exists()) {
			try (FileInputStream entrada = new FileInputStream(pathAbsolutoDestino)) {
				// If reading fails, only the trace is printed and propsIni stays empty or partial,
				// so labels that already exist may be offered again.
				propsIni.load(entrada);
				Utilidades.verProperties(propsIni);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Obtiene el título de la pantalla principal
	 */
	protected String getTituloPantalla() {
		if (paginaAsistente == null) {
			return null;
		}
		return ((PaginaAsistenteNuevaPantalla) paginaAsistente)
				.getTituloPantalla();
	}

	/**
	 * Obtiene el nombre de la pantalla secundaria.
	 */
	protected String getNombreSecundario() {
		if (paginaAsistente == null) {
			return null;
		}
		return ((PaginaAsistenteNuevaPantalla) paginaAsistente)
				.getNombreSecundario();
	}

	/**
	 * Obtiene el título de la pantalla secundaria.
	 */
	protected String getTituloSecundario() {
		if (paginaAsistente == null) {
			return null;
		}
		return ((PaginaAsistenteNuevaPantalla) paginaAsistente)
				.getTituloSecundario();
	}

	private void tratarLiteral(boolean generarEti, String etiqueta,
			String literal) {
		String valor = "";
		if (literal != null) {
			valor = literal;
		}

		// Completamos con literal sólo si etiqueta no está presente en propiedades
		if (generarEti && !propsIni.containsKey(etiqueta)) {
			if (!manejadorOrigen.existePropiedad(etiqueta)) {
				manejadorOrigen.aniadirPropiedad(etiqueta, valor);
			}
		}
	}

	@Override
	public void addPages() {
	    Traza.iniMetodo(tr("addPages"));
	    
	    super.addPages();
	    
	    // When the base class added no page, the remaining pages are not added either, and the
	    // wizard stays empty.
	    if (super.getPageCount() == 0) {
	    	return;
	    }

		paginaGestion = new PaginaSeleccionDatosEntidad("PaginaSeleccionGestion",
				"Elecci\u00f3n de datos para la gesti\u00f3n");
		addPage(paginaGestion);
		paginaBusqueda = new PaginaSeleccionDatosEntidad(
				"PaginaSeleccionBusqueda",
				"Elecci\u00f3n de datos para la b\u00fasqueda");
		addPage(paginaBusqueda);

		paginaOpciones = new PaginaOpcionesNuevaPantalla(
				"PaginaOpcionesNuevaPantalla");
		addPage(paginaOpciones);
		
		Traza.finMetodo();
	}
	
	private boolean isTipoGestion(String tipo) {
		if (tipo.startsWith("Gesti\u00f3n")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The order depends on the framework and the screen type. With no entity, the wizard always
	 * jumps to the options page.
	 */
	@Override
	public IWizardPage getNextPage(IWizardPage page) {

		// Llamada al getNextPage super. 
		IWizardPage nextPage = super.getNextPage(page);
		if (nextPage == null) {
			return null;
		}
		
		// Si super me devolvió página, busco la nuestra
		
		// Nombre de entidad para las pantallas gestion y búsqueda
		String nombreEntidad = pagina1.getEntidadPrincipal();
		
		if (nombreEntidad == null || "".equals(nombreEntidad)) {
			// Si no hay entidad, me voy a la página de opciones
			return paginaOpciones;
		}
		
		// On this framework the options page is never reached from the entity path: the flow goes
		// management, then search only for management types, then stops.
		if ("uniovi".equals(getFramework())) {
			// Para Uniovi voy primero a gestión
			// Y de gestión voy a Búsqueda si es gestión
			if (page == pagina1) {
				paginaGestion.setNombreRaiz(nombreEntidad);
				return paginaGestion;
				
			} else if (page == paginaGestion && isTipoGestion(pagina1.getTipo())) {
				paginaBusqueda.setNombreRaiz(nombreEntidad);
				return paginaBusqueda;
				
			} else {
				// Después de búsqueda no hay next
			    return null;
			}
			
		} else { // cualquier otro framework
			
			if (page == pagina1) {
	
				if (isTipoGestion(pagina1.getTipo())) {
					paginaGestion.setNombreRaiz(nombreEntidad);
					return paginaGestion;
	
				} else if ("B\u00fasqueda".equals(pagina1.getTipo())) {
					paginaBusqueda.setNombreRaiz(nombreEntidad);
					return paginaBusqueda;
	
				} else {
					return paginaOpciones;
				}
	
			} else if (page == paginaGestion) {
	
				// This requires getNombreSecundario to be non-null here.
				if (!pagina1.getNombreSecundario().equals("")) { // hay pantalla secundaria
					paginaBusqueda.setNombreRaiz(nombreEntidad);
					return paginaBusqueda;
	
				} else { // sin pantalla secundaria
					return paginaOpciones;
				}
	
			} else if (page == paginaBusqueda) {
				return paginaOpciones;
	
			} else {
			    return null;
			}
		}
	}

	@Override
	protected String realizarOtrasTareas() {
		
		Traza.iniMetodo("realizarOtrasTareas");
		// Primero actualizo las etiquetas:
		if (manejadorOrigen.getContenido().size() > 0) {
			Traza.traza("Hay etiquetas para aniadir");
			// Si hay etiquetas nuevas, las tratamos:
			// Añadimos las etiquetas que no estaban:
			// Si existen se sustituyen. No debería pasar (por la comprob hecha
			// al meter antes)
			manejadorDestino.aniadirDe(manejadorOrigen);
			try {
				manejadorDestino.guardar();

				String pathAbsolutoDestino =Utilidades.getPathAbsoluto(recurso, getNombrePropertiesInternacionalizacion());
				IFile file = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(
						new Path(pathAbsolutoDestino));
				// getFileForLocation gives null for paths outside the workspace. In that case the
				// file is saved but neither refreshed nor shown.
				if (file != null) {
					file.refreshLocal(IResource.DEPTH_ONE, new NullProgressMonitor());
					// Pongo el editor activo en el properties
					BasicNewResourceWizard.selectAndReveal(file, PlatformUI
							.getWorkbench().getActiveWorkbenchWindow());
				}

			} catch (CoreException e) {
				Traza.finMetodo();
				return Messages.bind(Messages.ErrorInternacionalizar,
						new String[] { getNombrePropertiesInternacionalizacion() });
			} catch (IOException e) {
				Traza.finMetodo();
				return Messages.bind(Messages.ErrorInternacionalizar,
						new String[] { getNombrePropertiesInternacionalizacion() });
			}
		}
		Traza.finMetodo();
		return "";
	}

	/**
	 * Obtiene el nombre del properties con las etiquetas dentro del proyecto
	 * para internacionalización.
	 */
	private String getNombrePropertiesInternacionalizacion() {
		// The project property overrides the default labels path, and an empty value falls back to
		// the default.
		String ret = Utilidades.getPropiedad(recurso,"plugin.aries.properties");
		if ("".equals(ret)) {
			ret = PROPERTIES_INTERNACIONALIZAR;
		}
		return ret;
	}
}
