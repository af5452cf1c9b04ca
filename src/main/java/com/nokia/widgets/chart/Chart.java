package com.nokia.widgets.chart;

import java.util.Map;

import javax.swing.JPanel;

/**
 * A chart: its axes, title and properties.
 */
public interface Chart {

    JPanel getPanel();

    void setTitle(Object title);

    Axis getAxis(int axisType);

    void setAxis(Axis axis);

    /** Called by an axis of the chart when it changes. */
    void axisChanged(Axis axis);

    Map getProperties();

    Object getProperty(String key);

    void setProperty(String key, Object value);

    void setAutomaticRepaintEnabled(boolean value);

    /** Removes the chart's graphs and stops listening to its axes and data. */
    void clearAll();
}
