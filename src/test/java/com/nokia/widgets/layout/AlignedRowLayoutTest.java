/*
 * Exercises a row layout that gives its components one shared size, or per-component clamped
 * sizes, and places them side by side with a horizontal gap. Each test sets a panel's size, runs
 * doLayout on the event thread without showing anything, and reads the resulting bounds.
 */
package com.nokia.widgets.layout;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class AlignedRowLayoutTest
{
    /**
     * Fixes the preferred size the layout reads, so the expected bounds follow from the numbers
     * given.
     */
    private static JButton button(int width, int height)
    {
        JButton button = new JButton();
        button.setPreferredSize(new Dimension(width, height));
        return button;
    }

    @Test
    void placesItsComponentsInARowOfOneSize() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            JPanel panel = new JPanel(new AlignedRowLayout());
            JButton narrow = button(40, 20);
            JButton wide = button(90, 26);
            panel.add(narrow);
            // The button is added with ALIGN_RIGHT as its constraint; the checks below only
            // require that both buttons share one row with the gap between them.
            panel.add(wide, AlignedRowLayout.ALIGN_RIGHT);
            panel.setSize(400, 70);
            panel.doLayout();
            // With the default layout both buttons take the widest and the tallest preferred size,
            // 90 by 26, and wide starts 90 + 5 pixels after narrow's x.
            assertEquals(new Dimension(90, 26), narrow.getSize());
            assertEquals(new Dimension(90, 26), wide.getSize());
            assertEquals(narrow.getY(), wide.getY());
            assertEquals(narrow.getX() + 90 + 5, wide.getX());
        });
    }

    @Test
    void sizesAreClampedAndSmallerComponentsCentred() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            // The first dimension acts as the lower bound and the second as the upper. With
            // uniform sizing on, the shared size is the largest preferred size, 200 by 50, clamped
            // down to 100 by 30.
            AlignedRowLayout layout = new AlignedRowLayout(new Dimension(60, 10), new Dimension(100, 30), true);
            JPanel panel = new JPanel(layout);
            JButton small = button(20, 8);
            JButton large = button(200, 50);
            panel.add(small);
            panel.add(large);
            panel.setSize(400, 90);
            panel.doLayout();
            assertEquals(new Dimension(100, 30), small.getSize());

            layout.setUniformSize(false);
            layout.setHorizontalGap(7);
            panel.doLayout();
            // Without uniform sizing each component is clamped on its own: 20 by 8 rises to 60 by
            // 10, and 200 by 50 falls to 100 by 30.
            assertEquals(new Dimension(60, 10), small.getSize());
            assertEquals(new Dimension(100, 30), large.getSize());
            // centred on the highest preferred height of the row
            assertEquals(small.getY() - (50 - 10) / 2, large.getY() - (50 - 30) / 2);
            // The gap of 7 set above now separates the 60-wide clamped small button from large.
            assertEquals(small.getX() + 60 + 7, large.getX());
        });
    }
}
