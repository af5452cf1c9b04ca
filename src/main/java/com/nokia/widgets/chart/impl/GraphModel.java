package com.nokia.widgets.chart.impl;

import com.nokia.widgets.chart.ChartRenderer;
import com.nokia.widgets.chart.data.DataSeries;

/**
 * One graph of a chart: a data series and the renderer that draws it.
 */
public class GraphModel {

    private final DataSeries dataSeries;

    private final boolean multiSeries;

    private final ChartRenderer renderer;

    public GraphModel(DataSeries dataSeries, boolean multiSeries, ChartRenderer renderer) {
        this.dataSeries = dataSeries;
        this.multiSeries = multiSeries;
        this.renderer = renderer;
    }

    public DataSeries getDataSeries() {
        return dataSeries;
    }

    public String getName() {
        return dataSeries.getName();
    }

    public ChartRenderer getRenderer() {
        return renderer;
    }

    /** @return true when the chart shows several series side by side */
    public boolean isMultiSeries() {
        return multiSeries;
    }

    public String getToolTip() {
        return dataSeries.getDescription();
    }
}
