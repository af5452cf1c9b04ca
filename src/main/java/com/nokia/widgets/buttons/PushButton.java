package com.nokia.widgets.buttons;

import javax.swing.JButton;

/**
 * The library's push button, as the approval bar shows it.
 */
public class PushButton extends JButton {
    private static final long serialVersionUID = 1L;
}
