package com.nokia.widgets.navigation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Scrolls the navigation panel up to the previous component when its up button is pressed.
 */
class UpButtonHandler implements ActionListener
{
    private final NavigationPanel panel;

    UpButtonHandler(NavigationPanel panel)
    {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent event)
    {
        panel.scrollToPreviousComponent();
    }
}
