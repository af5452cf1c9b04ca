/*
 * Fills each placement's tab shape in black on a transparent image and checks which corners are
 * cut away. The same 40 by 30 rectangle at (10, 10) is used every time, so only the pattern of
 * rounded corners changes with the placement.
 */
package com.nokia.laf.tabbedpane;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import javax.swing.JTabbedPane;
import org.junit.jupiter.api.Test;

class TabPainterTest
{
    @Test
    void eachPlacementRoundsTheCornersAwayFromThePane()
    {
        // corners of a 40 x 30 tab at (10, 10): top left, top right, bottom left, bottom right
        int[][] corners = {{10, 10}, {48, 10}, {10, 38}, {48, 38}};
        int[] placements = {JTabbedPane.TOP, JTabbedPane.BOTTOM, JTabbedPane.LEFT, JTabbedPane.RIGHT};
        // One row per placement and one column per corner, in the order above; true means that
        // corner pixel stays transparent.
        boolean[][] rounded = {{true, true, false, false}, {false, false, true, true}, {true, false, true, false}, {false, true, false, true}};
        for (int p = 0; p < placements.length; p++) {
            BufferedImage image = new BufferedImage(60, 50, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.BLACK);
            // VALUE_STROKE_PURE asks for the geometry without stroke normalisation, so the pixels
            // land where the shape puts them.
            g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
            g.fill(TabPainter.createTabShape(placements[p], 10, 10, 40, 30));
            assertEquals(Color.BLACK.getRGB(), image.getRGB(30, 25));
            // Both pixels lie outside the tab, left of it and below it; OR-ing them gives zero
            // only when each is transparent.
            assertEquals(0, image.getRGB(9, 25) | image.getRGB(30, 41));
            for (int c = 0; c < corners.length; c++) {
                assertEquals(rounded[p][c], image.getRGB(corners[c][0], corners[c][1]) == 0, "placement " + placements[p] + ", corner " + c);
            }
        }
    }
}
