package com.nokia.laf.painters;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.JComponent;

import com.nokia.laf.util.LafUtil;

/**
 * Fills shapes, with smooth edges, with a gradient from the first colour of the array to the second.
 */
public class ShapePainters {
	public static final ShapePainters INSTANCE = new ShapePainters();

	/** The gradient runs from the top of the shape to its bottom where vertical, else from its left to its right. */
	public void paint(JComponent deemed, Graphics2D graphics, Color[] colors, Shape shape, boolean vertical) {
		Rectangle bounds = shape.getBounds();
		Paint paint = graphics.getPaint();
		Object hints = LafUtil.enableAntialiasing(graphics);
		graphics.setPaint(new GradientPaint(bounds.x, bounds.y, colors[0], vertical ? bounds.x : bounds.x + bounds.width,
				vertical ? bounds.y + bounds.height : bounds.y, colors[1]));
		graphics.fill(shape);
		graphics.setPaint(paint);
		LafUtil.restoreRenderingHints(graphics, hints);
	}
}
