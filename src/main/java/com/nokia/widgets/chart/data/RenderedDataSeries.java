package com.nokia.widgets.chart.data;

import com.nokia.widgets.chart.ChartRenderer;

import java.util.ArrayList;

/**
 * A data series with the renderer that draws it.
 */
public class RenderedDataSeries extends DataSeries {

    private final ChartRenderer renderer;

    /** A copy of the series (name, points, colour, description) drawn by the renderer. */
    public RenderedDataSeries(DataSeries series, ChartRenderer renderer) {
        super(series.getName(), new ArrayList<DataItem>(series.getPoints()));
        this.color = series.getColor();
        this.description = series.getDescription();
        this.renderer = renderer;
    }

    public ChartRenderer getRenderer() {
        return renderer;
    }
}
