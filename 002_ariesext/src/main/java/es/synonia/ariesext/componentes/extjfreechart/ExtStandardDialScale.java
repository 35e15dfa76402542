package es.synonia.ariesext.componentes.extjfreechart;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.plot.dial.AbstractDialLayer;
import org.jfree.chart.plot.dial.DialPlot;
import org.jfree.chart.plot.dial.DialScale;

/**
 * Escala de velocímetro sin marcas: solo traduce los valores entre el mínimo y el máximo a ángulos, para los
 * rangos y la aguja. No se dibuja.
 */
public class ExtStandardDialScale extends AbstractDialLayer implements DialScale {

	private static final long serialVersionUID = 1L;

	/** Valor mínimo de la escala. */
	private double lowerBound;

	/** Valor máximo de la escala. */
	private double upperBound;

	/** Ángulo del valor mínimo, en grados. */
	private double startAngle;

	/** Ángulo que recorre la escala, en grados. */
	private double extent;

	/**
	 * Constructor. La escala no tiene marcas, así que el incremento y el número de marcas menores no se usan.
	 * 
	 * @param lowerBound valor mínimo.
	 * @param upperBound valor máximo.
	 * @param startAngle ángulo del valor mínimo.
	 * @param extent ángulo que recorre la escala.
	 * @param majorTickIncrement incremento entre marcas (sin uso).
	 * @param minorTickCount número de marcas menores (sin uso).
	 */
	public ExtStandardDialScale(double lowerBound, double upperBound, double startAngle, double extent,
			double majorTickIncrement, int minorTickCount) {
		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
		this.startAngle = startAngle;
		this.extent = extent;
	}

	public double valueToAngle(double value) {
		// Linear mapping. With bounds 0 and 100, start 180 and extent -180, value 25 gives 180 -
		// 180 * 25 / 100 = 135. Equal bounds give an infinite or NaN angle.
		return startAngle + extent * (value - lowerBound) / (upperBound - lowerBound);
	}

	public double angleToValue(double angle) {
		// Inverse of valueToAngle: with the same numbers, angle 135 gives back 25.
		return lowerBound + (angle - startAngle) / extent * (upperBound - lowerBound);
	}

	public boolean isClippedToWindow() {
		// Nothing is drawn, so there is nothing to clip.
		return false;
	}

	/**
	 * La escala no dibuja nada.
	 */
	public void draw(Graphics2D g2, DialPlot plot, Rectangle2D frame, Rectangle2D view) {
	}
}
