/*
 * Draws a dial range as a band of concentric open arcs. Each arc is stroked 2 pixels wide, and the
 * radius steps by 0.01 from the inner radius to the outer radius.
 */
package es.synonia.ariesext.componentes.extjfreechart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.plot.dial.DialPlot;
import org.jfree.chart.plot.dial.DialScale;
import org.jfree.chart.plot.dial.StandardDialRange;

public class ExtStandardDialRange extends StandardDialRange {

	private static final long serialVersionUID = 1L;

	public ExtStandardDialRange(Double colorIni, Double colorFin, Color color) {
		super(colorIni, colorFin, color);
	}

	@Override
	public void draw(Graphics2D g2, DialPlot plot, Rectangle2D frame,
			Rectangle2D view) {

		DialScale scale = plot.getScale(getScaleIndex());
		g2.setPaint(getPaint());
		// The paint is set before the scale check, and a range whose scale index has no scale
		// throws.
		if (scale == null)
			throw new RuntimeException("No scale for scaleIndex = "
					+ getScaleIndex());

		// Both bounds are turned into angles on the range's own scale, so the band follows the
		// scale's orientation.
		double angleMin = scale.valueToAngle(getLowerBound());
		double angleMax = scale.valueToAngle(getUpperBound());

		// Example: inner 0.5 and outer 0.6 give about eleven arcs. Because adding 0.01 repeatedly
		// drifts in floating point, the last arc may fall short.
		for (double d = getInnerRadius(); d <= getOuterRadius(); d += 0.01) {
			Rectangle2D arcRect = DialPlot.rectangleByRadius(frame, d, d);
			// The extent is the angle difference, so the arc spans from the lower bound's angle to
			// the upper bound's.
			Arc2D arc = new Arc2D.Double(arcRect, angleMin, angleMax - angleMin, Arc2D.OPEN);
			g2.setStroke(new BasicStroke(12));
			g2.setStroke(new BasicStroke(2));
			g2.draw(arc);
		}
	}
}
