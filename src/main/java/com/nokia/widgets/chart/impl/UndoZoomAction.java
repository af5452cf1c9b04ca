/*
 * Runs the chart's undoZoom with false, stepping back one zoom where ZoomOutAction passes true.
 */
package com.nokia.widgets.chart.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Undoes a chart's last zoom.
 */
public class UndoZoomAction implements ActionListener {

    private final ChartPanel chart;

    public UndoZoomAction(ChartPanel chart) {
        this.chart = chart;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        chart.undoZoom(false);
    }
}
