/*
 * Tests a scrolling list of buttons. The panel holds an up arrow, a down arrow and a viewport over
 * the list, and shows each arrow only while there is more to scroll in that direction. Each
 * navigation button runs its action when clicked. Changes made on the event thread may settle
 * later, so the first test polls with waitFor instead of asserting at once. The second test checks
 * that an animation icon becomes a child only while the button's animation is enabled.
 */
package com.nokia.widgets.navigation;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class NavigationPanelTest
{
    @Test
    void theDownAndUpButtonsScrollThroughTheListAndAClickRunsTheButtonsAction() throws Exception
    {
        List<String> run = new ArrayList<>();
        List<Component> buttons = new ArrayList<>();
        // One-element arrays let the event-thread lambdas hand objects back to the test thread.
        NavigationPanel[] panel = new NavigationPanel[1];
        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            // Eight buttons, each 40 pixels high, make the list taller than the 220-pixel panel,
            // so there is something to scroll.
            for (int i = 0; i < 8; i++) {
                String name = "item " + i;
                NavigationButton button = new NavigationButton(new AbstractAction() {
                    public void actionPerformed(ActionEvent e) { run.add(name); }
                });
                button.setPreferredSize(new Dimension(80, 40));
                buttons.add(button);
            }
            // laid out but not shown: the sheet's paint stops on its hidden colour key
            panel[0] = new NavigationPanel(buttons);
            // one size from the start: after a pack and a setSize the native window reports the packed size back
            // later, and that resize scrolls the panel to the top and hides its buttons under the test
            panel[0].setPreferredSize(new Dimension(140, 220));
            frame.add(panel[0]);
            frame.pack();
        });
        // The child order is taken as fixed: the up arrow, then the down arrow, then the viewport.
        AbstractButton up = (AbstractButton) panel[0].getComponent(0);
        AbstractButton down = (AbstractButton) panel[0].getComponent(1);
        JViewport viewport = (JViewport) panel[0].getComponent(2);
        // At the top of the list only the down arrow is shown.
        waitFor(() -> down.isVisible() && !up.isVisible());
        // Clicks are made on the event thread, as Swing requires; after one step down the view's y
        // must be past 0.
        SwingUtilities.invokeAndWait(down::doClick);
        waitFor(up::isVisible);
        assertTrue(viewport.getViewPosition().y > 0);

        // Scrolling back up to y 0 hides the up arrow again.
        SwingUtilities.invokeAndWait(up::doClick);
        waitFor(() -> !up.isVisible());
        assertEquals(0, viewport.getViewPosition().y);

        // Clicking the third list button records only its own name, so just that button's action
        // ran.
        SwingUtilities.invokeAndWait(((AbstractButton) buttons.get(2))::doClick);
        assertEquals(List.of("item 2"), run);

        // a list that fits needs no scroll buttons
        SwingUtilities.invokeAndWait(() -> panel[0].setComponentList(buttons.subList(0, 2)));
        waitFor(() -> !down.isVisible() && !up.isVisible());
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    @Test
    void anAnimationIconSetWhileTheAnimationIsDisabledIsNotShownUntilItIsEnabled() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            NavigationButton button = new NavigationButton(new AbstractAction() {
                public void actionPerformed(ActionEvent e) { }
            });
            button.setAnimationEnabled(false);
            int children = button.getComponentCount();
            button.setAnimationIcon(new ImageIcon(new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB)));
            // Only the child count is compared: setting the icon while the animation is disabled
            // adds no child, and enabling it adds exactly one.
            assertEquals(children, button.getComponentCount());
            button.setAnimationEnabled(true);
            assertEquals(children + 1, button.getComponentCount());
        });
    }

    /**
     * Polls the condition on the event thread every 30 ms for up to five seconds, and fails
     * through assertTrue if the condition never holds.
     */
    private static void waitFor(BooleanSupplier condition) throws Exception
    {
        boolean[] met = new boolean[1];
        long end = System.currentTimeMillis() + 5000;
        // The loop ends as soon as the condition is met or the deadline passes; the assertion
        // after it turns a timeout into a failure.
        while (!met[0] && System.currentTimeMillis() < end) {
            SwingUtilities.invokeAndWait(() -> met[0] = condition.getAsBoolean());
            if (!met[0])
                Thread.sleep(30);
        }
        assertTrue(met[0]);
    }
}
