package ${PaqueteAplicacion}.init;

import es.synonia.aries.aplicacion.AplicacionAries;
import es.synonia.aries.aplicacion.CabeceraAplicacion;
import es.synonia.aries.aplicacion.EscritorioAplicacion;
import es.synonia.aries.aplicacion.FiltroCargadorMenuSeguridad;
import es.synonia.aries.sistema.Escritorio;
import es.synonia.aries.sistema.Pantalla;
import es.synonia.aries.sistema.menu.Menu;
import es.synonia.aries.util.CargadorMenu;

import nextapp.echo2.app.Component;

/**
 * Aplicacion: una instancia por sesion, que crea el servlet del web.xml.
 */
public class Aplicacion extends AplicacionAries {

	private static final long serialVersionUID = 1L;

	/**
	 * Devuelve el escritorio inicial: la cabecera, el menu del escritorio y ninguna pantalla abierta.
	 * 
	 * @return Escritorio inicial
	 */
	@Override
	protected Escritorio getEscritorioInicial() {
		return new EscritorioAplicacion() {

			private static final long serialVersionUID = 1L;

			@Override
			protected Component getCabeceraInicial() {
				return new CabeceraAplicacion();
			}

			@Override
			protected Menu getMenuInicial() {
				return CargadorMenu.getInstancia().cargarMenu("/recursos/menus/MenuEscritorio.xml", new FiltroCargadorMenuSeguridad());
			}

			@Override
			protected Pantalla getPantallaInicial() {
				return null;
			}
		};
	}
}
