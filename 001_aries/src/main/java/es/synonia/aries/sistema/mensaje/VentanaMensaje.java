package es.synonia.aries.sistema.mensaje;

import es.synonia.aries.util.Recursos;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.Button;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.WindowPane;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Ventana modal con un mensaje para el usuario y un botón para cerrarla.
 */
public class VentanaMensaje extends WindowPane {

	/** Versión de serialización */
	private static final long serialVersionUID = 1L;

	/** Log */
	private static Log log = LogFactory.getLog(VentanaMensaje.class);

	/**
	 * Constructor.
	 * 
	 * @param titulo título de la ventana
	 * @param texto texto del mensaje
	 * @param estilo nombre de estilo de la ventana
	 */
	private VentanaMensaje(String titulo, String texto, String estilo) {
		// Modal, so the rest of the screen takes no input until the button removes the window.
		setTitle(titulo);
		setStyleName(estilo);
		setModal(true);
		Column c = new Column();
		c.setStyleName("ContenidoMensaje");
		c.add(new Label(texto));
		Button aceptar = new Button(Recursos.getInstancia().get("boton.mensaje.aceptar"));
		aceptar.setId("aceptarMensaje");
		aceptar.setStyleName("BotonMensaje");
		aceptar.addActionListener(new ActionListener() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				// The parent is the default window's content, where mostrar added it. Removing it
				// is the only way the window closes.
				VentanaMensaje.this.getParent().remove(VentanaMensaje.this);
			}
		});
		c.add(aceptar);
		add(c);
	}

	/**
	 * Muestra un aviso.
	 * 
	 * @param texto texto del aviso
	 */
	public static void mostrarAviso(String texto) {
		mostrar(new VentanaMensaje(Recursos.getInstancia().get("titulo.mensaje.aviso"), texto, "VentanaAviso"));
	}

	/**
	 * Muestra un error.
	 * 
	 * @param texto texto del error
	 */
	public static void mostrarError(String texto) {
		mostrar(new VentanaMensaje(Recursos.getInstancia().get("titulo.mensaje.error"), texto, "VentanaError"));
	}

	/**
	 * Muestra el error de una excepción.
	 * 
	 * @param e excepción
	 */
	public static void mostrarError(Exception e) {
		log.error("Error mostrado al usuario", e);
		// Exceptions without a message, such as many NullPointerExceptions, show their toString,
		// which carries the class name.
		mostrarError(e.getMessage() != null ? e.getMessage() : e.toString());
	}

	/**
	 * Añade la ventana a la ventana principal de la aplicación activa.
	 * 
	 * @param v ventana
	 */
	private static void mostrar(VentanaMensaje v) {
		ApplicationInstance aplicacion = ApplicationInstance.getActive();
		// Without an active application, as outside an Echo2 request, nothing can be shown, so the
		// title and text go to the log instead.
		if (aplicacion == null) {
			// The cast holds because the constructor puts the Label first in the window's first
			// child column.
			log.warn(v.getTitle() + ": " + ((Label) v.getComponent(0).getComponent(0)).getText());
			return;
		}
		// la última ventana queda encima de las anteriores, como la que recibe la entrada
		v.setZIndex(aplicacion.getDefaultWindow().getContent().getComponentCount());
		aplicacion.getDefaultWindow().getContent().add(v);
	}
}
