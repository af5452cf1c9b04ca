package com.nokia.laf.painters;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Paint;

import javax.swing.JComponent;

/**
 * Fills rectangles from top to bottom with a gradient through every colour of the array, evenly spaced.
 */
public class AltGradientPainters {
	public static final AltGradientPainters INSTANCE = new AltGradientPainters();

	/** Inverted, the colours run from the last at the top to the first at the bottom. */
	public void paint(JComponent deemed, Graphics2D graphics, Color[] colors, int x, int y, int width, int height, boolean inverted) {
		Color[] stops = new Color[Math.max(colors.length, 2)];
		float[] fractions = new float[stops.length];
		for (int i = 0; i < stops.length; i++) {
			int index = Math.min(i, colors.length - 1);
			stops[i] = colors[inverted ? colors.length - 1 - index : index];
			fractions[i] = (float) i / (stops.length - 1);
		}
		Paint paint = graphics.getPaint();
		graphics.setPaint(new LinearGradientPaint(x, y, x, y + Math.max(height, 1), fractions, stops));
		graphics.fillRect(x, y, width, height);
		graphics.setPaint(paint);
	}
}
