package com.nokia.widgets.chart;

/**
 * An axis of a chart.
 */
public interface Axis {

    /** @return 0 for the left y axis, 1 for the right y axis, 2 for the x axis */
    int getType();

    /** @return where the value lies along the axis, from 0 at its start to 1 at its end */
    double getPosition(Object value);
}
