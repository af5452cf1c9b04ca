/*
 * Checks a notification shown inside a window's layered pane. It must sit 16 pixels in from the
 * pane's bottom-right corner and be removed after its dismiss delay. It carries a link that runs a
 * given action and a close button that removes it. The timed removal is awaited with the polling
 * helper from SlidingPanelTest.
 */
package com.nokia.widgets.notification;

import static com.nokia.widgets.slidingpanel.SlidingPanelTest.waitFor;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.nokia.widgets.hyperlink.ActionHyperlink;

class NotificationFrameTest {

    @Test
    void appearsAtTheBottomRightOfTheAnchorsLayeredPaneAndGoesAfterItsDismissDelay() throws Exception {
        // The array hands the notification from the event-thread setup to the later poll on the
        // test thread.
        NotificationFrame[] notification = new NotificationFrame[1];
        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            JLabel anchor = new JLabel("anchor");
            frame.add(anchor);
            // The frame is shown and validated first, so its layered pane has a real size for the
            // position checks.
            frame.setSize(500, 400);
            frame.setVisible(true);
            frame.validate();
            notification[0] = new NotificationFrame(anchor, "Saved", "All files were saved");
            notification[0].setDismissDelay(300); // shorter than the fade-in
            notification[0].setVisible(true);
            JLayeredPane pane = frame.getLayeredPane();
            // The notification's parent is the anchor frame's layered pane, not a window of its
            // own.
            assertSame(pane, notification[0].getParent());
            assertTrue(notification[0].isVisible());
            // The right edge and the bottom edge each end 16 pixels in from the pane's edges.
            assertEquals(pane.getWidth() - 16, notification[0].getX() + notification[0].getWidth());
            assertEquals(pane.getHeight() - 16, notification[0].getY() + notification[0].getHeight());
        });
        // Gone means both detached from the pane and no longer visible.
        waitFor(() -> notification[0].getParent() == null && !notification[0].isVisible());
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    @Test
    void theLinkRunsTheActionAndTheCloseButtonRemovesTheFrame() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // not shown, so that the clicks paint nothing: the frame's colours are under a hidden key
            JFrame frame = new JFrame();
            AtomicInteger runs = new AtomicInteger();
            // The action's name, Open, becomes the link text checked below.
            NotificationFrame notification = new NotificationFrame(frame, "Saved", "All files were saved",
                    NotificationFrame.POSITION_MODE_ONE, new AbstractAction("Open") {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            runs.incrementAndGet();
                        }
                    });
            notification.setVisible(true);
            // The child indices are taken as fixed: 3 is the link and 1 is the close button.
            ActionHyperlink link = (ActionHyperlink) notification.getContentPane().getComponent(3);
            assertEquals("Open", link.getText());
            // doClick(0) presses the link with no press delay, so the action has run by the next
            // line.
            link.doClick(0);
            assertEquals(1, runs.get());

            ((JButton) notification.getContentPane().getComponent(1)).doClick(0);
            // The close button detaches and hides the notification at once, without waiting for
            // any delay.
            assertNull(notification.getParent());
            assertFalse(notification.isVisible());
            frame.dispose();
        });
    }
}
