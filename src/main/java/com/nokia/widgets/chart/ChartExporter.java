package com.nokia.widgets.chart;

import java.awt.Image;

/**
 * Exports a chart: as an image, to the clipboard or to a CSV file.
 */
public interface ChartExporter {

    void saveImage(String location);

    Image captureImage();

    void copyDataToClipboard();

    void exportCsv(String defaultPath);

    void exportCsvWithDialog();
}
