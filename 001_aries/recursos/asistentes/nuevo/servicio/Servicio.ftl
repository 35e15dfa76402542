package ${PaqueteAplicacion}.servicios${SubpaqueteI};

import java.io.IOException;

import nextapp.echo2.webrender.Connection;
import nextapp.echo2.webrender.ContentType;
import nextapp.echo2.webrender.Service;
import nextapp.echo2.webrender.WebRenderServlet;

/**
 * Servicio ${NombreElementoSolo}: responde a las peticiones con sid=${PaqueteAplicacion}.${NombreElemento}.
 * Se registra al cargar la clase, con {@link #INSTANCIA}.
 */
public class ${NombreElementoSolo} implements Service {

	/** Instancia registrada del servicio */
	public static final ${NombreElementoSolo} INSTANCIA = new ${NombreElementoSolo}();

	static {
		WebRenderServlet.getServiceRegistry().add(INSTANCIA);
	}

	public String getId() {
		return "${PaqueteAplicacion}.${NombreElemento}";
	}

	public int getVersion() {
		return DO_NOT_CACHE;
	}

	public void service(Connection conexion) throws IOException {
		conexion.setContentType(ContentType.TEXT_PLAIN);
		conexion.getWriter().write(getId());
	}
}
