package com.nokia.widgets.table;

/**
 * A table model whose cells the table delegate marks with the editable or the sorted icon.
 */
public interface CellIconModel {

    boolean isEditable(int row, int column);

    boolean isSorted(int row, int column);
}
