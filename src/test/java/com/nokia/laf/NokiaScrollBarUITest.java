package com.nokia.laf;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class NokiaScrollBarUITest
{
    @BeforeAll
    static void install() throws Exception
    {
        // the program's look and feel before this one is installed
        UIManager.getLookAndFeel();
        SwingUtilities.invokeAndWait(NokiaLookAndFeel::installLookAndFeel);
    }

    private static void send(Component c, int id, int y)
    {
        c.dispatchEvent(new MouseEvent(c, id, 0, InputEvent.BUTTON1_DOWN_MASK, 8, y, 1, false, MouseEvent.BUTTON1));
    }

    /** Whether the pointer at height y of the bar is over the thumb. */
    private static boolean overThumb(JScrollBar bar, NokiaScrollBarUI ui, int y)
    {
        send(bar, MouseEvent.MOUSE_MOVED, y);
        return ui.thumbHovered;
    }

    @Test
    void thumbFollowsTheModelAndTheButtonsStepIt() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            JScrollBar bar = new JScrollBar(JScrollBar.VERTICAL, 45, 10, 0, 100);
            NokiaScrollBarUI ui = (NokiaScrollBarUI) NokiaScrollBarUI.createUI(bar);
            bar.setUI(ui);
            bar.setSize(17, 200);
            bar.doLayout();
            // 17 pixel buttons leave a 166 pixel track; the thumb is a tenth of it, halfway down the rest
            assertFalse(overThumb(bar, ui, 91));
            assertTrue(overThumb(bar, ui, 92));
            assertTrue(overThumb(bar, ui, 107));
            assertFalse(overThumb(bar, ui, 108));

            // at the end the thumb stays a pixel clear of the increase button
            bar.setValue(90);
            assertFalse(overThumb(bar, ui, 165));
            assertTrue(overThumb(bar, ui, 181));
            assertFalse(overThumb(bar, ui, 182));

            Component increase = bar.getComponentAt(8, 190);
            Component decrease = bar.getComponentAt(8, 5);
            send(decrease, MouseEvent.MOUSE_PRESSED, 8);
            send(decrease, MouseEvent.MOUSE_RELEASED, 8);
            assertEquals(89, bar.getValue());
            assertTrue(overThumb(bar, ui, 165));
            send(increase, MouseEvent.MOUSE_PRESSED, 8);
            send(increase, MouseEvent.MOUSE_RELEASED, 8);
            assertEquals(90, bar.getValue());
        });
    }
}
