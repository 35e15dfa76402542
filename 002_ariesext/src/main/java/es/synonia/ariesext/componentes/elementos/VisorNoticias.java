package es.synonia.ariesext.componentes.elementos;

import es.synonia.aries.aplicacion.AplicacionAries;
import es.synonia.aries.aplicacion.EscritorioAplicacion;
import es.synonia.aries.aplicacion.componente.Bloque;
import es.synonia.aries.persistencia.BusquedaDAO;
import es.synonia.aries.persistencia.Criteria;
import es.synonia.aries.persistencia.CriterioGenericoImpl;
import es.synonia.aries.persistencia.DAOUtils;
import es.synonia.aries.persistencia.FactoriaDAO;
import es.synonia.aries.sistema.Configuracion;
import es.synonia.aries.sistema.componente.HtmlViewer;
import es.synonia.aries.sistema.componente.IteradorComponentes;
import es.synonia.aries.util.ComponenteComplejo;
import es.synonia.aries.util.FileDownloadProvider;
import es.synonia.aries.util.Recursos;
import es.synonia.ariesext.TratarTexto;
import es.synonia.ariesext.datos.Noticia;
import es.synonia.ariesext.util.Utilidades;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Alignment;
import nextapp.echo2.app.Button;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Composite;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.filetransfer.Download;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.webcontainer.command.BrowserOpenWindowCommand;
import nextapp.echo2.webcontainer.command.BrowserRedirectCommand;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Visor general de noticias. A este "widget" se le puede indicar una
 * categoría y el número máximo de noticias que se va a mostrar. Si no se
 * especifica categoría, mostrará todas las noticias, sin distinción de su
 * categoría.
 * 
 * Por cada noticia, se mostrará su título y su contenido. El contenido de cada
 * noticia se trata como plantilla con los atributos de las noticias.
 * 
 */
public class VisorNoticias extends Composite implements ComponenteComplejo,
		ActionListener {
	private static final long serialVersionUID = 1L;

	/**
	 * Permite refrescar la lista de noticias de forma que recarga las noticias
	 * con los filtros que se hayan fijado inicialmente.
	 */
	public static void refrescar() {
		// Walks every component under the current application's desktop and reloads each
		// VisorNoticias found, with the category, maximum and style it already holds. Repeated
		// calls don't duplicate content because presentarNoticias empties the column first.
		AplicacionAries apAries = AplicacionAries.getAplicacionAries();
		EscritorioAplicacion escritorio = (EscritorioAplicacion) apAries
				.getEscritorio();

		IteradorComponentes ite = new IteradorComponentes(
				escritorio.getComponente());
		while (ite.hasNext()) {
			Component hijo = ite.next();
			log.debug("hijo " + hijo.getId() + " de tipo "
					+ hijo.getClass().getName());
			if (hijo instanceof VisorNoticias) {
				VisorNoticias visor = (VisorNoticias) hijo;
				visor.presentarNoticias();
			}
		}
	}

	private static Log log = LogFactory.getLog(VisorNoticias.class);
	/** CSS de las noticias */
	private static final String NOTICIAS_CSS = "/recursos/noticias.css";
	/**
	 * Nombre del atributo de la aplicación dónde se solicitan los datos para
	 * formatear las noticias.
	 */
	public static final String ATRIBUTO_VARIABLES_NOTICIAS = "ATRIBUTO_VARIABLES_NOTICIAS";

	/** Prefijo del id del botón "continuar leyendo" */
	private static final String NOMBRE_BTN_CONTINUAR = "continuar";
	/** Prefijo del id del botón "volver" */
	private static final String NOMBRE_BTN_VOLVER = "volver";
	/** Nombre del panel que muestra las noticias */
	private static final String NOMBRE_VISOR = "visorNoticias";

	private String css;
	/** Columna donde se vuelcan las noticias */
	private Column visorNoticias;
	/**
	 * Template values taken from the application attribute ATRIBUTO_VARIABLES_NOTICIAS. Null until
	 * that attribute holds a Map, and kept from the previous load when it later holds something
	 * else.
	 */
	private Map<String, Object> atributosNoticias;
	/** Nombre de la categoría de las noticias que se van a mostrar */
	private String categoria;
	/** Máximo número de noticias a mostrar */
	private Integer maximo = 0;
	/** Máximo número de caracteres de la descripción inicial */
	private Integer maxCaracteres = 0;
	/** Estilo de la caja donde se mostrarán las noticias */
	private String estilo;

	/**
	 * Only the exact value "1" opens links in a new window; any other value, including null,
	 * redirects the application itself.
	 */
	private String linksEnVentana;

	/**
	 * @return el nombre de la categoría de las noticias a mostrar
	 */
	public String getCategoria() {
		return categoria;
	}

	/**
	 * @param categoria
	 *            nombre de la categoría de las noticias a mostrar
	 */
	public void setCategoria(String categoria) {
		log.debug("setCategoria " + categoria);
		this.categoria = categoria;
	}

	/**
	 * @return máximo número de noticias a presentar
	 */
	public Integer getMaximo() {
		return maximo;
	}

	/**
	 * @param maximo
	 *            máximo número de noticias a presentar
	 */
	public void setMaximo(Integer maximo) {
		this.maximo = maximo;
	}

	/**
	 * @return máximo número de caracteres de la descripción inicial
	 */
	public Integer getMaxCaracteres() {
		return maxCaracteres;
	}

	/**
	 * @param maxCaracteres
	 *            máximo número de caracteres de la descripción inicial
	 */
	public void setMaxCaracteres(Integer maxCaracteres) {
		this.maxCaracteres = maxCaracteres;
	}

	/**
	 * @param estilo
	 *            estilo de las "cajas" donde se muestran las noticias
	 */
	public void setEstilo(String estilo) {
		this.estilo = estilo;
	}

	/**
	 * @return estilo de las "cajas" donde se muestran las noticias
	 */
	public String getEstilo() {
		return estilo;
	}

	/**
	 * @param linksEnVentana
	 *            ¿se quieren abrir los links de la noticia en una ventana
	 *            nueva?
	 */
	public void setLinksEnVentana(String linksEnVentana) {
		this.linksEnVentana = linksEnVentana;
	}

	/**
	 * @return ¿se quieren abrir los links de la noticia en una ventana nueva?
	 */
	public String getLinksEnVentana() {
		return linksEnVentana;
	}

	@Override
	public void finCarga() {
		log.debug("finCarga");
		try {
			// The column must exist and be attached before presentarNoticias fills it. The CSS
			// must be read first because presentarNoticias applies it only when css is not null.
			// Any failure is logged and reported as a generic load error.
			visorNoticias = new Column();
			add(visorNoticias);
			leerCssNoticias();
			presentarNoticias();
		} catch (Exception e) {
			log.error("Excepción ", e);
			Utilidades.mostrarError(Recursos.getInstancia().get(
					"error.panel.carga"));
		}
	}

	/**
	 * Lee las noticias a mostrar, según la categoria seleccionada
	 * 
	 * @return las noticias a mostrar
	 */
	private List<Noticia> leerNoticias() {
		log.debug("leerNoticias");
		CriterioGenericoImpl criterio = new CriterioGenericoImpl();
		Criteria criteria = criterio.createCriteria();
		Noticia ejemplo = new Noticia();
		// la categoría puede ser una plantilla
		String categoriaFinal = getCategoria();
		log.debug("categoria " + categoriaFinal);
		// A null category leaves the example without a category filter, which is how all
		// categories are shown. Otherwise the category may itself be a template, resolved with
		// atributosNoticias.
		if (categoriaFinal != null) {
			categoriaFinal = TratarTexto.tratarPlantilla(categoriaFinal,
					atributosNoticias);
		}
		log.debug("categoriaFinal " + categoriaFinal);
		ejemplo.setCategoria(categoriaFinal);
		// Only news flagged as public (1) are listed.
		ejemplo.setPublica(1);
		criteria.andPorEjemplo(ejemplo);
		// fecha de inicio de publicación menor que la fecha actual
		criteria.andCampoLessThanOrEqualTo("noticia.fechaInicio", new Date());
		// fecha fin de publicación mayor que la fecha actual o nula
		Criteria orCriteria = criteria.createOrCriteria();
		orCriteria.andCampoIsNull("noticia.fechaFin");
		orCriteria.andCampoGreaterThanOrEqualTo("noticia.fechaFin", new Date());
		// Most important first; ties go to the most recently created.
		criterio.setOrderByClause("noticia.importancia desc, "
				+ "noticia.FCreacion desc");

		@SuppressWarnings("unchecked")
		BusquedaDAO<Noticia> dao = (BusquedaDAO<Noticia>) FactoriaDAO
				.getInstancia().get(Noticia.class);
		// Rows from 0 up to maximo. maximo must not be null because intValue is called on it.
		List<Noticia> lista = dao.buscar(criterio, 0, getMaximo().intValue());
		return lista;
	}

	/**
	 * Borra el contenido del visor de noticias
	 */
	private void inicializarVisor() {
		log.debug("inicializarVisor");
		int nComponentes = visorNoticias.getComponentCount();
		// Removing from the last index down keeps the indices still to visit valid while the
		// column shrinks.
		for (int n = nComponentes - 1; n >= 0; n--) {
			Component componente = visorNoticias.getComponent(n);
			visorNoticias.remove(componente);
		}
	}

	/**
	 * Presenta las noticias solicitadas
	 */
	@SuppressWarnings("unchecked")
	private void presentarNoticias() {
		log.debug("presentarNoticias");
		inicializarVisor();
		// leer los valores para tratar las noticias
		Object obj = AplicacionAries.getAplicacionAries().getAtributo(
				ATRIBUTO_VARIABLES_NOTICIAS);
		if (obj instanceof Map) {
			atributosNoticias = (Map<String, Object>) obj;
		}
		// The attributes are read before leerNoticias because the category template is resolved
		// with them.
		List<Noticia> lista = leerNoticias();
		for (int nNoticia = 0; nNoticia < lista.size(); nNoticia++) {
			Noticia noticia = lista.get(nNoticia);
			Bloque bloque = new Bloque();
			if (estilo != null) {
				bloque.setStyleName(estilo);
			}
			bloque.setTitulo(noticia.getTitulo());
			visorNoticias.add(bloque);
			HtmlViewer visor = new HtmlViewer();
			visor.addActionListener(this);
			// The viewer id ends with the news code, so code 12 gives "visorNoticias12".
			// actionPerformed rebuilds this id to find the viewer again, so codes must be unique
			// among the news shown.
			visor.setId(NOMBRE_VISOR + String.valueOf(noticia.getCodNoticia()));
			bloque.add(visor);
			ColumnLayoutData cld = new ColumnLayoutData();
			cld.setAlignment(new Alignment(Alignment.LEFT, Alignment.DEFAULT));
			bloque.setLayoutData(cld);
			// preparamos el contenido
			String contenido = prepararContenido(noticia.getContenido());
			// paginación: si se ha indicado un número de caracteres
			// (maxCaracteres), se añade al final un botón para continuar la
			// lectura
			if (maxCaracteres.intValue() > 0
					&& contenido.length() > (maxCaracteres.intValue() + maxCaracteres
							.intValue()
							/ 10)) {
				// Content is cut only when it exceeds maxCaracteres by more than a tenth, so a
				// text just over the limit is not paged for a few characters. With maxCaracteres
				// 200, texts up to 220 characters are shown whole, and longer ones keep their
				// first 200 characters of prepared HTML plus "...". With 5, the tenth rounds down
				// to 0.
				contenido = contenido.substring(0, maxCaracteres.intValue())
						+ "...";
				crearBotoneraPaginacion(bloque, noticia);
			}
			visor.setHtml(contenido);
			// Without the stylesheet the viewer gets no class name either.
			if (css != null) {
				visor.setClassName("noticia");
				// set css general
				visor.setCss(css);
			}
		}
	}

	/**
	 * Lee el CSS asociado a las noticias
	 */
	private void leerCssNoticias() {
		log.debug("leerCssNoticias");
		try {
			InputStream is = this.getClass().getResourceAsStream(
					NOTICIAS_CSS);
			// If the resource is missing, an error is shown and css stays null, so news are
			// displayed without the stylesheet.
			if (is == null) {
				Utilidades.mostrarError(Recursos.getInstancia().get(
						"error.no.fichero", new Object[] { NOTICIAS_CSS }));
				return;
			}

			StringBuffer fileData = new StringBuffer(1000);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is));
			// Reads in chunks of up to 1000 characters; only the numRead characters of each chunk
			// are appended.
			char[] buf = new char[1000];
			int numRead = 0;
			while ((numRead = reader.read(buf)) != -1) {
				String readData = String.valueOf(buf, 0, numRead);
				fileData.append(readData);
				buf = new char[1000];
			}
			reader.close();
			css = fileData.toString();
		} catch (IOException e) {
			log.error("Excepción", e);
		}
	}

	/**
	 * Añade una botonera a la noticia (visor) para permitir la posibilidad de
	 * paginación; es decir, añade la posibilidad de seguir leyendo o volver
	 * atrás.
	 * 
	 * @param bloque
	 *            bloque donde se añadirán los botones
	 * @param noticia
	 *            noticia cuyo código forma parte del id de los botones
	 */
	private void crearBotoneraPaginacion(Bloque bloque, Noticia noticia) {
		log.debug("crearBotoneraPaginacion");

		// crear botón "continuar leyendo"
		Button btnContinuar = new Button();
		// Both button ids end with the news code; actionPerformed strips the prefix to recover it.
		btnContinuar.setId(NOMBRE_BTN_CONTINUAR
				+ String.valueOf(noticia.getCodNoticia()));
		btnContinuar.setText(Recursos.getInstancia().get(
				"noticia.continuarLeyendo"));
		btnContinuar.setStyleName("BotonVisorNoticias");
		btnContinuar.addActionListener(this);

		// crear botón "volver al inicio"
		Button btnVolver = new Button();
		btnVolver.setId(NOMBRE_BTN_VOLVER
				+ String.valueOf(noticia.getCodNoticia()));
		btnVolver.setText(Recursos.getInstancia().get("noticia.volver"));
		btnVolver.setStyleName("BotonVisorNoticias");
		// Only "continuar" is visible at first; the two buttons swap visibility on each click.
		btnVolver.setVisible(false);
		btnVolver.addActionListener(this);

		// crear la botonera y asociarle un layout
		Row botonera = new Row();
		botonera.add(btnContinuar);
		botonera.add(btnVolver);
		ColumnLayoutData layout = new ColumnLayoutData();
		layout.setAlignment(Alignment.ALIGN_RIGHT);
		botonera.setLayoutData(layout);
		bloque.add(botonera);

	}

	/* (non-Javadoc)
	 * @see nextapp.echo2.app.event.ActionListener#actionPerformed(nextapp.echo2.app.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent evento) {
		if (evento.getSource() instanceof HtmlViewer) {
			// posible click en un link, iniciar una descarga o cambiar el
			// location
			HtmlViewer visor = (HtmlViewer) evento.getSource();
			String urlClicked = visor.getUrlClicked();
			log.debug("url: " + urlClicked);
			// valor posible: file:\C:\documento.doc

			if (urlClicked.startsWith("file:")) {
				String path = urlClicked.replaceFirst("file:", "");
				// Only %20 is decoded to a space; other percent escapes stay in the path.
				path = path.replaceAll("%20", " ");
				log.debug("Queda path: " + path);
				// crear el fichero de descarga
				File file = new File(path);
				// solo se descargan los ficheros de la carpeta de la configuración
				String carpeta = Configuracion.getInstancia().getPropiedad(
						"noticias.ficheros");
				// A file is served only if it exists and lies under the folder in the property
				// noticias.ficheros, with a leading "~" replaced by the user's home. Both paths
				// are made absolute and normalized so ".." segments are resolved before
				// Path.startsWith compares them component by component. If the property is
				// missing, every file is refused with an error naming the path.
				if (file.exists() && carpeta != null && file.toPath().toAbsolutePath().normalize().startsWith(
						new File(carpeta.replaceFirst("^~", System.getProperty("user.home"))).toPath()
								.toAbsolutePath().normalize())) {
					// crear un objeto Download, proveedor del fichero y
					// activarlo
					Download download = new Download();
					FileDownloadProvider fdp = new FileDownloadProvider(file);
					download.setProvider(fdp);
					download.setActive(true);
					// enqueue
					AplicacionAries.getAplicacion().enqueueCommand(download);
				} else {
					Utilidades.mostrarError(Recursos.getInstancia().get(
							"error.noticias.fichero", new Object[] { path }));
				}

			} else if ("1".equals(getLinksEnVentana())) {
				// vemos si se ha indicado que los enlaces de las
				// noticias se abran en una nueva ventana
				BrowserOpenWindowCommand comando = new BrowserOpenWindowCommand(
						urlClicked, null,
						"menubar=yes,location=yes,scrollbars=yes,"
								+ "status=yes,titlebar=yes,toolbar=yes");
				AplicacionAries.getAplicacion().enqueueCommand(comando);

			} else {
				// cambiar el location de la aplicación
				BrowserRedirectCommand comando = new BrowserRedirectCommand(
						urlClicked);
				AplicacionAries.getAplicacion().enqueueCommand(comando);
			}
		}

		if (evento.getSource() instanceof Button) {
			// posible click en uno de los botones de paginación
			Button boton = (Button) evento.getSource();
			if (boton.getId() != null) {
				String nombre = boton.getId();
				// Neither prefix, "continuar" or "volver", starts with the other, so at most one
				// branch runs. The rest of the id is the news code and must parse as an integer.
				if (nombre.startsWith(NOMBRE_BTN_CONTINUAR)) {
					// click en el botón de "continuar leyendo"
					// obtenemos el código de la noticia que trae en el id
					String idNoticia = nombre.replaceFirst(
							NOMBRE_BTN_CONTINUAR, "");
					// hacemos visible el botón "volver" y ocultamos el que se
					// ha pulsado
					getComponent(NOMBRE_BTN_VOLVER + idNoticia)
							.setVisible(true);
					boton.setVisible(false);
					// leemos la noticia para ver todo su contenido
					Noticia noticia = new Noticia();
					// The full content is read again from the database because the viewer holds
					// only the truncated text.
					noticia.setCodNoticia(Integer.valueOf(idNoticia));
					noticia = (Noticia) DAOUtils.leer(noticia);
					String contenido = prepararContenido(noticia.getContenido());
					// cambiamos el texto del visor
					HtmlViewer visor = (HtmlViewer) getComponent(NOMBRE_VISOR
							+ idNoticia);
					visor.setHtml(contenido);
				}
				if (nombre.startsWith(NOMBRE_BTN_VOLVER)) {
					// click en el botón de "volver"
					// obtenemos el código de la noticia que trae en el id
					String idNoticia = nombre.replaceFirst(NOMBRE_BTN_VOLVER,
							"");
					// hacemos visible el botón "continuar" y ocultamos el que
					// se ha pulsado
					getComponent(NOMBRE_BTN_CONTINUAR + idNoticia).setVisible(
							true);
					boton.setVisible(false);
					HtmlViewer visor = (HtmlViewer) getComponent(NOMBRE_VISOR
							+ idNoticia);
					String contenido = visor.getHtml();
					// The viewer holds the full text here, so cutting it again to maxCaracteres
					// restores the preview. This button exists only for contents longer than that
					// limit.
					contenido = contenido.substring(0, maxCaracteres
							.intValue())
							+ "...";
					visor.setHtml(contenido);
				}
			}
		}

	}

	/**
	 * Preparar el contenido de la noticia para que sea mostrado en el visor
	 * 
	 * @param contenido
	 *            contenido original
	 * @return contenido formateado
	 */
	private String prepararContenido(String contenido) {
		// una noticia puede no tener contenido
		if (contenido == null) {
			contenido = "";
		}
		// Every square bracket becomes an angle bracket, so stored markup like [b] turns into HTML
		// <b>, and a literal bracket can't be kept. Templates are applied after this conversion.
		contenido = contenido.replace('[', '<').replace(']', '>');
		if (atributosNoticias != null) {
			contenido = TratarTexto.tratarPlantilla(contenido,
					atributosNoticias);
		}
		return contenido;
	}

}
