package com.nokia.widgets.navigation;

/**
 * Lays the navigation panel out again after its component list changed, then shows or hides its
 * scroll buttons for the new height of the list.
 */
class RelayoutTask implements Runnable
{
    private final NavigationPanel panel;

    RelayoutTask(NavigationPanel panel)
    {
        this.panel = panel;
    }

    public void run()
    {
        panel.validate();
        panel.updateButtons();
        panel.repaint();
    }
}
