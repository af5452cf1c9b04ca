package com.nokia.widgets.chart.data;

/**
 * Told by a data set when a series is added to it, removed from it or changed.
 */
public interface DataSetListener {

    void onDataFieldAdded(DataSet dataSet, DataSeries dataField);

    void onDataFieldRemoved(DataSet dataSet, DataSeries dataField);

    void onDataFieldChanged(DataSet dataSet, DataSeries dataField);
}
