// Pequeña sustitución de EchoPointNG, biblioteca que ningún repositorio sirve.
package echopointng;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

/**
 * Sección plegable hecha con componentes de Echo2: un botón con el título, que pliega y despliega, y una columna
 * con el contenido (lo que se añade a la sección va a esa columna). Cada cambio avisa con la propiedad
 * {@link #EXPANDED_CHANGED_PROPERTY} y valores Boolean.
 */
public class ExpandableSection extends Column {
	private static final long serialVersionUID = 1L;

	public static final String EXPANDED_CHANGED_PROPERTY = "expanded";

	private Button titulo = new Button();
	private Column contenido = new Column();
	private String texto = "";
	private boolean expandido = true;

	public ExpandableSection() {
		super.add(titulo, -1);
		super.add(contenido, -1);
		titulo.addActionListener(new ActionListener() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				setExpanded(!isExpanded());
			}
		});
		pintarTitulo();
	}

	public void add(Component c, int n) {
		if (c == titulo || c == contenido) {
			super.add(c, n);
		} else {
			contenido.add(c, n);
		}
	}

	public void setTitle(String title) {
		texto = title == null ? "" : title;
		pintarTitulo();
	}

	public boolean isExpanded() {
		return expandido;
	}

	public void setExpanded(boolean expanded) {
		boolean anterior = expandido;
		expandido = expanded;
		contenido.setVisible(expanded);
		pintarTitulo();
		firePropertyChange(EXPANDED_CHANGED_PROPERTY, Boolean.valueOf(anterior), Boolean.valueOf(expanded));
	}

	private void pintarTitulo() {
		titulo.setText((expandido ? "\u25BE " : "\u25B8 ") + texto);
	}
}
