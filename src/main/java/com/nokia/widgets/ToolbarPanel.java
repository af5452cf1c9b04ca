package com.nokia.widgets;

import javax.swing.JPanel;

/**
 * A panel that holds a row of tool-bar items; menus placed in it are drawn transparent over its background.
 */
public class ToolbarPanel extends JPanel {
}
