/*
 * Shows an ApprovalBar in a frame and checks its button wiring and visibility. The bar starts
 * hidden; enableButtons makes its primary button the root pane's default button and shows the bar,
 * whose active state is awaited with the polling helper from SlidingPanelTest, and disableButtons
 * disables both buttons and hides the bar again. Both buttons report to the single listener given
 * to the constructor.
 */
package com.nokia.widgets.approvalbar;

import static com.nokia.widgets.slidingpanel.SlidingPanelTest.waitFor;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ApprovalBarTest {

    @Test
    void buttonsTellTheListenerEscapePressesTheSecondaryAndEnableButtonsShowsTheBar() throws Exception {
        List<Object> pressed = new CopyOnWriteArrayList<>();
        ApprovalBar[] bar = new ApprovalBar[1];
        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            bar[0] = new ApprovalBar(e -> pressed.add(e.getSource()), "Apply", KeyEvent.VK_A, "Cancel");
            frame.add(bar[0], BorderLayout.SOUTH);
            frame.setSize(400, 200);
            frame.setVisible(true);
            assertFalse(bar[0].isVisible());
            bar[0].enableButtons();
            assertSame(bar[0].getPrimaryButton(), frame.getRootPane().getDefaultButton());
        });
        // The wait runs off the event thread so the bar can reach its active state while the test
        // polls.
        waitFor(() -> bar[0].isActiveState());
        SwingUtilities.invokeAndWait(() -> {
            assertEquals("Apply", bar[0].getPrimaryButton().getText());
            assertEquals(KeyEvent.VK_A, bar[0].getPrimaryButton().getMnemonic());
            bar[0].getPrimaryButton().doClick(0);
            // An Escape press dispatched to the primary button fires the secondary button, so the
            // listener records primary then secondary.
            bar[0].getPrimaryButton().dispatchEvent(new KeyEvent(bar[0].getPrimaryButton(), KeyEvent.KEY_PRESSED,
                    System.currentTimeMillis(), 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
            assertEquals(List.of(bar[0].getPrimaryButton(), bar[0].getSecondaryButton()), pressed);

            bar[0].disableButtons();
            assertFalse(bar[0].getPrimaryButton().isEnabled());
            assertFalse(bar[0].getSecondaryButton().isEnabled());
        });
        waitFor(() -> !bar[0].isVisible());
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    @Test
    void aSecondaryMnemonicTakesThePlaceOfEscape() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ApprovalBar bar = new ApprovalBar(e -> { }, "Apply", KeyEvent.VK_A, "Discard", KeyEvent.VK_D);
            assertEquals(KeyEvent.VK_D, bar.getSecondaryButton().getMnemonic());
            // Given a mnemonic, the secondary button has an empty action map, so no Escape action
            // is registered on it.
            assertEquals(0, bar.getSecondaryButton().getActionMap().size());
        });
    }
}
