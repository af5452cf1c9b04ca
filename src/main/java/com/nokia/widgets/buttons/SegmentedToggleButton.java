package com.nokia.widgets.buttons;

import javax.swing.JToggleButton;

/**
 * A toggle button that stands as one segment of a row of buttons; its segment position (first, middle, last or
 * only) is kept in a client property for its border.
 */
public class SegmentedToggleButton extends JToggleButton {
    private static final long serialVersionUID = 1L;

    /** Client property key of the segment position. */
    public static final String SEGMENT_POSITION = "segmentPosition";

    public void setSegmentPosition(String position) {
        putClientProperty(SEGMENT_POSITION, position);
    }
}
