package com.nokia.widgets.table;

import javax.swing.table.TableModel;

/**
 * A table model whose every change repaints the table header.
 */
public interface RefreshableTableModel extends TableModel {
}
