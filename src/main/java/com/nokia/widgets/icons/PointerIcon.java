/*
 * Paints a filled triangle centred in a size-by-size square: the arrow is built pointing up around
 * the origin, then the graphics transform moves and turns it toward the stored compass direction.
 */
package com.nokia.widgets.icons;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;

import javax.swing.Icon;
import javax.swing.SwingConstants;

/**
 * An arrow centred in a square icon: depth deep, twice as wide (both within the size), pointing in a
 * {@link SwingConstants} compass direction, SOUTH unless given.
 */
public class PointerIcon implements Icon {

    private final int size;
    private final int depth;
    private final Color color;
    private int direction;

    public PointerIcon(int size, int depth, Color color) {
        this(size, depth, color, SwingConstants.SOUTH);
    }

    public PointerIcon(int size, int depth, Color color, int direction) {
        this.size = size;
        this.depth = depth;
        this.color = color;
        this.direction = direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // The depth and base are clamped to the square: with size 10 and depth 5, height is 5 and
        // half is 5, so the base runs from -5 to 5 at y 2.5 and the tip is at y -2.5.
        double height = Math.min(depth, size);
        double half = Math.min(size, 2 * height) / 2;
        Path2D.Double arrow = new Path2D.Double();
        arrow.moveTo(-half, height / 2);
        arrow.lineTo(half, height / 2);
        arrow.lineTo(0, -height / 2);
        arrow.closePath();
        // A copy, so the translation, rotation and hint do not leak to the caller's graphics.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.translate(x + size / 2.0, y + size / 2.0);
        // SwingConstants numbers the compass clockwise from NORTH in steps of one, so each step is
        // 45 degrees and SOUTH turns the up-pointing arrow by 180.
        g2.rotate(Math.toRadians((direction - SwingConstants.NORTH) * 45));
        g2.setColor(color);
        g2.fill(arrow);
        g2.dispose();
    }

    @Override
    public int getIconWidth() {
        return size;
    }

    @Override
    public int getIconHeight() {
        return size;
    }
}
