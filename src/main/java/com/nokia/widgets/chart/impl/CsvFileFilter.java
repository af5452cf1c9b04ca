package com.nokia.widgets.chart.impl;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * The file chooser filter of a chart's CSV export: folders and .csv files.
 */
public class CsvFileFilter extends FileFilter {

    private static final String EXTENSION = ".csv";

    public CsvFileFilter(ChartPanel chart) {
    }

    @Override
    public boolean accept(File file) {
        return file.isDirectory() || file.getName().toLowerCase().endsWith(EXTENSION);
    }

    @Override
    public String getDescription() {
        return "*" + EXTENSION;
    }
}
