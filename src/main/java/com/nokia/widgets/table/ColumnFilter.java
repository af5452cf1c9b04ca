package com.nokia.widgets.table;

import java.util.Locale;

import javax.swing.table.TableModel;

/**
 * The filter of one column: it keeps the rows whose value in the column, as text, contains the filter text,
 * ignoring case. Without a filter text (null or empty) it keeps every row.
 */
public class ColumnFilter implements TableSelection {

    private String filter;
    private final int column;

    public ColumnFilter(String filter, int column) {
        this.filter = filter;
        this.column = column;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public boolean isActive() {
        return filter != null && filter.length() > 0;
    }

    public boolean includes(TableModel model, int row) {
        if (!isActive()) {
            return true;
        }
        Object value = model.getValueAt(row, column);
        return value != null
            && value.toString().toLowerCase(Locale.ROOT).contains(filter.toLowerCase(Locale.ROOT));
    }
}
