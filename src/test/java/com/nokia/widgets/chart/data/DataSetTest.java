package com.nokia.widgets.chart.data;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class DataSetTest {

    @Test
    void tellsItsListenersOfAddedChangedAndRemovedSeriesUntilDisposed() {
        DataSeries first = DataSeries.createFromLongs("a", new long[] { 1, 10, 2, 20 });
        DataSeries second = DataSeries.createFromLongs("b", new long[] { 2, 5, 3, 6 });
        DataSet dataSet = new DataSet(new DataSeries[] { first });
        List<String> events = new ArrayList<>();
        dataSet.addListener(new DataSetListener() {
            public void onDataFieldAdded(DataSet set, DataSeries series) {
                events.add("added " + series.getName() + " " + set.getSeriesCount());
            }

            public void onDataFieldRemoved(DataSet set, DataSeries series) {
                events.add("removed " + series.getName());
            }

            public void onDataFieldChanged(DataSet set, DataSeries series) {
                events.add("changed " + series.getName());
            }
        });
        dataSet.addSeries(second);
        first.addPoint(new DataItem(4L, 40L));
        dataSet.removeSeries(second);
        second.addPoint(new DataItem(5L, 1L));
        assertEquals(Arrays.asList("added b 2", "changed a", "removed b"), events);

        dataSet.addSeries(second);
        assertEquals(Arrays.asList(1L, 2L, 4L, 3L, 5L), dataSet.getXValues());
        events.clear();
        dataSet.dispose();
        first.addPoint(new DataItem(6L, 60L));
        assertEquals(List.of(), events);
    }
}
