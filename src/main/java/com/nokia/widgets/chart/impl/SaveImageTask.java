package com.nokia.widgets.chart.impl;

/**
 * Saves a chart's image on the event thread.
 */
public class SaveImageTask implements Runnable {

    private final ChartPanel chart;

    private final String location;

    public SaveImageTask(ChartPanel chart, String location) {
        this.chart = chart;
        this.location = location;
    }

    @Override
    public void run() {
        chart.saveImage(location);
    }
}
