package com.nokia.widgets.chart.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 * The series a chart shows. It watches its series and tells its listeners of series added, removed and changed.
 */
public class DataSet implements Observer {

    private final List<DataSeries> series = new ArrayList<DataSeries>();

    private final List<DataSetListener> listeners = new ArrayList<DataSetListener>();

    public DataSet() {
    }

    public DataSet(DataSeries[] series) {
        for (DataSeries dataSeries : series) {
            this.series.add(dataSeries);
            dataSeries.addObserver(this);
        }
    }

    public void addListener(DataSetListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DataSetListener listener) {
        listeners.remove(listener);
    }

    public void addSeries(DataSeries dataSeries) {
        series.add(dataSeries);
        dataSeries.addObserver(this);
        for (DataSetListener listener : new ArrayList<DataSetListener>(listeners)) {
            listener.onDataFieldAdded(this, dataSeries);
        }
    }

    // a series of the set has changed
    @Override
    public void update(Observable observable, Object argument) {
        for (DataSetListener listener : new ArrayList<DataSetListener>(listeners)) {
            listener.onDataFieldChanged(this, (DataSeries)observable);
        }
    }

    public List<DataSeries> getSeries() {
        return Collections.unmodifiableList(series);
    }

    public int getSeriesCount() {
        return series.size();
    }

    /** @return the distinct x values of all series, in the order they first appear */
    public List<Object> getXValues() {
        Set<Object> values = new LinkedHashSet<Object>();
        for (DataSeries dataSeries : series) {
            values.addAll(dataSeries.getXValues());
        }
        return new ArrayList<Object>(values);
    }

    /** @return the distinct y values of all series, in the order they first appear */
    public List<Object> getYValues() {
        Set<Object> values = new LinkedHashSet<Object>();
        for (DataSeries dataSeries : series) {
            values.addAll(dataSeries.getYValues());
        }
        return new ArrayList<Object>(values);
    }

    /** Stops watching the series and drops the listeners. */
    public void dispose() {
        for (DataSeries dataSeries : series) {
            dataSeries.deleteObserver(this);
        }
        listeners.clear();
    }
}
