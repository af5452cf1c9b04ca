/*
 * Checks that SegmentedButtonPanel makes its toggle buttons exclusive, lays them out edge to edge
 * in one row filling the panel's width, passes setEnabled on to each button, and reports rollover
 * of the button after a given one. A removed button leaves both the layout and the selection
 * group. A panel built with false as second argument leaves the buttons independent of each other.
 */
package com.nokia.widgets.tabbutton;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class SegmentedButtonPanelTest
{
    @Test
    void keepsOneSegmentSelected() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            JToggleButton day = new JToggleButton("Day");
            JToggleButton week = new JToggleButton("Week");
            JToggleButton month = new JToggleButton("Month");
            SegmentedButtonPanel panel = new SegmentedButtonPanel(List.of(day, week, month));
            // doClick(0) presses and releases without the usual visible pause, which keeps the
            // test on the event thread short.
            day.doClick(0);
            week.doClick(0);
            assertFalse(day.isSelected());
            assertTrue(week.isSelected());

            // the segments adjoin in one row
            panel.setSize(panel.getPreferredSize());
            panel.doLayout();
            // At its preferred size, each button's right edge is expected to be the next button's
            // x, and the last one ends at the panel's right edge, so there are neither gaps nor
            // overlaps.
            assertEquals(day.getX() + day.getWidth(), week.getX());
            assertEquals(week.getX() + week.getWidth(), month.getX());
            assertEquals(panel.getWidth(), month.getX() + month.getWidth());
        });
    }

    @Test
    void segmentsRemovedOrWithoutGroup() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            JToggleButton day = new JToggleButton("Day");
            JToggleButton week = new JToggleButton("Week");
            SegmentedButtonPanel panel = new SegmentedButtonPanel(List.of(day, week));
            // Week follows day, so day reports the next button as in rollover. Week is the last
            // button, so it has no next one to report.
            week.getModel().setRollover(true);
            assertTrue(panel.isNextRollover(day));
            assertFalse(panel.isNextRollover(week));

            panel.setEnabled(false);
            assertFalse(day.isEnabled());
            assertFalse(week.isEnabled());
            panel.setEnabled(true);

            // After removal one child is left, and clicking week no longer deselects day, so the
            // button has left the group as well as the panel.
            panel.removeButton(week);
            assertEquals(1, panel.getComponentCount());
            day.doClick(0);
            week.doClick(0);
            assertTrue(day.isSelected());

            JToggleButton bold = new JToggleButton("Bold");
            JToggleButton italic = new JToggleButton("Italic");
            // With false, both buttons stay selected after both clicks, so no exclusive group is
            // formed.
            new SegmentedButtonPanel(List.of(bold, italic), false);
            bold.doClick(0);
            italic.doClick(0);
            assertTrue(bold.isSelected() && italic.isSelected());
        });
    }
}
