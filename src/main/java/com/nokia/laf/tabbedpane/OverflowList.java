package com.nokia.laf.tabbedpane;

import javax.swing.JList;
import javax.swing.ListModel;

/**
 * The overflow popup's list of tab indices; it shows as many rows as the popup allows.
 */
public class OverflowList extends JList {

    private final OverflowPopupMenu popup;

    public OverflowList(OverflowPopupMenu popup, ListModel model) {
        super(model);
        this.popup = popup;
    }

    @Override
    public int getVisibleRowCount() {
        return popup.getMaxRowCount();
    }
}
