package com.nokia.widgets.buttons;

import javax.swing.JButton;

/**
 * The library's plain action button.
 */
public class ActionButton extends JButton {
    private static final long serialVersionUID = 1L;
}
