package es.synonia.ariesext.init;

import es.synonia.aries.aplicacion.EscritorioAplicacion;
import es.synonia.aries.aplicacion.FiltroCargadorMenuSeguridad;
import es.synonia.aries.sistema.FactoriaPantalla;
import es.synonia.aries.sistema.Pantalla;
import es.synonia.aries.sistema.menu.Menu;
import es.synonia.aries.util.CargadorMenu;

import nextapp.echo2.app.Component;

/**
 *         Clase escritorio Particular
 */
public class EscritorioParticular extends EscritorioAplicacion  {

    /**
     * Devuelve la cabecera inicial para el escritorio
     * 
     * @return la cabecera inicial.
     */
    @Override
    protected Component getCabeceraInicial() {
	Cabecera cp = new Cabecera();
	return cp;
    }

    /**
     * Devuelve el menu del escritorio
     * 
     * @return El menú inicial
     */
    @Override
    protected Menu getMenuInicial() {
	// The menu is read from this XML file and filtered by the user's security permissions.
	return CargadorMenu.getInstancia().cargarMenu(
		"/recursos/menus/MenuEscritorio.xml", new FiltroCargadorMenuSeguridad());

    }

    /**
     * Devuelve la pantalla inicial del escritorio
     * 
     * @return La pantalla inicial
     */
    @Override
    protected Pantalla getPantallaInicial() {
	// The welcome screen is created by name through the screen factory.
	Pantalla pantalla = new FactoriaPantalla().crearPantalla("auxiliares.Bienvenida");
	return pantalla;
    }

}
