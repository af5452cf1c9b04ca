/*
 * Checks the painters by drawing into images and reading pixels. The gradient painter is confined
 * to a sub-area, PainterColor serves as both a colour and a fill, and ShearFilter's output width
 * and column mapping are checked. ShearFilter gets a source whose pixels encode their own column,
 * so each output pixel tells which source column it came from.
 */
package com.nokia.laf.painters;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import javax.swing.JPanel;
import org.junit.jupiter.api.Test;

class PaintersTest
{
    @Test
    void gradientPainterPaintsTheAreaItIsGiven()
    {
        JPanel panel = new JPanel();
        panel.setBackground(Color.WHITE);
        // Unpainted pixels of a new TYPE_INT_RGB image are black, so black outside the area shows
        // the painter kept within it.
        BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        Object[] options = {new Color[] {Color.RED, Color.BLUE}, false, true, true};
        // The area is 40 by 20 at (10, 10). Row 11 lies just inside the top, where red dominates,
        // and row 29 is the last row, where blue does, while (5, 5) and (55, 35) lie outside.
        GradientPainter.INSTANCE.paint(panel, g, 10, 10, 40, 20, options);
        assertTrue(new Color(image.getRGB(30, 11)).getRed() > 200);
        assertTrue(new Color(image.getRGB(30, 29)).getBlue() > 200);
        assertEquals(Color.BLACK, new Color(image.getRGB(5, 5)));
        assertEquals(Color.BLACK, new Color(image.getRGB(55, 35)));
    }

    @Test
    void painterColorFillsTheComponentWithItsBaseColour()
    {
        Color[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        PainterColor color = new PainterColor.PainterColorResource(colors);
        // Of the four colours given, the colour value reports the fourth, yellow here.
        assertEquals(Color.YELLOW.getRGB(), color.getRGB());
        JPanel panel = new JPanel();
        panel.setSize(10, 10);
        BufferedImage image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        // The fill covers the panel's 10 by 10 area, down to the corner (9, 9).
        color.paint(image.getGraphics(), panel);
        assertEquals(Color.YELLOW.getRGB(), image.getRGB(9, 9));
    }

    @Test
    void shearFilterCopiesTheFlatMiddleAndSqueezesTheSides()
    {
        BufferedImage source = new BufferedImage(52, 8, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 52; x++)
        {
            for (int y = 0; y < 8; y++)
            {
                // The low byte of each pixel holds its column, 0 to 51, so masking with 0xffffff
                // later reads the source column back.
                source.setRGB(x, y, 0xff000000 | x);
            }
        }
        ShearFilter filter = new ShearFilter(10, 20);
        BufferedImage result = filter.filter(source, null);
        // 40 is 10 + 20 + 10: two sides of 10 around the middle of 20, from a source of 16 + 20 +
        // 16 = 52 columns.
        assertEquals(40, result.getWidth());
        // the flat middle, every row of it: columns 16 to 35 land unchanged from column 10 on
        for (int k = 0; k < 20; k++)
        {
            assertEquals(16 + k, result.getRGB(10 + k, 3) & 0xffffff);
            assertEquals(16 + k, result.getRGB(10 + k, 7) & 0xffffff);
        }
        // each curved side squeezes its 16 columns into 10, ending with the source's edge column
        assertEquals(51, result.getRGB(39, 3) & 0xffffff);
        // Column 29 is the last of the middle, 10 + 19, so it holds source column 16 + 19 = 35.
        assertEquals(35, result.getRGB(29, 3) & 0xffffff);
        // a later, taller image gets a destination of its own size
        assertEquals(12, filter.filter(new BufferedImage(52, 12, BufferedImage.TYPE_INT_ARGB), null).getHeight());
    }

    @Test
    void shearFilterWithoutExtentIsACylinder()
    {
        BufferedImage source = new BufferedImage(31, 4, BufferedImage.TYPE_INT_ARGB);
        BufferedImage result = new ShearFilter(10).filter(source, null);
        // Given only a side width of 10, the 31-column source comes out 20 wide, twice that width.
        assertEquals(20, result.getWidth());
    }
}
