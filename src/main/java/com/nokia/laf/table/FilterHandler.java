package com.nokia.laf.table;

import javax.swing.table.TableModel;

import com.nokia.widgets.table.TableSelection;

/**
 * The filter of a filter combo box as a table selection: it keeps the rows that the combo box's column filter
 * keeps.
 */
class FilterHandler implements TableSelection {

    private final TableFilterComboBox combo;

    FilterHandler(TableFilterComboBox combo) {
        this.combo = combo;
    }

    public boolean isActive() {
        return combo.isFilterActive();
    }

    public boolean includes(TableModel model, int row) {
        return combo.filter.includes(model, row);
    }
}
