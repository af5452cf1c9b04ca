package com.nokia.widgets.layout;

import java.awt.GridBagConstraints;

/**
 * Grid bag constraints that start in the first cell and move cell by cell and row by row.
 */
public class GridConstraints extends GridBagConstraints {

    public GridConstraints() {
        gridx = 0;
        gridy = 0;
    }

    public void nextCell() {
        gridx++;
    }

    /** Moves to the first cell of the next row. */
    public void nextRow() {
        gridx = 0;
        gridy++;
    }
}
