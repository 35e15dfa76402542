// Pequeña sustitución de EchoPointNG, biblioteca que ningún repositorio sirve.
package echopointng.tabbedpane;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ChangeEvent;
import nextapp.echo2.app.event.ChangeListener;
import nextapp.echo2.app.event.EventListenerList;

/**
 * Solapas de un {@link echopointng.TabbedPane}: un título y un contenido por solapa. Avisa a sus escuchadores de
 * cada solapa añadida.
 */
public class DefaultTabModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<String> titulos = new ArrayList<String>();
	private List<Component> contenidos = new ArrayList<Component>();
	private EventListenerList escuchadores = new EventListenerList();

	public void addTab(String title, Component content) {
		titulos.add(title);
		contenidos.add(content);
		ChangeEvent evento = new ChangeEvent(this);
		Object[] lista = escuchadores.getListeners(ChangeListener.class);
		for (int i = 0; i < lista.length; i++) {
			((ChangeListener) lista[i]).stateChanged(evento);
		}
	}

	public int size() {
		return titulos.size();
	}

	public String getTabTitle(int index) {
		return titulos.get(index);
	}

	public Component getTabContent(int index) {
		return contenidos.get(index);
	}

	public void addChangeListener(ChangeListener l) {
		escuchadores.addListener(ChangeListener.class, l);
	}

	public void removeChangeListener(ChangeListener l) {
		escuchadores.removeListener(ChangeListener.class, l);
	}
}
