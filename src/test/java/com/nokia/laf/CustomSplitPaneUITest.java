/*
 * Checks on the event dispatch thread that the custom split pane delegate installs its own divider
 * and lays the two one-touch buttons out beside the grip. It also checks that the buttons move the
 * divider to either end and back.
 */
package com.nokia.laf;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CustomSplitPaneUITest
{
    @BeforeAll
    static void install() throws Exception
    {
        // the program's look and feel before this one is installed
        UIManager.getLookAndFeel();
        SwingUtilities.invokeAndWait(NokiaLookAndFeel::installLookAndFeel);
    }

    @Test
    void oneTouchButtonsBesideTheGripMoveTheDivider() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JPanel(), new JPanel());
            split.setUI((BasicSplitPaneUI) CustomSplitPaneUI.createUI(split));
            split.setOneTouchExpandable(true);
            split.setSize(300, 200);
            split.setDividerLocation(150);
            // Layout applies the size and location before the divider and its buttons are
            // measured.
            split.doLayout();
            BasicSplitPaneDivider divider = ((BasicSplitPaneUI) split.getUI()).getDivider();
            assertTrue(divider instanceof NokiaSplitPaneDivider);
            divider.doLayout();

            // the two buttons stand one above the other, below the middle of the divider where the grip is
            JButton left = (JButton) divider.getComponent(0);
            JButton right = (JButton) divider.getComponent(1);
            Rectangle leftBounds = left.getBounds();
            Rectangle rightBounds = right.getBounds();
            // The upper button's top sits 14 pixels below the divider's vertical middle.
            assertEquals(divider.getHeight() / 2 + 14, leftBounds.y);
            assertEquals(leftBounds.y + leftBounds.height, rightBounds.y);
            assertEquals(leftBounds.x, rightBounds.x);
            assertTrue(leftBounds.x >= 0 && leftBounds.x + leftBounds.width <= divider.getWidth());

            left.doClick();
            split.doLayout();
            // The left button collapses the divider onto the left inset.
            assertEquals(split.getInsets().left, split.getDividerLocation());
            right.doClick();
            split.doLayout();
            // From the left end the right button restores the location held before, 150.
            assertEquals(150, split.getDividerLocation());
            right.doClick();
            // A second right click sends the divider to the far end: the width, 300, less the
            // right inset and the divider's own width.
            assertEquals(300 - split.getInsets().right - divider.getWidth(), split.getDividerLocation());
        });
    }
}
