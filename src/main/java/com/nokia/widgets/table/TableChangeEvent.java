package com.nokia.widgets.table;

import java.util.EventObject;

/**
 * Tells a {@link TableChangeListener} that an {@link IndexMappingModel} maps its rows anew, and why.
 */
public class TableChangeEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    /** The rows are filtered anew (the filter or the source data changed). */
    public static final int FILTER = 1;
    /** The rows are sorted anew. */
    public static final int SORT = 2;

    private final int type;

    public TableChangeEvent(Object source, int type) {
        super(source);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
