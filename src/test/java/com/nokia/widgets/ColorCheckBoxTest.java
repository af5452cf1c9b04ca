/*
 * Drives a ColorCheckBox through its colour chooser dialog: the swatch icon is painted into an
 * image, then the box is clicked, the test waits for the dialog to show, sets a colour and closes
 * it with the default button or Cancel. Clicks are posted with invokeLater so the test thread
 * stays free to poll for the dialog while the click is handled; every other step runs on the event
 * thread through invokeAndWait. A second box then checks what colour the chooser opens on.
 */
package com.nokia.widgets;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

class ColorCheckBoxTest
{
    /**
     * Polls all open windows up to 200 times at 50 ms intervals, about ten seconds in all, for a
     * showing one that contains the box's chooser, and fails the test if none appears.
     */
    private static JDialog showingDialog(ColorCheckBox box) throws InterruptedException
    {
        for (int i = 0; i < 200; i++)
        {
            for (Window window : Window.getWindows())
            {
                if (window.isShowing() && SwingUtilities.isDescendingFrom(box.getChooser(), window))
                {
                    return (JDialog) window;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no chooser dialog");
    }

    /**
     * Depth-first search of the component tree for a JButton whose text matches exactly; returns
     * null when no button matches.
     */
    private static JButton button(java.awt.Container container, String text)
    {
        for (java.awt.Component child : container.getComponents())
        {
            if (child instanceof JButton && text.equals(((JButton) child).getText()))
            {
                return (JButton) child;
            }
            if (child instanceof java.awt.Container && button((java.awt.Container) child, text) != null)
            {
                return button((java.awt.Container) child, text);
            }
        }
        return null;
    }

    @Test
    void swatchShowsItsColourAndTheChooserSetsIt() throws Exception
    {
        ColorCheckBox box = new ColorCheckBox(Color.RED, "Colour");
        List<Color> seen = new ArrayList<>();
        BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> {
            box.addActionListener(e -> seen.add(box.getColor()));
            box.setIconWidth(30);
            box.getIcon().paintIcon(box, image.createGraphics(), 0, 0);
        });
        // Red at both x 5 and x 28 shows the swatch spans the 30-pixel icon width set above.
        assertEquals(Color.RED.getRGB(), image.getRGB(5, 5));
        assertEquals(Color.RED.getRGB(), image.getRGB(28, 5));

        SwingUtilities.invokeLater(() -> box.doClick(0));
        JDialog chooser = showingDialog(box);
        SwingUtilities.invokeAndWait(() -> {
            box.getChooser().setColor(Color.BLUE);
            // The dialog's default button accepts the colour set in the chooser.
            chooser.getRootPane().getDefaultButton().doClick(0);
        });
        // An empty task flushes events queued while the dialog closed before the colour is read.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(Color.BLUE, box.getColor());
        // the box's own listeners hear of the click once the colour is chosen
        assertEquals(List.of(Color.BLUE), seen);

        SwingUtilities.invokeLater(() -> box.doClick(0));
        JDialog again = showingDialog(box);
        SwingUtilities.invokeAndWait(() -> {
            box.getChooser().setColor(Color.GREEN);
            button(again, UIManager.getString("ColorChooser.cancelText")).doClick(0);
        });
        SwingUtilities.invokeAndWait(() -> { });
        // Cancel keeps blue even though green had been set in the chooser.
        assertEquals(Color.BLUE, box.getColor());

        // another box opens the shared chooser on its own colour
        ColorCheckBox other = new ColorCheckBox(Color.YELLOW, "Other");
        SwingUtilities.invokeLater(() -> other.doClick(0));
        JDialog third = showingDialog(other);
        Color[] shown = new Color[1];
        SwingUtilities.invokeAndWait(() -> {
            shown[0] = other.getChooser().getColor();
            button(third, UIManager.getString("ColorChooser.cancelText")).doClick(0);
        });
        assertEquals(Color.YELLOW, shown[0]);
    }
}
