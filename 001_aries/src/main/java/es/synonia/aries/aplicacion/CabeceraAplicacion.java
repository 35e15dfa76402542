package es.synonia.aries.aplicacion;

import es.synonia.aries.util.CargadorImagenes;
import es.synonia.aries.util.Recursos;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

/**
 * Cabecera de las aplicaciones: imagen, título de la aplicación y opciones. La
 * opción "inicio" vuelve a la pantalla inicial del escritorio.
 */
public class CabeceraAplicacion extends Row {

	/** Versión de serialización */
	private static final long serialVersionUID = 1L;

	/** Etiqueta con la imagen */
	private Label imagen = new Label();

	/** Fila de opciones */
	private Row opciones = new Row();

	/**
	 * Constructor.
	 */
	public CabeceraAplicacion() {
		// The image, title and options appear in the Row in the order they are added.
		setStyleName("Cabecera");
		add(imagen);
		Label titulo = new Label(Recursos.getInstancia().get("titulo.aplicacion"));
		titulo.setStyleName("TituloAplicacion");
		add(titulo);
		opciones.setStyleName("OpcionesCabecera");
		add(opciones);
		Button inicio = new Button(Recursos.getInstancia().get("boton.cabecera.inicio"));
		// This id is what setVisible(String, boolean) looks for.
		inicio.setId("inicio");
		inicio.setStyleName("OpcionCabecera");
		inicio.addActionListener(new ActionListener() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				// Requires the application's desktop to be an EscritorioAplicacion.
				EscritorioAplicacion escritorio = (EscritorioAplicacion) AplicacionAries.getAplicacion()
						.getEscritorio();
				escritorio.setPantalla(escritorio.getPantallaInicial());
			}
		});
		opciones.add(inicio);
	}

	/**
	 * Pone la imagen de la cabecera.
	 * 
	 * @param ruta ruta de la imagen en el classpath
	 */
	public void setImagen(String ruta) {
		imagen.setIcon(CargadorImagenes.getInstancia().getImagen(ruta));
	}

	/**
	 * Muestra u oculta una opción de la cabecera.
	 * 
	 * @param id identificador de la opción
	 * @param visible si se muestra
	 */
	public void setVisible(String id, boolean visible) {
		// An unknown id is ignored.
		if (opciones.getComponent(id) != null) {
			opciones.getComponent(id).setVisible(visible);
		}
	}
}
