/*
 * Paints a square icon of the set size: a filled or outlined circle, then two diagonal strokes.
 * Setters change size, inset, stroke, fill and colours before painting. Unset colours come from
 * the component. With a null component, as IconFactory passes, they fall back to dark grey and
 * white. Painting works on a translated copy of the graphics, so the caller's state is left as it
 * was.
 */
package com.nokia.widgets.icons;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;

import javax.swing.Icon;

/**
 * A circle with a cross, as on close buttons; unset colours follow the component's foreground, and
 * its background for the cross on a filled circle.
 */
public class CrossedCircleIcon implements Icon {

    private int size = 16;
    private int inset = 4;
    private int strokeWidth = 1;
    private boolean filled;
    private Color fillColor;
    private Color crossColor;

    public void setSize(int size) {
        this.size = size;
    }

    /** Sets the distance from the icon edge to the ends of the cross. */
    public void setInset(int inset) {
        this.inset = inset;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
    }

    public void setCrossColor(Color crossColor) {
        this.crossColor = crossColor;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // A null component is allowed; these fallbacks stand in for its colours.
        Color foreground = c != null ? c.getForeground() : Color.DARK_GRAY;
        Color background = c != null ? c.getBackground() : Color.WHITE;
        // The copy keeps the hint, translation and stroke set below from reaching the caller's
        // graphics; it is disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.translate(x, y);
        g2.setStroke(new BasicStroke(strokeWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        if (filled) {
            g2.setColor(fillColor != null ? fillColor : foreground);
            g2.fillOval(0, 0, size, size);
            g2.setColor(crossColor != null ? crossColor : background);
        } else {
            g2.setColor(crossColor != null ? crossColor : foreground);
            // Shrinking the oval by the stroke keeps the stroke inside the icon: size 16, stroke 2
            // gives an oval at 1,1, 14 wide, whose edge reaches 0 and 16.
            g2.drawOval(strokeWidth / 2, strokeWidth / 2, size - strokeWidth, size - strokeWidth);
        }
        // With the defaults 16 and 4, the strokes run (4,4)-(12,12) and (4,12)-(12,4).
        double far = size - inset;
        g2.draw(new Line2D.Double(inset, inset, far, far));
        g2.draw(new Line2D.Double(inset, far, far, inset));
        g2.dispose();
    }

    @Override
    public int getIconWidth() {
        // Only the size counts; the stroke width is never added.
        return size;
    }

    @Override
    public int getIconHeight() {
        return size;
    }
}
