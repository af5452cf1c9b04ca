package com.nokia.widgets;

import java.awt.Rectangle;

/**
 * A scroll pane view that asks for arrow buttons below the vertical scroll bar
 * (laf.scrollbar.ScrollArrowLayout); the direction is -1 for up and 1 for down.
 */
public interface Speedometer
{
    /** The distance to scroll from the visible rectangle in the direction. */
    int stepFor(Rectangle visibleRect, int direction);

    /** The tool tip of the arrow button for the direction. */
    String tooltipFor(int direction);
}
