package es.synonia.aries.sistema.componente;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;

import nextapp.echo2.app.Component;

/**
 * Recorre en profundidad, en orden de presentación, los descendientes de un
 * componente (sin incluirlo).
 */
public class IteradorComponentes implements Iterator<Component> {

	/** Componentes pendientes */
	private LinkedList<Component> pendientes = new LinkedList<Component>();

	/**
	 * Constructor.
	 * 
	 * @param raiz componente cuyos descendientes se recorren
	 */
	public IteradorComponentes(Component raiz) {
		// Only the children are queued, so the root itself is never returned.
		apilarHijos(raiz);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Iterator#hasNext()
	 */
	public boolean hasNext() {
		return !pendientes.isEmpty();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Iterator#next()
	 */
	public Component next() {
		if (pendientes.isEmpty()) {
			throw new NoSuchElementException();
		}
		Component c = pendientes.pop();
		// The returned component's children go ahead of its siblings, giving depth-first
		// pre-order.
		apilarHijos(c);
		return c;
	}

	/**
	 * Pone los hijos de un componente al principio de los pendientes.
	 * 
	 * @param c componente
	 */
	private void apilarHijos(Component c) {
		Component[] hijos = c.getComponents();
		// Pushing last to first leaves the first child on top. Example: children A, B, C are
		// pushed C, B, A, so A comes out first.
		for (int i = hijos.length - 1; i >= 0; i--) {
			pendientes.push(hijos[i]);
		}
	}
}
