/*
 * Shows a Balloon pointing at a label in a frame and inspects the BalloonDialog it places in the
 * frame's popup layer. The dialog is an internal frame whose BalloonInternalFrameUI supplies a
 * north pane holding the title label and a close button, while the content pane holds the text and
 * a hyperlink named after the action set on the balloon. The test waits for the fade to bring
 * alpha to 1 before clicking close, which removes the dialog from its parent and hides it. A
 * second test builds a dialog directly with no title.
 */
package com.nokia.widgets.balloon;

import static com.nokia.widgets.slidingpanel.SlidingPanelTest.waitFor;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicInternalFrameUI;

import org.junit.jupiter.api.Test;

import com.nokia.widgets.hyperlink.ActionHyperlink;

class BalloonTest {

    @Test
    void aBalloonWithTitleAndTextPointsAtItsComponentFadesInAndItsCloseButtonDismissesIt() throws Exception {
        BalloonDialog[] dialog = new BalloonDialog[1];
        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            JLabel step = new JLabel("Step 2");
            step.setPreferredSize(new Dimension(300, 200));
            frame.add(step, BorderLayout.SOUTH);
            frame.pack();
            Balloon balloon = new Balloon(step, frame, "The step failed", "Step 2", 2);
            balloon.setAction(new AbstractAction("Retry") {
                @Override
                public void actionPerformed(ActionEvent e) {
                }
            });
            balloon.showPopup();

            Component[] popups = frame.getLayeredPane().getComponentsInLayer(JLayeredPane.POPUP_LAYER);
            assertEquals(1, popups.length);
            dialog[0] = (BalloonDialog) popups[0];
            assertTrue(dialog[0].isVisible());
            assertInstanceOf(BalloonInternalFrameUI.class, dialog[0].getUI());
            // the title, drawn by the delegate beside its close button; the text and the link below
            JComponent titlePanel = ((BasicInternalFrameUI) dialog[0].getUI()).getNorthPane();
            assertEquals("Step 2", ((JLabel) titlePanel.getComponent(0)).getText());
            assertEquals("The step failed", ((JLabel) dialog[0].getContentPane().getComponent(0)).getText());
            assertEquals("Retry", ((ActionHyperlink) dialog[0].getContentPane().getComponent(1)).getText());
            // the arrow above the balloon points at the middle of the lower edge of the component
            assertEquals(11, dialog[0].getInsets().top);
            Point tip = SwingUtilities.convertPoint(dialog[0], dialog[0].getArrowTip(), step);
            assertEquals(new Point(150, 200), tip);
        });
        // The fade brings alpha to exactly 1.0f, which the test polls for before closing.
        waitFor(() -> dialog[0].alpha == 1.0f);
        SwingUtilities.invokeAndWait(() -> {
            JComponent titlePanel = ((BasicInternalFrameUI) dialog[0].getUI()).getNorthPane();
            ((JButton) titlePanel.getComponent(1)).doClick(0);
            assertNull(dialog[0].getParent());
            assertFalse(dialog[0].isVisible());
            frame.dispose();
        });
    }

    @Test
    void withoutATitleTheTextTakesItsPlace() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            BalloonDialog dialog = new BalloonDialog(null, "Only text", null, 0);
            JComponent titlePanel = ((BasicInternalFrameUI) dialog.getUI()).getNorthPane();
            // With a null title the text fills the title label and the content pane holds no
            // components.
            assertEquals("Only text", ((JLabel) titlePanel.getComponent(0)).getText());
            assertEquals(0, dialog.getContentPane().getComponentCount());
            // the arrow below the balloon, near its left edge
            assertEquals(11, dialog.getInsets().bottom);
        });
    }
}
