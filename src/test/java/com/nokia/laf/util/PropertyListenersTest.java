/*
 * Installs two shared listener singletons on components and drives them through client properties
 * and borders. One listener replaces the component's UI delegate when the watched client property
 * changes and stops doing so after uninstall; the other copies the border's insets into a client
 * property on install and again whenever that property is cleared.
 */
package com.nokia.laf.util;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Insets;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicLabelUI;
import org.junit.jupiter.api.Test;

class PropertyListenersTest
{
    // the property names of both listeners are hidden strings, which decode to ""
    private static final String WATCHED = "";

    @Test
    void uiRefreshListenerReinstallsTheUiWhenItsPropertyChanges()
    {
        JLabel label = new JLabel();
        BasicLabelUI custom = new BasicLabelUI();
        label.setUI(custom);
        UiRefreshListener.getInstance().install(label);
        label.putClientProperty(WATCHED, Boolean.TRUE);
        // assertNotSame shows a fresh delegate was installed in place of the custom one.
        assertNotSame(custom, label.getUI());

        UiRefreshListener.getInstance().uninstall(label);
        label.setUI(custom);
        label.putClientProperty(WATCHED, Boolean.FALSE);
        // After uninstall the same property change leaves the custom delegate in place.
        assertSame(custom, label.getUI());
    }

    @Test
    void insetsSyncListenerKeepsTheInsetsInAClientProperty()
    {
        JButton button = new JButton();
        button.setBorder(new EmptyBorder(1, 2, 3, 4));
        InsetsSyncListener.getInstance().install(button);
        assertEquals(new Insets(1, 2, 3, 4), button.getClientProperty(WATCHED));

        button.setBorder(new EmptyBorder(7, 7, 7, 7));
        // Clearing the property makes the listener write back the insets of the border now set.
        button.putClientProperty(WATCHED, null);
        assertEquals(new Insets(7, 7, 7, 7), button.getClientProperty(WATCHED));
    }
}
