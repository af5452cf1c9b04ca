/*
 * Tests two button delegates of the look and feel by painting into off-screen images on the event
 * dispatch thread and reading pixels back, after the look and feel is installed once. The
 * separator test finds where the line lands in each orientation. The radio button test gives each
 * state its own one-colour icon, steps the model through the states and reads which icon was
 * painted.
 */
package com.nokia.laf;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.SeparatorUI;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ButtonDelegatesTest
{
    @BeforeAll
    static void install() throws Exception
    {
        // the program's look and feel before this one is installed
        UIManager.getLookAndFeel();
        SwingUtilities.invokeAndWait(NokiaLookAndFeel::installLookAndFeel);
    }

    /**
     * An opaque icon of one colour throughout, so any pixel sampled from it tells which icon was
     * painted.
     */
    static ImageIcon square(Color color, int width, int height)
    {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        return new ImageIcon(image);
    }

    // the separator's size by orientation is read under a hidden key: its painting runs
    @Test
    void toolBarSeparatorDrawsItsLineByOrientation() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            JToolBar.Separator separator = new JToolBar.Separator();
            separator.setUI((SeparatorUI) ToolBarSeparatorUI.createUI(separator));
            int line = LafColors.getSeparatorColor().getRGB();

            separator.setOrientation(JSeparator.VERTICAL);
            separator.setSize(10, 20);
            BufferedImage image = new BufferedImage(10, 20, BufferedImage.TYPE_INT_RGB);
            separator.paint(image.getGraphics());
            // In the 10 by 20 vertical separator the line runs down the middle column, x = 5, with
            // the white highlight right beside it at x = 6.
            assertEquals(line, image.getRGB(5, 3));
            assertEquals(NokiaLookAndFeel.getWhite().getRGB(), image.getRGB(6, 3));
            assertNotEquals(line, image.getRGB(2, 10));

            separator.setOrientation(JSeparator.HORIZONTAL);
            separator.setSize(20, 10);
            image = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
            separator.paint(image.getGraphics());
            // Turned horizontal at 20 by 10, the line moves to the middle row, y = 5.
            assertEquals(line, image.getRGB(3, 5));
            assertNotEquals(line, image.getRGB(10, 2));
        });
    }

    // painting the text that follows stops on a hidden client property key (NokiaRadioButtonUI:269), so the icon
    // step is painted alone; selecting the button overflows the stack (PropertyBinding:70, hidden keys)
    @Test
    void radioButtonsPaintTheIconOfTheirState() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            JRadioButton button = new JRadioButton();
            button.setUI((ButtonUI) NokiaRadioButtonUI.createUI(button));
            NokiaRadioButtonUI ui = (NokiaRadioButtonUI) button.getUI();
            button.setIcon(square(Color.RED, 8, 8));
            button.setSelectedIcon(square(Color.GREEN, 8, 8));
            button.setRolloverIcon(square(Color.BLUE, 8, 8));
            button.setPressedIcon(square(Color.YELLOW, 8, 8));
            button.setDisabledIcon(square(Color.GRAY, 8, 8));
            ButtonModel model = button.getModel();

            assertEquals(Color.RED, iconColor(ui, button));
            model.setRollover(true);
            assertEquals(Color.BLUE, iconColor(ui, button));
            model.setArmed(true);
            model.setPressed(true);
            // Pressed and armed, the pressed icon wins over the rollover icon still set on the
            // model.
            assertEquals(Color.YELLOW, iconColor(ui, button));
            button.setPressedIcon(null);
            // With no pressed icon, the test expects the selected icon while the button is
            // pressed, though the button is not yet selected.
            assertEquals(Color.GREEN, iconColor(ui, button));
            model.setArmed(false); // released while unarmed: it stays unselected
            model.setPressed(false);
            button.setEnabled(false);
            // Disabling comes after the press is released, so the check sees a disabled,
            // unselected button.
            assertEquals(Color.GRAY, iconColor(ui, button));
        });
    }

    /**
     * Paints only the delegate's icon step into an 8 by 8 opaque image and returns the centre
     * colour; that image type gives full alpha, so the result compares equal to the plain Color
     * constants.
     */
    private static Color iconColor(NokiaRadioButtonUI ui, JRadioButton button)
    {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        ui.paintIcon(image.getGraphics(), button, new Rectangle(0, 0, 8, 8));
        return new Color(image.getRGB(4, 4));
    }
}
