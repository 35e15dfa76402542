// Pequeña sustitución de Echo2 File Transfer, biblioteca que ningún repositorio sirve.
package nextapp.echo2.app.filetransfer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import nextapp.echo2.webcontainer.command.BrowserRedirectCommand;
import nextapp.echo2.webrender.Connection;
import nextapp.echo2.webrender.Service;
import nextapp.echo2.webrender.WebRenderServlet;

/**
 * Comando que hace que el navegador descargue los bytes de un {@link DownloadProvider}. Al activarse, en la petición
 * en curso, guarda el proveedor en la sesión bajo un identificador nuevo; al encolarse, Echo2 lo envía como una
 * redirección del navegador a un servicio que escribe esos bytes como fichero adjunto, así que la página de la
 * aplicación se queda donde estaba.
 */
public class Download extends BrowserRedirectCommand {

	private static final String ATRIBUTO_DESCARGAS = Download.class.getName();
	private static final String PARAMETRO_DESCARGA = "descarga";
	private static final Service SERVICIO = new ServicioDescarga();

	static {
		WebRenderServlet.getServiceRegistry().add(SERVICIO);
	}

	private DownloadProvider proveedor;
	private String uri;

	public Download() {
		super(null);
	}

	public void setProvider(DownloadProvider provider) {
		this.proveedor = provider;
	}

	/**
	 * Activada, la descarga queda lista en la sesión del usuario activo para servirse una vez.
	 */
	@SuppressWarnings("unchecked")
	public void setActive(boolean active) {
		if (!active) {
			uri = null;
			return;
		}
		Connection conexion = WebRenderServlet.getActiveConnection();
		HttpSession sesion = conexion.getRequest().getSession();
		synchronized (sesion) {
			Map<String, DownloadProvider> descargas = (Map<String, DownloadProvider>) sesion.getAttribute(ATRIBUTO_DESCARGAS);
			if (descargas == null) {
				descargas = new HashMap<String, DownloadProvider>();
				sesion.setAttribute(ATRIBUTO_DESCARGAS, descargas);
			}
			String id = UUID.randomUUID().toString();
			descargas.put(id, proveedor);
			uri = conexion.getUserInstance().getServiceUri(SERVICIO) + "&" + PARAMETRO_DESCARGA + "=" + id;
		}
	}

	public String getUri() {
		return uri;
	}

	/**
	 * Servicio de Echo2 que escribe al navegador, como fichero adjunto, la descarga guardada en la sesión.
	 */
	private static class ServicioDescarga implements Service {

		public String getId() {
			return ATRIBUTO_DESCARGAS;
		}

		public int getVersion() {
			return DO_NOT_CACHE;
		}

		@SuppressWarnings("unchecked")
		public void service(Connection conn) throws IOException {
			HttpServletResponse respuesta = conn.getResponse();
			HttpSession sesion = conn.getRequest().getSession(false);
			DownloadProvider proveedor = null;
			if (sesion != null) {
				synchronized (sesion) {
					Map<String, DownloadProvider> descargas = (Map<String, DownloadProvider>) sesion.getAttribute(ATRIBUTO_DESCARGAS);
					if (descargas != null) {
						proveedor = descargas.remove(conn.getRequest().getParameter(PARAMETRO_DESCARGA));
					}
				}
			}
			if (proveedor == null) {
				respuesta.sendError(HttpServletResponse.SC_NOT_FOUND);
				return;
			}
			respuesta.setContentType(proveedor.getContentType());
			respuesta.setHeader("Content-Disposition", "attachment; filename=\"" + proveedor.getFileName() + "\"");
			if (proveedor.getSize() >= 0) {
				respuesta.setHeader("Content-Length", String.valueOf(proveedor.getSize()));
			}
			proveedor.writeFile(respuesta.getOutputStream());
		}
	}
}
