package com.nokia.widgets.table;

/**
 * A table model that tells the table delegate which cells are editable, which show the edit marker and which
 * keep their own style.
 */
public interface EditableTableModel {

    boolean isEditable(int row, int column);

    boolean isMarkerShown(int row, int column);

    boolean hasCustomStyle(int row, int column);
}
