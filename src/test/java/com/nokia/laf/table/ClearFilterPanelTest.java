/*
 * Checks that ClearFilterPanel holds one auxiliary component at a time: setting a new one removes
 * the old one from the panel.
 */
package com.nokia.laf.table;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ClearFilterPanelTest
{
    @Test
    void aNewAuxiliaryComponentReplacesTheOldOne() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            ClearFilterPanel panel = new ClearFilterPanel();
            JLabel first = new JLabel("first");
            JButton second = new JButton("second");
            panel.setAuxiliaryComponent(first);
            panel.setAuxiliaryComponent(second);
            assertNull(first.getParent());
            assertSame(panel, second.getParent());
            // Null clears the slot rather than being rejected, leaving the panel with no children
            // at all.
            panel.setAuxiliaryComponent(null);
            assertEquals(0, panel.getComponentCount());
        });
    }
}
