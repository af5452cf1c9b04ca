/*
 * Builds a ButtonGroupPanel from three button groups, the middle one null, on the event thread,
 * then checks how its buttons are indexed and laid out.
 */
package com.nokia.widgets;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ButtonGroupPanelTest
{
    @Test
    void groupsAreLaidOutAndButtonsFoundByIndex() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            JButton help = new JButton("Help");
            JButton ok = new JButton("OK");
            JButton cancel = new JButton("Cancel");
            ButtonGroupPanel panel = new ButtonGroupPanel(new AbstractButton[] { help }, null,
                    new AbstractButton[] { ok, cancel });
            // The label is inserted ahead of every button, yet getButton indexes skip it and
            // follow group order.
            panel.add(new JLabel("Note"), 0);

            // only buttons count
            assertSame(help, panel.getButton(0));
            assertSame(ok, panel.getButton(1));
            assertSame(cancel, panel.getButton(2));
            // Index 3 is past the three buttons and yields null rather than throwing.
            assertNull(panel.getButton(3));

            panel.setSize(500, 80);
            panel.doLayout();
            // After layout all three buttons share one size, at least as wide as the widest
            // preferred width, and sit left to right without overlap.
            assertEquals(help.getSize(), ok.getSize());
            assertEquals(help.getSize(), cancel.getSize());
            assertTrue(help.getWidth() >= cancel.getPreferredSize().width);
            assertTrue(ok.getX() >= help.getX() + help.getWidth());
        });
    }
}
