package com.nokia.widgets;

import java.util.EventListener;

/**
 * Asked before a tab is removed, and told after it is.
 */
public interface TabListener extends EventListener {

    /** False vetoes the removal of the event's tab. */
    boolean canRemove(TabEvent event);

    void onRemoved(TabEvent event);
}
