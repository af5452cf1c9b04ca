package com.nokia.widgets.chart.impl;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * The panel of a chart's legend; it hands its mouse clicks to the chart, which opens its context menu.
 */
public class GraphContainer extends JPanel {

    public GraphContainer(ChartPanel chart, LayoutManager layout) {
        super(layout);
        addMouseListener(chart);
    }
}
