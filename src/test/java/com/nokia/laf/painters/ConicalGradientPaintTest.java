package com.nokia.laf.painters;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

class ConicalGradientPaintTest
{
    @Test
    void speedometerZonesSweepClockwiseFromTwelveAndWrapToTheFirstColour()
    {
        // the speedometer's zones: yellow at the top, red at its end angle, green at its start angle
        float[] fractions = {0, 0.35f, 0.4f, 0.6f, 0.65f};
        Color clearRed = new Color(255, 0, 0, 0);
        Color[] colors = {Color.YELLOW, Color.RED, clearRed, new Color(0, 255, 0, 0), Color.GREEN};
        BufferedImage image = new BufferedImage(101, 101, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.translate(10, 0);
        g.setPaint(new ConicalGradientPaint(new Point(40, 50), fractions, colors));
        g.fillRect(-10, 0, 101, 101);
        g.dispose();

        assertColor(Color.YELLOW, image.getRGB(50, 5));
        assertColor(Color.RED, image.getRGB(82, 73));
        assertColor(Color.GREEN, image.getRGB(17, 73));
        assertEquals(0, image.getRGB(50, 95) >>> 24);
        // a quarter turn: between yellow and red; three quarters: between green and yellow again
        assertColor(new Color(255, 73, 0), image.getRGB(95, 50));
        assertColor(new Color(73, 255, 0), image.getRGB(5, 50));
    }

    private static void assertColor(Color expected, int argb)
    {
        Color actual = new Color(argb, true);
        assertEquals(255, actual.getAlpha());
        assertEquals(expected.getRed(), actual.getRed(), 3);
        assertEquals(expected.getGreen(), actual.getGreen(), 3);
        assertEquals(expected.getBlue(), actual.getBlue(), 3);
    }
}
