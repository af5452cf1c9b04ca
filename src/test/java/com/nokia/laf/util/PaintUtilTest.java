/*
 * Paints PaintUtil fills into a 40 by 40 RGB image through one shared Graphics2D and checks single
 * pixels to see which colours landed where. Each test starts from the image's initial black
 * pixels, so Color.BLACK at a probed point means nothing was painted there. The panel is passed as
 * the component argument, and in the container test it is given a parent chain so the painted
 * result can be compared with a parent's background.
 */
package com.nokia.laf.util;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import javax.swing.JPanel;
import org.junit.jupiter.api.Test;

class PaintUtilTest
{
    private final JPanel panel = new JPanel();
    private final BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
    private final Graphics2D g = image.createGraphics();

    /**
     * Reads one pixel back as a Color; TYPE_INT_RGB carries no alpha, so the result is always
     * opaque.
     */
    private Color at(int x, int y)
    {
        return new Color(image.getRGB(x, y));
    }

    @Test
    void shapeFillRunsFromLeftToRightAndPaintsOnlyTheShape()
    {
        PaintUtil.fillShape(panel, g, new Color[] {Color.RED, Color.BLUE}, new Rectangle(0, 0, 40, 20));
        // Red at the left edge and blue at the right edge show the two colours run horizontally;
        // row 30 lies below the 20-pixel-high rectangle and stays black.
        assertTrue(at(0, 10).getRed() > 240);
        assertTrue(at(39, 10).getBlue() > 240);
        assertEquals(Color.BLACK, at(20, 30));
    }

    @Test
    void gradientFillsPaintTheRectangleOnly()
    {
        // The probes fit a 20 by 20 area starting at (10, 10) and running top to bottom: (15, 10)
        // is its first row, (15, 29) its last, while (5, 5) and (35, 35) fall outside.
        PaintUtil.fillGradient(panel, g, new Color[] {Color.RED, Color.BLUE}, 20, 20, 10, 10);
        assertTrue(at(15, 10).getRed() > 200);
        assertTrue(at(15, 29).getBlue() > 200);
        assertEquals(Color.BLACK, at(5, 5));
        assertEquals(Color.BLACK, at(35, 35));
        // no colours, or nothing to fill: nothing is painted
        PaintUtil.fillGradient(panel, g, null, 40, 40, 0, 0);
        PaintUtil.fillGradient(panel, g, new Color[] {Color.RED, Color.BLUE}, 0, 40, 0, 0);
        // (5, 5) is still black, so neither the null colour array nor the call with a zero
        // dimension painted over the image.
        assertEquals(Color.BLACK, at(5, 5));
    }

    @Test
    void invertedAltGradientPutsTheLastColourOnTop()
    {
        Color[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        PaintUtil.fillAltGradientInverted(panel, g, colors, 0, 0, 40, 40);
        // With three colours the inverted fill puts blue on the top row, green near the middle and
        // red on the bottom row, the reverse of array order; the plain version then paints red on
        // top.
        assertTrue(at(5, 0).getBlue() > 240);
        assertTrue(at(5, 20).getGreen() > 200);
        assertTrue(at(5, 39).getRed() > 240);
        PaintUtil.fillAltGradient(panel, g, colors, 0, 0, 40, 40);
        assertTrue(at(5, 0).getRed() > 240);
    }

    @Test
    void twoToneShapeKeepsTheBaseColourInItsUpperThird()
    {
        panel.setSize(40, 40);
        // Unlike the other calls, this one takes the graphics before the component. Pixels at y 5
        // and y 12 lie within the top third of 40 rows (about 13) and stay pure white, while the
        // bottom row is nearly black.
        PaintUtil.fillTwoToneShape(g, panel, new Rectangle(0, 0, 40, 40), new Color[] {Color.WHITE, Color.BLACK});
        assertEquals(Color.WHITE, at(20, 5));
        assertEquals(Color.WHITE, at(20, 12));
        assertTrue(at(20, 39).getRed() < 30);
    }

    @Test
    void containerAlphaOnePaintsTheBackgroundOfTheOpaqueParent()
    {
        JPanel parent = new JPanel(null);
        parent.setBackground(Color.GREEN);
        JPanel clear = new JPanel();
        clear.setOpaque(false);
        parent.add(clear);
        clear.add(panel);
        panel.setBackground(Color.RED);
        panel.setSize(40, 40);
        // At alpha 1 the pixel shows the green of the opaque parent, not the panel's own red, even
        // with a non-opaque panel in between; paintContainer then paints the panel's own red
        // background.
        PaintUtil.paintContainerAlpha(panel, g, 1);
        assertEquals(Color.GREEN, at(20, 20));
        PaintUtil.paintContainer(panel, g);
        assertEquals(Color.RED, at(20, 20));
    }
}
