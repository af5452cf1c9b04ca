package com.nokia.laf.painters;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * Paints the background of a container into a shape.
 */
public class ContainerPainter {

	/**
	 * With alpha 0 the shape is filled with the container's background; with alpha 1 the container
	 * lets what lies behind it show, and the shape is filled with the background of its nearest
	 * opaque parent.
	 */
	public static void paint(Container container, Graphics2D graphics, Shape shape, int alpha) {
		Component source = container;
		if (alpha != 0) {
			Component parent = container.getParent();
			while (parent != null && !parent.isOpaque()) {
				parent = parent.getParent();
			}
			if (parent != null) {
				source = parent;
			}
		}
		Color color = graphics.getColor();
		graphics.setColor(source.getBackground());
		graphics.fill(shape);
		graphics.setColor(color);
	}
}
