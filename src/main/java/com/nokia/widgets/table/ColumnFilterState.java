package com.nokia.widgets.table;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.ListCellRenderer;

/**
 * The filter settings of a table's columns (model indexes): whether a column's filter cell shows, whether its
 * combo box button shows (both unless turned off) and the renderer of its values. Each setter answers whether
 * the setting changed.
 */
public class ColumnFilterState {

    private final Set<Integer> filteringDisabled = new HashSet<Integer>();
    private final Set<Integer> buttonHidden = new HashSet<Integer>();
    private final Map<Integer, ListCellRenderer> renderers = new HashMap<Integer, ListCellRenderer>();

    public boolean setFilteringEnabled(int column, boolean enabled) {
        return enabled ? filteringDisabled.remove(column) : filteringDisabled.add(column);
    }

    public boolean setFilterComboBoxVisible(int column, boolean visible) {
        return visible ? buttonHidden.remove(column) : buttonHidden.add(column);
    }

    public boolean setSimpleFilterRenderer(int column, ListCellRenderer renderer) {
        return renderers.put(column, renderer) != renderer;
    }

    /** Whether the column's filter cell shows. */
    public boolean isColumnVisible(int column) {
        return !filteringDisabled.contains(column);
    }

    public boolean isButtonVisible(int column) {
        return !buttonHidden.contains(column);
    }

    public ListCellRenderer getRenderer(int column) {
        return renderers.get(column);
    }
}
