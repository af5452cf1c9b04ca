/*
 * Checks on the event dispatch thread that a slider marked read-only through its client property
 * ignores a mouse drag. It also checks that the custom delegate gives it neither a focused key map
 * nor focus traversal keys.
 */
package com.nokia.laf;

import static org.junit.jupiter.api.Assertions.*;

import com.nokia.widgets.util.ComponentChecks;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CustomSliderUITest
{
    @BeforeAll
    static void install() throws Exception
    {
        // the program's look and feel before this one is installed
        UIManager.getLookAndFeel();
        SwingUtilities.invokeAndWait(NokiaLookAndFeel::installLookAndFeel);
    }

    @Test
    void readOnlySliderIgnoresDraggingAndKeys() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            JSlider slider = new JSlider(0, 100, 50);
            slider.putClientProperty(ComponentChecks.READ_ONLY, true);
            // The flag is set before the delegate is installed, so the delegate sees it while
            // installing.
            slider.setUI((CustomSliderUI) CustomSliderUI.createUI(slider));
            slider.setSize(200, slider.getPreferredSize().height);
            // The resize event lets the delegate work out its track and thumb for the new width
            // before the mouse events arrive.
            slider.dispatchEvent(new ComponentEvent(slider, ComponentEvent.COMPONENT_RESIZED));
            // press on the thumb in the middle and drag it to the right end
            int y = slider.getHeight() / 2;
            // x = 100 is the middle of the 200-pixel slider, where the thumb for 50 sits; 195 lies
            // near the right end.
            slider.dispatchEvent(new MouseEvent(slider, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 100, y, 1, false, MouseEvent.BUTTON1));
            slider.dispatchEvent(new MouseEvent(slider, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, 195, y, 1, false, MouseEvent.BUTTON1));
            assertEquals(50, slider.getValue());
            assertNull(SwingUtilities.getUIInputMap(slider, JComponent.WHEN_FOCUSED));
            assertFalse(slider.getFocusTraversalKeysEnabled());
        });
    }
}
