package com.nokia.widgets.chart;

/**
 * An axis of a chart.
 */
public interface Axis {

    /** @return 0 for the left y axis, 1 for the right y axis, 2 for the x axis */
    int getType();
}
