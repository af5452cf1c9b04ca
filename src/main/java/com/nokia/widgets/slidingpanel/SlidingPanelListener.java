package com.nokia.widgets.slidingpanel;

import java.util.EventListener;

/**
 * Receives the state changes of a {@link SlidingPanel}.
 */
public interface SlidingPanelListener extends EventListener {

    /**
     * Called when the panel enters a new state.
     * 
     * @param event
     *            the panel and its new state
     */
    void handleEvent(SlidingPanelEvent event);
}
