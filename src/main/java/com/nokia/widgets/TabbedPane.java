package com.nokia.widgets;

import javax.swing.JTabbedPane;

/**
 * The library's tabbed pane.
 */
public class TabbedPane extends JTabbedPane {
    private static final long serialVersionUID = 1L;
}
