/*
 * A Color whose RGB comes from the fourth array entry, keeping the whole array by reference for
 * gradient painters; the unsized paint fills the component with that color and the sized one draws
 * nothing. The static mirrored flag is shared with GradientPainter and ShearFilter.
 */
package com.nokia.laf.painters;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.UIResource;

public class PainterColor extends Color implements GradientBackground {
	private Color[] colors;
	public static boolean mirrored = false;
	
	
	public PainterColor(Color[] colors) {
		super(colors[3].getRGB());
		this.colors = colors;
	}
	
	Color asColor() {
		return this;
	}
	
	public Color[] getColors() {
		return colors;
	}

	@Override
	public void paint(Graphics graphics, JComponent deemed) {
		graphics.setColor(this);
		graphics.fillRect(0, 0, deemed.getWidth(), 
				deemed.getHeight());
	}

	@Override
	public void paint(Graphics graphics, JComponent deemed, int width, int height) {
		
	}
	public static class PainterColorResource extends PainterColor implements UIResource {
		public PainterColorResource(Color[] colors) {
			super(colors);
		}
	}
}
