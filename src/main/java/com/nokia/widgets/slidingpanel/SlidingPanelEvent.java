package com.nokia.widgets.slidingpanel;

import java.util.EventObject;

/**
 * Tells that a {@link SlidingPanel} entered a new state: 0 = fully closed, 1 = fully open,
 * 2 = closing, 3 = opening.
 */
public class SlidingPanelEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final int state;

    public SlidingPanelEvent(SlidingPanel panel, int state) {
        super(panel);
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
