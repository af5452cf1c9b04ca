package com.nokia.widgets;

import java.util.EventObject;

import javax.swing.JTabbedPane;

/**
 * Tells a {@link TabListener} which tab a removal is about; the source is the tabbed pane.
 */
public class TabEvent extends EventObject {

    private final int index;

    public TabEvent(JTabbedPane tabbedPane, int index) {
        super(tabbedPane);
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
