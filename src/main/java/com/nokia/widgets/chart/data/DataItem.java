/*
 * Holds one fixed pair of x and y values as plain Objects; the primitive constructors box their
 * arguments, so the type checks can later tell Double, Float and Long apart. Numeric getters cast
 * to Number. Only the long getters also accept a Date, read as its milliseconds. The domain
 * accessors all read y. Equality and hashing use just the two values.
 */
package com.nokia.widgets.chart.data;

import java.util.Date;
import java.util.Objects;

import javax.swing.Icon;

/**
 * One point of a data series: an x value and a y value, each a number, a date or a category. The y value is the
 * point's value (its domain); x is the alternate coordinate.
 */
public class DataItem {

    /**
     * Nulls are accepted here; a later numeric getter on a null value throws NullPointerException.
     */
    private final Object xValue;
    private final Object yValue;

    // set by subclasses that label their points
    protected String label;
    protected Icon icon;

    public DataItem(Object xValue, Object yValue) {
        this.xValue = xValue;
        this.yValue = yValue;
    }

    public DataItem(double x, double y) {
        this(Double.valueOf(x), Double.valueOf(y));
    }

    /**
     * Values stay Float, so new DataItem(1.5f, 2f) answers false to isYDouble but true to
     * isYDecimal.
     */
    public DataItem(float x, float y) {
        this(Float.valueOf(x), Float.valueOf(y));
    }

    public DataItem(long x, long y) {
        this(Long.valueOf(x), Long.valueOf(y));
    }

    public Object getXValue() {
        return xValue;
    }

    public Object getYValue() {
        return yValue;
    }

    public boolean isXDouble() {
        return xValue instanceof Double;
    }

    public boolean isYDouble() {
        return yValue instanceof Double;
    }

    public boolean isXDecimal() {
        return xValue instanceof Double || xValue instanceof Float;
    }

    public boolean isYDecimal() {
        return yValue instanceof Double || yValue instanceof Float;
    }

    public boolean isDomainDouble() {
        return isYDouble();
    }

    public boolean isDomainDecimal() {
        return isYDecimal();
    }

    /**
     * A Date value throws ClassCastException here, unlike getXLong.
     */
    public double getXDouble() {
        return ((Number)xValue).doubleValue();
    }

    public double getYDouble() {
        return ((Number)yValue).doubleValue();
    }

    public long getXLong() {
        return toLong(xValue);
    }

    public long getYLong() {
        return toLong(yValue);
    }

    public double getDomainDouble() {
        return getYDouble();
    }

    public float getDomainFloat() {
        return ((Number)yValue).floatValue();
    }

    public long getDomainLong() {
        return getYLong();
    }

    public boolean hasLabel() {
        return label != null;
    }

    public boolean hasIcon() {
        return icon != null;
    }

    // a date counts as its milliseconds
    private static long toLong(Object value) {
        if (value instanceof Date) {
            return ((Date)value).getTime();
        }
        return ((Number)value).longValue();
    }

    @Override
    public boolean equals(Object obj) {
        // Label and icon are ignored, and boxed types must match: Double 1.0 and Long 1 are
        // unequal.
        if (!(obj instanceof DataItem)) {
            return false;
        }
        DataItem other = (DataItem)obj;
        return Objects.equals(xValue, other.xValue) && Objects.equals(yValue, other.yValue);
    }

    @Override
    public int hashCode() {
        return Objects.hash(xValue, yValue);
    }
}
