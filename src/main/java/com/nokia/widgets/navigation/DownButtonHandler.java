package com.nokia.widgets.navigation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Scrolls the navigation panel down to the next component when its down button is pressed.
 */
class DownButtonHandler implements ActionListener
{
    private final NavigationPanel panel;

    DownButtonHandler(NavigationPanel panel)
    {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent event)
    {
        panel.scrollToNextComponent();
    }
}
