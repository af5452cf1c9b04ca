/*
 * Checks the progress bar delegate's fill width for a determinate value, and that a painted string
 * longer than the bar sets the preferred width.
 */
package com.nokia.laf;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StyledProgressBarUITest
{
    @BeforeAll
    static void install() throws Exception
    {
        // the program's look and feel before this one is installed
        UIManager.getLookAndFeel();
        SwingUtilities.invokeAndWait(NokiaLookAndFeel::installLookAndFeel);
    }

    @Test
    void determinateFillFollowsTheValueAndALongStringWidensTheBar() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            // the bar takes its font from the frame
            JFrame frame = new JFrame();
            JProgressBar bar = new JProgressBar(0, 200);
            frame.add(bar);
            StyledProgressBarUI ui = (StyledProgressBarUI) StyledProgressBarUI.createUI(bar);
            bar.setUI(ui);
            bar.setValue(50);
            bar.setSize(120, 15);
            // A value of 50 in the range 0..200 is a quarter, so the fill for the 100-pixel width
            // passed in is 25.
            assertEquals(25, ui.computeFillWidth(bar.getInsets(), 100, 15));

            bar.setStringPainted(true);
            bar.setString("a progress string longer than the bar itself");
            // The expected preferred width is the string's width in the bar's font plus the left
            // and right insets.
            int textWidth = bar.getFontMetrics(bar.getFont()).stringWidth(bar.getString());
            assertEquals(textWidth + bar.getInsets().left + bar.getInsets().right, bar.getPreferredSize().width);
            // The frame is disposed inside the same event-thread task that created it.
            frame.dispose();
        });
    }
}
