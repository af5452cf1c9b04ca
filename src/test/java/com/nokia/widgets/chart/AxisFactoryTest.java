package com.nokia.widgets.chart;

import static org.junit.jupiter.api.Assertions.*;

import com.nokia.widgets.chart.impl.AxisModel;
import java.awt.Color;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import org.junit.jupiter.api.Test;

class AxisFactoryTest {

    @Test
    void orderedAxesSortTheirValuesAndPlaceThemBySize() {
        AxisModel decimal = (AxisModel)AxisFactory.createDecimalAxis(2, "x", Arrays.asList(4.0, 0.0, 1f));
        assertEquals(Arrays.asList(0.0, 1f, 4.0), decimal.getValues());
        assertEquals(0.25, decimal.getPosition(1.0));
        AxisModel dates = (AxisModel)AxisFactory.createDateAxis(0, "y", Arrays.asList(new Date(300), new Date(100)));
        assertEquals(0.5, dates.getPosition(new Date(200)));
        AxisModel longs = (AxisModel)AxisFactory.createLongAxis(1, "y", Arrays.asList(7L, 7L));
        assertEquals(0.5, longs.getPosition(7L));
    }

    @Test
    void categoryAxisKeepsItsOrderAndSpacesItsValuesEvenly() {
        AxisModel category = (AxisModel)AxisFactory.createCategoryAxis(2, "x", Arrays.asList("b", "a"));
        assertEquals(Arrays.asList("b", "a"), category.getValues());
        assertEquals(0.25, category.getPosition("b"));
        assertEquals(0.75, category.getPosition("a"));
    }

    @Test
    void addingMarkersAndRangesTellsTheListeningCharts() {
        AxisModel axis = (AxisModel)AxisFactory.createLongAxis(2, "x", Arrays.asList(1L, 9L));
        List<Axis> changed = new ArrayList<>();
        // a chart that records what its axes tell it
        Chart chart = (Chart)Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Chart.class }, (proxy, method, args) -> {
            if (method.getName().equals("axisChanged")) {
                changed.add((Axis)args[0]);
            }
            return method.getName().equals("equals") ? proxy == args[0] : null;
        });
        axis.addListener(chart);
        axis.addMarker(2L, 3L);
        axis.addRange(4L, 5L, Color.RED);
        axis.removeListener(chart);
        axis.addMarker(6L, 7L);
        assertEquals(Arrays.asList(axis, axis), changed);
        assertEquals(3L, axis.getMarkers().get(0).getEnd());
        assertEquals(Color.RED, axis.getRanges().get(0).getColor());
    }
}
