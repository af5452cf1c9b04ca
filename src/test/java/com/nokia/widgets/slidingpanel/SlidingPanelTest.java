/*
 * Tests a panel that slides open and shut by animating its height and tells its listeners each
 * state change, with itself as the event source. Both tests add the panel to the top of a shown
 * frame, expand and collapse it, and poll with waitFor until each animation ends. waitFor is
 * public and static so that other test classes can reuse it.
 */
package com.nokia.widgets.slidingpanel;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

public class SlidingPanelTest {

    /** Polls the condition on the event thread until it holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        boolean[] met = new boolean[1];
        while (System.currentTimeMillis() < end) {
            // The condition is read on the event thread, and the one-element array carries the
            // result back to the polling thread.
            SwingUtilities.invokeAndWait(() -> met[0] = condition.getAsBoolean());
            if (met[0]) {
                return;
            }
            // A 5 ms sleep between checks leaves the event thread free to run the animation.
            Thread.sleep(5);
        }
        // Reached only when the ten-second deadline passes without the condition holding.
        fail("condition not met in time");
    }

    @Test
    void expandAndCollapseAnimateTheHeightAndTellTheListenersEachState() throws Exception {
        SlidingPanel panel = new SlidingPanel();
        List<Integer> states = new CopyOnWriteArrayList<>();
        Set<Integer> heights = new HashSet<>();
        JFrame[] frame = new JFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            JLabel content = new JLabel("content");
            content.setPreferredSize(new Dimension(120, 60));
            panel.add(content);
            panel.addListener(event -> {
                // Every event must name the panel as its source.
                assertSame(panel, event.getSource());
                states.add(event.getState());
            });
            frame[0] = new JFrame();
            frame[0].add(panel, BorderLayout.NORTH);
            frame[0].setSize(300, 200);
            frame[0].setVisible(true);
            // added to a showing frame, the panel starts closed
            assertFalse(panel.isVisible());
            // Closed means a zero preferred height as well as hidden.
            assertEquals(0, panel.getPreferredSize().height);
            panel.expand();
        });
        // Each poll samples the current height, so the set collects the distinct heights the
        // animation passes through.
        waitFor(() -> {
            heights.add(panel.getHeight());
            return panel.isExpanded();
        });
        SwingUtilities.invokeAndWait(() -> {
            // Expanding reports state 3 and then state 1, in that order.
            assertEquals(List.of(3, 1), states);
            assertTrue(panel.isVisible());
            // The panel opens to at least the 60-pixel height of its content.
            assertTrue(panel.getHeight() >= 60);
            // grown step by step
            assertTrue(heights.size() > 5, heights::toString);
            // Cleared so that the next check sees only the states reported by collapse.
            states.clear();
            panel.collapse();
            // isExpanded turns false right after collapse is called, before the animation ends.
            assertFalse(panel.isExpanded());
        });
        // The collapse is over once the panel is hidden.
        waitFor(() -> !panel.isVisible());
        SwingUtilities.invokeAndWait(() -> {
            // Collapsing reports state 2 and then state 0, and the height ends at 0.
            assertEquals(List.of(2, 0), states);
            assertEquals(0, panel.getHeight());
            frame[0].dispose();
        });
    }

    @Test
    void aPreferredSizeSetBeforeAddingIsTheHeightItOpensToAndIsRestoredWhenRemoved() throws Exception {
        SlidingPanel panel = new SlidingPanel();
        JFrame[] frame = new JFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            JLabel content = new JLabel("content");
            content.setPreferredSize(new Dimension(120, 60));
            panel.add(content);
            // A preferred height of 100, set before adding, is larger than the content's 60.
            panel.setPreferredSize(new Dimension(150, 100));
            frame[0] = new JFrame();
            frame[0].add(panel, BorderLayout.NORTH);
            frame[0].setSize(300, 300);
            frame[0].setVisible(true);
            panel.expand();
        });
        waitFor(panel::isExpanded);
        SwingUtilities.invokeAndWait(() -> {
            // The panel opens to the preferred 100 pixels rather than the content height.
            assertEquals(100, panel.getHeight());
            panel.collapse();
        });
        waitFor(() -> !panel.isVisible());
        SwingUtilities.invokeAndWait(() -> {
            // taken out closed, the panel gets its own size back
            frame[0].remove(panel);
            // The 150 by 100 preferred size set before adding is returned once the panel is
            // removed.
            assertEquals(new Dimension(150, 100), panel.getPreferredSize());
            frame[0].dispose();
        });
    }
}
