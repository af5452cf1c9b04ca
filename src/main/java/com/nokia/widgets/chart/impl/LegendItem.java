package com.nokia.widgets.chart.impl;

import com.nokia.widgets.chart.data.DataSeries;

import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A legend entry: the colour swatch and name of one graph's series, following the series as it changes. While
 * editing is enabled, a click on it shows or hides the series.
 */
public class LegendItem extends JPanel implements Observer {

    private final ChartPanel chart;

    private final DataSeries series;

    private final ChartPanel.ColorSwatch swatch;

    private final JLabel nameLabel;

    private final MouseListener visibilityToggle = new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
            series.setVisible(!series.isVisible());
            chart.repaintGraph();
        }
    };

    public LegendItem(ChartPanel chart, GraphModel model) {
        super(new FlowLayout(FlowLayout.LEADING, 4, 0));
        this.chart = chart;
        this.series = model.getDataSeries();
        swatch = new ChartPanel.ColorSwatch(12, 12, series.getColor());
        nameLabel = new JLabel(model.getName());
        setOpaque(false);
        add(swatch);
        add(nameLabel);
        series.addObserver(this);
        update(series, null);
    }

    // the series has changed
    @Override
    public void update(Observable observable, Object argument) {
        swatch.setPaintColor(series.getColor());
        nameLabel.setEnabled(series.isVisible());
        repaint();
    }

    public void setEditingEnabled(boolean editable) {
        removeMouseListener(visibilityToggle);
        if (editable) {
            addMouseListener(visibilityToggle);
        }
    }

    /** Takes up the look and feel's fonts again, after a change of font level. */
    public void refresh() {
        SwingUtilities.updateComponentTreeUI(this);
    }

    /** Stops following the series. */
    public void dispose() {
        series.deleteObserver(this);
    }
}
