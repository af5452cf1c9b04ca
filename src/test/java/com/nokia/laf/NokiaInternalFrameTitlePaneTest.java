/*
 * Checks how the internal frame title pane places its buttons in both component orientations.
 * layOut builds a 300x200 frame that is closable, resizable, maximizable and iconifiable, and
 * installs the base internal frame delegate on it. It then takes that delegate's north pane, sizes
 * it to 300 pixels wide at its preferred height and lays it out. boundsOf finds a button by its
 * icon and fails the test if none matches.
 */
package com.nokia.laf;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Rectangle;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class NokiaInternalFrameTitlePaneTest
{
    @BeforeAll
    static void install() throws Exception
    {
        // the program's look and feel before this one is installed
        UIManager.getLookAndFeel();
        SwingUtilities.invokeAndWait(NokiaLookAndFeel::installLookAndFeel);
    }

    private static Rectangle boundsOf(NokiaInternalFrameTitlePane pane, String iconKey)
    {
        Icon icon = UIManager.getIcon(iconKey);
        for (Component c : pane.getComponents()) {
            // Comparing with == means the button must hold the very icon instance that UIManager
            // returns for the key.
            if (c instanceof AbstractButton && ((AbstractButton) c).getIcon() == icon) {
                return c.getBounds();
            }
        }
        throw new AssertionError(iconKey);
    }

    private static NokiaInternalFrameTitlePane layOut(ComponentOrientation orientation)
    {
        JInternalFrame frame = new JInternalFrame("Report", true, true, true, true);
        frame.setComponentOrientation(orientation);
        frame.setSize(300, 200);
        BaseInternalFrameUI ui = new BaseInternalFrameUI(frame);
        frame.setUI(ui);
        NokiaInternalFrameTitlePane pane = (NokiaInternalFrameTitlePane) ui.getNorthPane();
        pane.setSize(300, pane.getPreferredSize().height);
        // The pane is never shown, so doLayout is called directly to place the buttons.
        pane.doLayout();
        return pane;
    }

    @Test
    void buttonsStandRightToLeftAfterTheTitle() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            NokiaInternalFrameTitlePane pane = layOut(ComponentOrientation.LEFT_TO_RIGHT);
            Rectangle close = boundsOf(pane, "InternalFrame.closeIcon");
            Rectangle maximize = boundsOf(pane, "InternalFrame.maximizeIcon");
            Rectangle iconify = boundsOf(pane, "InternalFrame.iconifyIcon");
            // Left to right, close ends 3 pixels short of the 300-pixel edge, at 297. Each
            // following button ends 2 pixels before the previous one starts; for example, if close
            // starts at 281, maximize ends at 279.
            assertEquals(300 - 3, close.x + close.width);
            assertEquals(close.x - 2, maximize.x + maximize.width);
            assertEquals(maximize.x - 2, iconify.x + iconify.width);
        });
    }

    @Test
    void rightToLeftFrameHasItsButtonsOnTheLeft() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            NokiaInternalFrameTitlePane pane = layOut(ComponentOrientation.RIGHT_TO_LEFT);
            Rectangle close = boundsOf(pane, "InternalFrame.closeIcon");
            Rectangle iconify = boundsOf(pane, "InternalFrame.iconifyIcon");
            // Right to left, the order is mirrored: close starts 3 pixels in from the left, and
            // iconify lies further right.
            assertEquals(3, close.x);
            assertTrue(iconify.x > close.x);
        });
    }
}
