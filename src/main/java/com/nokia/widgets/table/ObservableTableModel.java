package com.nokia.widgets.table;

import javax.swing.table.TableModel;

/**
 * A table model that tells its {@link TableChangeListener}s before and after it maps its rows anew.
 */
public interface ObservableTableModel extends TableModel {

    void addTableChangeListener(TableChangeListener listener);

    void removeTableChangeListener(TableChangeListener listener);
}
