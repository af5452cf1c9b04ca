/*
 * Checks ButtonStyles' sizing, shapes, painting and state rules on plain buttons that are never
 * shown. The inputs that change the results are the CIRCULAR and READ_ONLY client properties and
 * whether the button has a border of its own. Each test sets these before calling the static
 * methods.
 */
package com.nokia.laf.util;

import static org.junit.jupiter.api.Assertions.*;

import com.nokia.widgets.util.ComponentChecks;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;
import org.junit.jupiter.api.Test;

class ButtonStylesTest
{
    @Test
    void preferredSizeAndShapeFollowTheStyle()
    {
        JButton button = new JButton("A longer text");
        // A long label makes the preferred size wider than tall.
        Dimension size = ButtonStyles.computePreferredSize(button, 4);
        assertTrue(size.width > size.height);
        button.setSize(100, 30);
        // With its default border, a 100 by 30 button gets a rounded rectangle at (2, 1), 95 by
        // 25, with arcs of 12.
        assertEquals(new RoundRectangle2D.Double(2, 1, 95, 25, 12, 12), ButtonStyles.getShape(button, 0, 0, 100, 30));

        button.putClientProperty(ComponentChecks.CIRCULAR, Boolean.TRUE);
        Dimension round = ButtonStyles.computePreferredSize(button, 4);
        // Circular, the preferred size becomes a square whose side is the larger of the earlier
        // width and height.
        assertEquals(Math.max(size.width, size.height), round.width);
        assertEquals(round.width, round.height);
        assertTrue(ButtonStyles.getShape(button, 0, 0, 30, 30) instanceof Ellipse2D);
    }

    @Test
    void ownBorderGivesARoundedRectangleWhoseArcFollowsTheHeight()
    {
        JButton button = new JButton("x");
        button.setBorder(new EmptyBorder(1, 1, 1, 1));
        button.setSize(60, 30);
        // With a border of its own, the shape starts at (0, 0), one pixel narrower and two shorter
        // than the button. A height of 30 gives arcs of 12 and a height of 18 arcs of 8.
        assertEquals(new RoundRectangle2D.Double(0, 0, 59, 28, 12, 12), ButtonStyles.getShape(button));
        button.setSize(60, 18);
        assertEquals(new RoundRectangle2D.Double(0, 0, 59, 16, 8, 8), ButtonStyles.getShape(button));
    }

    @Test
    void buttonsWithChildrenAreNotMeasured()
    {
        JButton button = new JButton("x");
        button.add(new JLabel("child"));
        // A button with a child gets no preferred size from ButtonStyles, while computeContentSize
        // still returns one.
        assertNull(ButtonStyles.computePreferredSize(button, 4));
        assertNotNull(ButtonStyles.computeContentSize(button, 4, false));
    }

    @Test
    void oneBrushDrawsTheOutlineAndTwoFillAGradient()
    {
        JButton button = new JButton("x");
        button.setBorder(new EmptyBorder(1, 1, 1, 1));
        button.setSize(40, 30);
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        // One colour draws only the outline: red on the top row, with the inside left black as the
        // image started.
        ButtonStyles.paintBackground(image.getGraphics(), button, Color.RED);
        assertEquals(Color.BLACK.getRGB(), image.getRGB(20, 14));
        assertEquals(Color.RED.getRGB(), image.getRGB(20, 0));

        // Two colours fill a gradient from near white at the top to blue at the bottom, where red
        // is low.
        ButtonStyles.paintBackground(image.getGraphics(), button, Color.WHITE, Color.BLUE);
        assertTrue(new Color(image.getRGB(20, 2)).getRed() > 200);
        assertTrue(new Color(image.getRGB(20, 26)).getRed() < 60);
    }

    @Test
    void readOnlyOrDisabledButtonsAreInactive()
    {
        JButton button = new JButton("x");
        assertTrue(ButtonStyles.isActive(button));
        button.putClientProperty(ComponentChecks.READ_ONLY, Boolean.TRUE);
        // The READ_ONLY property alone makes the button inactive. It is cleared again before
        // disabling, so each cause is checked on its own.
        assertTrue(ButtonStyles.isInactive(button));
        button.putClientProperty(ComponentChecks.READ_ONLY, null);
        button.setEnabled(false);
        assertTrue(ButtonStyles.isInactive(button));
    }

    @Test
    void circularButtonsGetEvenMarginsUnlessTheirOwnAreSet()
    {
        JButton button = new JButton("x");
        button.putClientProperty(ComponentChecks.CIRCULAR, Boolean.TRUE);
        ButtonStyles.applyStyle(button, "Button");
        // A circular button gets margins of 3 on every side.
        assertEquals(new Insets(3, 3, 3, 3), button.getMargin());

        button.setMargin(new Insets(9, 9, 9, 9));
        ButtonStyles.applyStyle(button, "Button");
        // A margin the caller set survives a second applyStyle.
        assertEquals(new Insets(9, 9, 9, 9), button.getMargin());
    }
}
