package com.nokia.widgets.navigation;

/**
 * Brings the navigation panel's scroll buttons in line with the scroll position, once the shown
 * buttons have been laid out.
 */
class RefreshTask implements Runnable
{
    private final NavigationPanel panel;

    RefreshTask(NavigationPanel panel)
    {
        this.panel = panel;
    }

    public void run()
    {
        panel.updateButtonStates();
    }
}
