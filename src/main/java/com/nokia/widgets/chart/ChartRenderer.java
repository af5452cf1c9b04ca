package com.nokia.widgets.chart;

import com.nokia.widgets.chart.impl.GraphModel;
import com.nokia.widgets.chart.impl.GraphPanel;

import java.awt.Graphics2D;

/**
 * Draws the series of a graph model on a chart's graph; the chart's user hands it in.
 */
public interface ChartRenderer {

    void setChart(Chart chart);

    /**
     * Paints the model's series; graph.getGraphArea() is the area the chart's axes span, and each axis' getPosition
     * places a value along it.
     */
    void paint(Graphics2D g, GraphModel model, GraphPanel graph);
}
