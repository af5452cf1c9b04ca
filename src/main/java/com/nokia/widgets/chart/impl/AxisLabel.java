package com.nokia.widgets.chart.impl;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

/**
 * The label of a y axis beside a chart's graph; unless it is horizontal, its text reads upwards.
 */
public class AxisLabel extends JLabel {

    private final boolean horizontal;

    public AxisLabel(String text, boolean horizontal, ChartPanel chart) {
        super(text);
        this.horizontal = horizontal;
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        return horizontal ? size : new Dimension(size.height, size.width);
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (horizontal) {
            super.paintComponent(g);
            return;
        }
        Graphics2D g2 = (Graphics2D)g.create();
        FontMetrics metrics = g2.getFontMetrics(getFont());
        g2.setFont(getFont());
        g2.setColor(getForeground());
        g2.rotate(-Math.PI / 2);
        // in the turned frame the label is getHeight() wide and getWidth() high
        int x = -(getHeight() + metrics.stringWidth(getText())) / 2;
        int y = (getWidth() + metrics.getAscent() - metrics.getDescent()) / 2;
        g2.drawString(getText(), x, y);
        g2.dispose();
    }
}
