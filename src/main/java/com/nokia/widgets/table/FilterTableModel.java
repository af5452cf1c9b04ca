package com.nokia.widgets.table;

import javax.swing.table.TableModel;

/**
 * A table model with conditional cells: the header counts an editable cell that is conditional only when its
 * condition is met and it is active.
 */
public interface FilterTableModel extends TableModel {

    boolean isConditional(int row, int column);

    boolean isConditionMet(int row, int column);

    boolean isCellActive(int row, int column);
}
