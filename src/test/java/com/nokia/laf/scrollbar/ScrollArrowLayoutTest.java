/*
 * Checks ScrollArrowLayout, which adds up and down arrow buttons below the vertical scroll bar
 * when the view implements Speedometer. The arrows scroll by the step the view gives, and they are
 * hidden or dropped when the layout is disabled or the view changes. Gauge is the view: 500 pixels
 * tall so that it scrolls, with a fixed step of 40 and tooltips that let the test find each
 * button. All of it runs on the event dispatch thread after the look and feel is installed.
 */
package com.nokia.laf.scrollbar;

import static org.junit.jupiter.api.Assertions.*;

import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.widgets.Speedometer;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ScrollArrowLayoutTest
{
    @BeforeAll
    static void install() throws Exception
    {
        // the program's look and feel before this one is installed
        UIManager.getLookAndFeel();
        SwingUtilities.invokeAndWait(NokiaLookAndFeel::installLookAndFeel);
    }

    /** A tall view that scrolls forty pixels an arrow. */
    static class Gauge extends JPanel implements Speedometer
    {
        Gauge()
        {
            setPreferredSize(new Dimension(100, 500));
        }

        /**
         * The same step for every visible area and direction.
         */
        public int stepFor(Rectangle visibleRect, int direction)
        {
            return 40;
        }

        public String tooltipFor(int direction)
        {
            // A negative direction is up and anything else down; arrow finds the buttons by these
            // strings.
            return direction < 0 ? "up" : "down";
        }
    }

    /**
     * Finds an arrow among the scroll pane's direct children by its tooltip, or returns null when
     * none matches.
     */
    private static JButton arrow(JScrollPane scroll, String tooltip)
    {
        for (Component c : scroll.getComponents()) {
            if (c instanceof JButton && tooltip.equals(((JButton) c).getToolTipText())) {
                return (JButton) c;
            }
        }
        return null;
    }

    @Test
    void viewThatAsksForArrowsGetsThemBelowTheScrollBar() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            JScrollPane scroll = new JScrollPane(new Gauge());
            ScrollArrowLayout layout = new ScrollArrowLayout();
            // Enabled before the layout is installed and run.
            layout.setEnabled(true);
            scroll.setLayout(layout);
            scroll.setSize(150, 200);
            scroll.doLayout();

            JButton up = arrow(scroll, "up");
            JButton down = arrow(scroll, "down");
            Rectangle bar = scroll.getVerticalScrollBar().getBounds();
            // Each arrow is 12 high and as wide as the bar, stacked directly under it with up
            // first.
            assertEquals(new Rectangle(bar.x, bar.y + bar.height, bar.width, 12), up.getBounds());
            assertEquals(new Rectangle(bar.x, bar.y + bar.height + 12, bar.width, 12), down.getBounds());

            down.doClick();
            // One click moves the view down by the step of 40.
            assertEquals(40, scroll.getViewport().getViewPosition().y);
            for (int i = 0; i < 20; i++) {
                down.doClick();
            }
            // Twenty more clicks would ask for 840 pixels, past the end, so the position stops at
            // the view height of 500 less the viewport height.
            int bottom = 500 - scroll.getViewport().getHeight();
            assertEquals(bottom, scroll.getViewport().getViewPosition().y);
            up.doClick();
            // Up moves back one step from the bottom.
            assertEquals(bottom - 40, scroll.getViewport().getViewPosition().y);

            // turned off, the arrows leave the scroll bar
            layout.setEnabled(false);
            scroll.doLayout();
            // Disabled, the arrows are laid out with no width.
            assertEquals(0, up.getWidth());
            assertEquals(0, down.getWidth());

            // another view takes the arrows away
            scroll.setViewportView(new JPanel());
            scroll.doLayout();
            // A plain panel is no Speedometer, and after layout no up arrow is found.
            assertNull(arrow(scroll, "up"));
        });
    }
}
