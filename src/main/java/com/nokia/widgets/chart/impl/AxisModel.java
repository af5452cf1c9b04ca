package com.nokia.widgets.chart.impl;

import com.nokia.widgets.chart.Axis;
import com.nokia.widgets.chart.Chart;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An axis of a chart: its label, the values it shows, and the markers and ranges drawn along it. It tells the charts
 * that listen to it when a marker or range is added.
 */
public class AxisModel implements Axis {

    private final int type;

    private final String label;

    private final List<Object> values;

    private final boolean ordered;

    private final List<Marker> markers = new ArrayList<Marker>();

    private final List<Range> ranges = new ArrayList<Range>();

    private final List<Chart> listeners = new ArrayList<Chart>();

    /**
     * @param ordered
     *            true when the values are numbers or dates in ascending order, placed by size; false for categories,
     *            placed evenly in their order
     */
    public AxisModel(int type, String label, List<?> values, boolean ordered) {
        this.type = type;
        this.label = label;
        this.values = new ArrayList<Object>(values);
        this.ordered = ordered;
    }

    @Override
    public int getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public List<Object> getValues() {
        return values;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public List<Range> getRanges() {
        return ranges;
    }

    public void addMarker(Object from, Object to) {
        markers.add(new Marker(from, to));
        fireAxisChanged();
    }

    public void addRange(Object start, Object end, Color color) {
        ranges.add(new Range(start, end, color));
        fireAxisChanged();
    }

    public void addListener(Chart chart) {
        listeners.add(chart);
    }

    public void removeListener(Chart chart) {
        listeners.remove(chart);
    }

    @Override
    public double getPosition(Object value) {
        if (!ordered) {
            return (values.indexOf(value) + 0.5) / values.size();
        }
        double low = toDouble(values.get(0));
        double high = toDouble(values.get(values.size() - 1));
        return high == low ? 0.5 : (toDouble(value) - low) / (high - low);
    }

    private static double toDouble(Object value) {
        if (value instanceof Date) {
            return ((Date)value).getTime();
        }
        return ((Number)value).doubleValue();
    }

    private void fireAxisChanged() {
        for (Chart chart : new ArrayList<Chart>(listeners)) {
            chart.axisChanged(this);
        }
    }

    /** A stretch of the axis from a start value to an end value. */
    public abstract static class Interval {

        private final Object start;

        private final Object end;

        Interval(Object start, Object end) {
            this.start = start;
            this.end = end;
        }

        public Object getStart() {
            return start;
        }

        public Object getEnd() {
            return end;
        }
    }

    /** A marked stretch of the axis. */
    public static class Marker extends Interval {

        public Marker(Object from, Object to) {
            super(from, to);
        }
    }

    /** A stretch of the axis drawn in a colour. */
    public static class Range extends Interval {

        private final Color color;

        public Range(Object start, Object end) {
            this(start, end, null);
        }

        public Range(Object start, Object end, Color color) {
            super(start, end);
            this.color = color;
        }

        public Color getColor() {
            return color;
        }
    }
}
