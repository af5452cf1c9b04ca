package com.nokia.widgets.table;

/**
 * A table model whose cells can carry issues for the user to fix: {@link TableEditState} counts them.
 */
public interface EditableModel {

    boolean isCellEnabled(int row, int column);

    boolean isPrimary(int row, int column);

    boolean isSecondary(int row, int column);
}
