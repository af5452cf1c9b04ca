package com.nokia.widgets.chart;

import com.nokia.widgets.chart.impl.AxisModel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Creates the axes of a chart from the values they show. Decimal, long and date axes hold their values in order and
 * place them by size; a category axis keeps their order and places them evenly.
 */
public final class AxisFactory {

    private AxisFactory() {
    }

    public static Axis createDecimalAxis(int type, String label, List<?> values) {
        return createOrdered(type, label, values, new Comparator<Object>() {
            @Override
            public int compare(Object first, Object second) {
                return Double.compare(((Number)first).doubleValue(), ((Number)second).doubleValue());
            }
        });
    }

    public static Axis createLongAxis(int type, String label, List<?> values) {
        return createOrdered(type, label, values, null);
    }

    public static Axis createDateAxis(int type, String label, List<?> values) {
        return createOrdered(type, label, values, null);
    }

    public static Axis createCategoryAxis(int type, String label, List<?> values) {
        return new AxisModel(type, label, values, false);
    }

    // a null comparator sorts by natural order
    private static Axis createOrdered(int type, String label, List<?> values, Comparator<Object> order) {
        List<Object> sorted = new ArrayList<Object>(values);
        sorted.sort(order);
        return new AxisModel(type, label, sorted, true);
    }
}
