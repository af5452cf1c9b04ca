package com.nokia.widgets.balloon;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicInternalFrameUI;

import org.junit.jupiter.api.Test;

class BalloonTest {

    @Test
    void withoutATitleTheTextTakesItsPlace() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            BalloonDialog dialog = new BalloonDialog(null, "Only text", null, 0);
            JComponent titlePanel = ((BasicInternalFrameUI) dialog.getUI()).getNorthPane();
            assertEquals("Only text", ((JLabel) titlePanel.getComponent(0)).getText());
            assertEquals(0, dialog.getContentPane().getComponentCount());
            // the arrow below the balloon, near its left edge
            assertEquals(11, dialog.getInsets().bottom);
        });
    }
}
