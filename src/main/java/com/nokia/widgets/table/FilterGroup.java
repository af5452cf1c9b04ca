/*
 * Combines filters with AND: a row stays only if each added filter includes it, and the group is
 * active when any filter is.
 */
package com.nokia.widgets.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

/**
 * The filters of a table together: a row is kept when every filter keeps it.
 */
public class FilterGroup implements TableSelection {

    private final List<TableSelection> filters = new ArrayList<TableSelection>();

    public void addFilter(TableSelection filter) {
        filters.add(filter);
    }

    public void removeAll() {
        filters.clear();
    }

    /**
     * An empty group is inactive.
     */
    public boolean isActive() {
        for (TableSelection filter : filters) {
            if (filter.isActive()) {
                return true;
            }
        }
        return false;
    }

    /**
     * With no filters every row is kept; the first refusing filter ends the check, so later
     * filters are not asked.
     */
    public boolean includes(TableModel model, int row) {
        for (TableSelection filter : filters) {
            if (!filter.includes(model, row)) {
                return false;
            }
        }
        return true;
    }
}
