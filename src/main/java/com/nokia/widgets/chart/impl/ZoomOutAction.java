package com.nokia.widgets.chart.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Zooms a chart all the way out, back to the data it showed before its first zoom.
 */
public class ZoomOutAction implements ActionListener {

    private final ChartPanel chart;

    public ZoomOutAction(ChartPanel chart) {
        this.chart = chart;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        chart.undoZoom(true);
    }
}
