package com.nokia.widgets.table;

/**
 * A table model whose highlighted cells the table delegate paints as disabled.
 */
public interface HighlightableModel {

    boolean isHighlighted(int row, int column);
}
