package com.nokia.widgets;

import javax.swing.JComboBox;

/**
 * The library's combo box.
 */
public class PComboBox extends JComboBox<Object> {
    private static final long serialVersionUID = 1L;
}
