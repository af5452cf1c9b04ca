package com.nokia.laf.painters;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * Fills rectangles with a gradient from the first colour of the array to the second.
 */
public class GradientPainters {
	public static final GradientPainters INSTANCE = new GradientPainters();

	/** The gradient runs from top to bottom where vertical, else from left to right. */
	public void paint(JComponent deemed, Graphics2D graphics, Color[] colors, int x, int y, int width, int height, boolean vertical) {
		ShapePainters.INSTANCE.paint(deemed, graphics, colors, new Rectangle(x, y, width, height), vertical);
	}
}
