/*
 * Shows an InfoTip under a text field in a visible frame and checks where it lands: in the frame's
 * layered pane on the popup layer, one pixel below the invoker, centred on it within a pixel, with
 * insets that leave room for an arrow at the top. dispose then takes it out of the layered pane.
 */
package com.nokia.widgets.infotip;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.BorderLayout;
import java.awt.Point;

import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class InfoTipTest {

    @Test
    void shownBelowItsInvokerWithRoomForTheBorderArrowAtTheTop() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = new JFrame();
            JTextField invoker = new JTextField(20);
            frame.add(invoker, BorderLayout.NORTH);
            frame.setSize(400, 200);
            frame.setVisible(true);
            frame.validate();

            InfoTip tip = new InfoTip(invoker, "A tip");
            tip.show();
            JLayeredPane layers = frame.getLayeredPane();
            assertSame(layers, tip.getParent());
            assertEquals(JLayeredPane.POPUP_LAYER.intValue(), JLayeredPane.getLayer(tip));
            // The invoker's height plus 1 in its own coordinates, converted to the layered pane,
            // gives the expected top edge.
            Point below = SwingUtilities.convertPoint(invoker, 0, invoker.getHeight() + 1, layers);
            assertEquals(below.y, tip.getY());
            assertEquals(invoker.getWidth() / 2, SwingUtilities.convertPoint(tip, tip.getWidth() / 2, 0, invoker).x, 1);
            // the invoker stands above: room for the arrow at the top
            assertEquals(8, tip.getInsets().top);
            assertEquals(7, tip.getInsets().bottom);

            tip.dispose();
            assertNull(tip.getParent());
            frame.dispose();
        });
    }
}
