package com.nokia.laf.painters;

import java.awt.Component;
import java.awt.Graphics;

/**
 * A painter that paints an area of a component from its origin: the public paint hands a Graphics
 * translated to the area to the protected one.
 */
public abstract class BasePainter {
	/** The diameter of the buttons the painter is made for; no painter reads it. */
	protected BasePainter(int buttonDiameter) {
	}

	public void paint(Component deemed, Graphics graphics, int x, int y, int width, int height, Object[] theme) {
		Graphics area = graphics.create();
		area.translate(x, y);
		paint(deemed, area, width, height, theme);
		area.dispose();
	}

	protected abstract void paint(Component deemed, Graphics graphics, int width, int height, Object[] theme);
}
