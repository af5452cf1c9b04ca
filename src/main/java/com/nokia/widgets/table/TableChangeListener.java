package com.nokia.widgets.table;

import java.util.EventListener;

/**
 * Told by an {@link ObservableTableModel} before and after it maps its rows anew, so that what is kept in view
 * row indexes (a selection, a search match) can be saved in model rows and restored.
 */
public interface TableChangeListener extends EventListener {

    void saveSelection(TableChangeEvent event);

    void restoreSelection(TableChangeEvent event);
}
