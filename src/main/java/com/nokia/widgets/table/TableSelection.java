package com.nokia.widgets.table;

import javax.swing.table.TableModel;

/**
 * A selection of the rows of a table model: a filter that an {@link IndexMappingModel} keeps the rows of.
 */
public interface TableSelection {

    /** Whether the selection leaves any row out. */
    boolean isActive();

    /** Whether the row of the model belongs to the selection. */
    boolean includes(TableModel model, int row);
}
