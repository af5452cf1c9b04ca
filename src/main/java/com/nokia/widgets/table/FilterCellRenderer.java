package com.nokia.widgets.table;

import java.awt.Component;

import javax.swing.JTable;

import com.nokia.widgets.icons.IconFactory;

/**
 * Renders a filter value of a column, after the filter icon where that is shown.
 */
public class FilterCellRenderer extends NokiaCellRenderer {
    private static final long serialVersionUID = 1L;

    private final boolean showIcon;

    public FilterCellRenderer(boolean showIcon) {
        this.showIcon = showIcon;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
        int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        setIcon(showIcon ? IconFactory.getFilterIcon() : null);
        return this;
    }
}
