/*
 * Checks HeaderPanel on the event thread: its first child is the title label, the close button
 * reports clicks to listeners added to it, and layout and painting match fixed pixel positions.
 */
package com.nokia.widgets;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class HeaderPanelTest
{
    @Test
    void titleAndCloseButtonThatTellsItsListener() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            HeaderPanel header = new HeaderPanel("Title");
            assertEquals("Title", ((JLabel) header.getComponent(0)).getText());
            AtomicInteger closed = new AtomicInteger();
            header.getCloseButton().addActionListener(e -> closed.incrementAndGet());
            header.getCloseButton().doClick(0);
            assertEquals(1, closed.get());

            header.setSize(300, 80);
            header.doLayout();
            // In a 300-pixel-wide header the close button's right edge lands at 294, a 6-pixel
            // right margin, with the title placed to its left.
            assertEquals(300 - 6, header.getCloseButton().getX() + header.getCloseButton().getWidth());
            assertTrue(header.getComponent(0).getX() < header.getComponent(1).getX());

            // a band from white at the top to light grey 24 pixels down
            BufferedImage image = new BufferedImage(300, 80, BufferedImage.TYPE_INT_RGB);
            header.paint(image.createGraphics());
            assertEquals(Color.WHITE.getRGB(), image.getRGB(2, 0));
            // Row 23 is the last row of the band, so its red channel is 231 within a tolerance of
            // 2.
            assertEquals(231, new Color(image.getRGB(2, 23)).getRed(), 2);
        });
    }
}
