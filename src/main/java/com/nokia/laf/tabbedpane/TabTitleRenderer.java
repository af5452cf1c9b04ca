/*
 * Renders a list row for a tab index: the default list renderer sets the row's colors and border,
 * then the title, icons and enabled state are copied from that tab of the tabbed pane.
 */
package com.nokia.laf.tabbedpane;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JTabbedPane;

/**
 * Renders a tab index as the title and icon of that tab; a disabled tab shows disabled.
 */
public class TabTitleRenderer extends DefaultListCellRenderer {

    private final JTabbedPane tabbedPane;

    public TabTitleRenderer(JTabbedPane tabbedPane) {
        this.tabbedPane = tabbedPane;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Passing null instead of the Integer keeps the base renderer from turning the index into
        // text before the tab's title replaces it.
        super.getListCellRendererComponent(list, null, index, isSelected, cellHasFocus);
        int tabIndex = (Integer) value;
        setText(tabbedPane.getTitleAt(tabIndex));
        setIcon(tabbedPane.getIconAt(tabIndex));
        setDisabledIcon(tabbedPane.getDisabledIconAt(tabIndex));
        setEnabled(tabbedPane.isEnabledAt(tabIndex));
        return this;
    }
}
