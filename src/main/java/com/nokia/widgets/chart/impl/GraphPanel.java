package com.nokia.widgets.chart.impl;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 * The graph of a chart: draws the chart's graph models through their renderers. It hands mouse presses and releases
 * to the chart, which zooms on a drag over the graph.
 */
public class GraphPanel extends JPanel {

    private final ChartPanel chart;

    private AxisModel xAxisModel;

    private AxisModel yLeftAxisModel;

    private AxisModel yRightAxisModel;

    private boolean graphPaintingEnabled = true;

    public GraphPanel(ChartPanel chart, AxisModel xAxisModel, AxisModel yLeftAxisModel, AxisModel yRightAxisModel) {
        this.chart = chart;
        this.xAxisModel = xAxisModel;
        this.yLeftAxisModel = yLeftAxisModel;
        this.yRightAxisModel = yRightAxisModel;
        setOpaque(false);
        addMouseListener(chart);
    }

    public void setXAxisModel(AxisModel model) {
        xAxisModel = model;
        repaint();
    }

    public void setYLeftAxisModel(AxisModel model) {
        yLeftAxisModel = model;
        repaint();
    }

    public void setYRightAxisModel(AxisModel model) {
        yRightAxisModel = model;
        repaint();
    }

    public void setGraphPaintingEnabled(boolean paint) {
        graphPaintingEnabled = paint;
    }

    /** Drops the axes: the graph shows nothing until it is given new ones. */
    public void clear() {
        xAxisModel = null;
        yLeftAxisModel = null;
        yRightAxisModel = null;
        repaint();
    }

    /** Stops handing mouse events to the chart. */
    public void dispose() {
        removeMouseListener(chart);
        removeMouseMotionListener(chart);
    }

    /** Takes up the look and feel's fonts and colours again, after a change of font level. */
    public void refresh() {
        updateUI();
    }

    /** @return the area inside the insets, which the axes span */
    public Rectangle getGraphArea() {
        Insets insets = getInsets();
        return new Rectangle(insets.left, insets.top, getWidth() - insets.left - insets.right, getHeight() - insets.top - insets.bottom);
    }

    /** @return the horizontal pixel position of an x value */
    public double getXCoordinate(Object xValue) {
        Rectangle area = getGraphArea();
        return area.x + xAxisModel.getPosition(xValue) * area.width;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (!graphPaintingEnabled || xAxisModel == null || yLeftAxisModel == null && yRightAxisModel == null) {
            return;
        }
        for (GraphModel model : chart.getGraphModels()) {
            if (model.getDataSeries().isVisible()) {
                Graphics2D g2 = (Graphics2D)g.create();
                model.getRenderer().paint(g2, model, this);
                g2.dispose();
            }
        }
    }
}
