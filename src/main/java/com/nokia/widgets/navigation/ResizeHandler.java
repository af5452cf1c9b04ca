package com.nokia.widgets.navigation;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Shows or hides the navigation panel's scroll buttons when the panel changes its size.
 */
class ResizeHandler extends ComponentAdapter
{
    private final NavigationPanel panel;

    ResizeHandler(NavigationPanel panel)
    {
        this.panel = panel;
    }

    public void componentResized(ComponentEvent event)
    {
        panel.updateButtons();
    }
}
