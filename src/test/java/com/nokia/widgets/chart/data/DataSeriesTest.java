/*
 * Exercises DataSeries: its factory methods, input checks, observer notification and minimum,
 * maximum and lookup queries. The flat array factories read values as alternating x, y pairs,
 * while the two-row array and list factories take all x values and then all y values, so each form
 * yields equal series. Queries run on double, long and float series, and lookups that miss or get
 * bad arguments raise IllegalArgumentException.
 */
package com.nokia.widgets.chart.data;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class DataSeriesTest {

    @Test
    void factoriesBuildTheSamePointsFromEveryForm() {
        // {1, 10, 2, 20} gives points (1, 10) and (2, 20); the two-row form {{1, 2}, {10, 20}}
        // holds the same points column by column.
        DataSeries doubles = DataSeries.createFromDoubles("s", new double[] { 1, 10, 2, 20 });
        assertEquals(Arrays.asList(new DataItem(1.0, 10.0), new DataItem(2.0, 20.0)), doubles.getPoints());
        assertEquals(doubles, DataSeries.createFromDoubleArrays("s", new double[][] { { 1, 2 }, { 10, 20 } }));
        assertEquals(doubles, DataSeries.createFromLists("s", Arrays.asList(1.0, 2.0), Arrays.asList(10.0, 20.0)));
        // {2f, 3f} is one point, so its x values are just 2.
        assertEquals(Arrays.asList(2f), DataSeries.createFromFloats("s", new float[] { 2f, 3f }).getXValues());
        DataSeries longs = DataSeries.createFromLongs("s", new long[] { 1, 10, 2, 20 });
        assertEquals(longs, DataSeries.createFromLongArrays("s", new long[][] { { 1, 2 }, { 10, 20 } }));
        assertEquals(Arrays.asList(10L, 20L), longs.getYValues());
    }

    @Test
    void malformedInputIsRefused() {
        // An odd-length flat array leaves an x without its y and is refused, as are rows or lists
        // of unequal length and a null or empty name.
        assertThrows(IllegalArgumentException.class, () -> DataSeries.createFromDoubles("s", new double[] { 1 }));
        assertThrows(IllegalArgumentException.class, () -> DataSeries.createFromFloats("s", new float[] { 1 }));
        assertThrows(IllegalArgumentException.class, () -> DataSeries.createFromLongs("s", new long[] { 1 }));
        assertThrows(IllegalArgumentException.class, () -> DataSeries.createFromDoubleArrays("s", new double[][] { { 1 }, {} }));
        assertThrows(IllegalArgumentException.class, () -> DataSeries.createFromLists("s", Arrays.asList(1), Arrays.asList()));
        assertThrows(IllegalArgumentException.class, () -> new DataSeries(""));
        assertThrows(IllegalArgumentException.class, () -> new DataSeries(null));
        DataSeries series = DataSeries.createFromDoubles("s", new double[] { 1, 10 });
        assertThrows(IllegalArgumentException.class, () -> series.replacePoints(Arrays.asList(1), Arrays.asList()));
        assertThrows(IllegalArgumentException.class, () -> series.setValues(new Object[] { 1, 2 }));
    }

    @Test
    void addingAndReplacingPointsTellsTheObservers() {
        DataSeries series = new DataSeries("s");
        List<Object> seen = new ArrayList<>();
        series.addObserver((observable, argument) -> seen.add(observable));
        series.addPoint(new DataItem(1L, 5L));
        series.addPoints(Arrays.asList(new DataItem(2L, 6L)));
        series.replacePoints(Arrays.asList(7L), Arrays.asList(8L));
        // addPoint, addPoints and replacePoints each notify once, three calls in all, and
        // replacePoints discards the two earlier points.
        assertEquals(3, seen.size());
        assertEquals(Arrays.asList(new DataItem(7L, 8L)), series.getPoints());
        assertEquals(new DataItem(7L, 8L), series.getFirstPoint());
    }

    @Test
    void minimaMaximaAndLookUps() {
        // Pairs are (3, -1), (1, 7) and (2, 4), so y runs from -1 to 7 and x from 1 to 3; the
        // value, number and domain queries follow y, the alternate queries follow x.
        DataSeries doubles = DataSeries.createFromDoubles("d", new double[] { 3, -1, 1, 7, 2, 4 });
        assertEquals(-1.0, doubles.getMinY());
        assertEquals(7.0, doubles.getMaxY());
        assertEquals(1.0, doubles.getMinX());
        assertEquals(3.0, doubles.getMaxX());
        assertEquals(7.0, doubles.getMaxValue());
        assertEquals(-1.0, doubles.getMinNumber());
        assertEquals(-1.0, doubles.getMinValue());
        assertEquals(7.0, doubles.getMaxDomain());
        assertEquals(3.0, doubles.getMaxAlternate());
        assertEquals(1.0, doubles.getMinAlternate());
        // getValueFor looks up by x: x 1 has y 7.
        assertEquals(7.0, doubles.getValueFor(1.0));

        DataSeries longs = DataSeries.createFromLongs("l", new long[] { 5, 50, 6, 40 });
        assertEquals(50L, longs.getMaxValue());
        // Long pairs are (5, 50) and (6, 40), so the smallest y is 40 and the largest x is 6; x 7
        // matches no point and throws.
        assertEquals(40L, longs.getMinNumber());
        assertEquals(40L, longs.getMinValue());
        assertEquals(6L, longs.getMaxAlternate());
        assertEquals(40L, longs.getValueFor(6));
        assertThrows(IllegalArgumentException.class, () -> longs.getValueFor(7));
        assertThrows(IllegalArgumentException.class, () -> doubles.getValueFor(5.0));
        assertThrows(IllegalArgumentException.class, () -> doubles.getValueFor(null));

        DataSeries floats = DataSeries.createFromFloats("f", new float[] { 1f, 2.5f, 3f, 0.5f });
        // Float pairs (1, 2.5) and (3, 0.5) give a largest x of 3.
        assertEquals(3f, floats.getMaxAlternate());
    }
}
