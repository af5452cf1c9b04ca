/*
 * Checks the shared borders from WidgetBorders and the IconBorder by their insets and by painting
 * them over a 60 by 40 panel into an image of the same size, whose untouched pixels stay black.
 * The colour border is cached per colour, so repeated calls return the same instance, and the
 * default border is the one cached for the look and feel's border colour.
 */
package com.nokia.widgets;

import static org.junit.jupiter.api.Assertions.*;

import com.nokia.laf.LafColors;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import org.junit.jupiter.api.Test;

class WidgetBordersTest
{
    /**
     * Paints the border across the whole image so edge probes fall on border lines and interior
     * probes stay black unless something else draws there.
     */
    private static BufferedImage paint(Border border)
    {
        JPanel panel = new JPanel();
        panel.setSize(60, 40);
        BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        border.paintBorder(panel, image.createGraphics(), 0, 0, 60, 40);
        return image;
    }

    @Test
    void sharedBordersArePaintedInTheirColours()
    {
        assertSame(WidgetBorders.getColorBorder(LafColors.getBorderColor()), WidgetBorders.getDefaultBorder());
        Border red = WidgetBorders.getColorBorder(Color.RED);
        assertSame(red, WidgetBorders.getColorBorder(Color.RED));
        assertEquals(new Insets(1, 1, 1, 1), red.getBorderInsets(new JPanel()));
        assertEquals(Color.RED.getRGB(), paint(red).getRGB(30, 0));

        assertSame(WidgetBorders.getFocusBorder(), WidgetBorders.getFocusBorder());
        assertEquals(com.nokia.laf.NokiaLookAndFeel.getCurrentTheme().getFocusColor().getRGB(),
                paint(WidgetBorders.getFocusBorder()).getRGB(0, 20));

        Border header = WidgetBorders.getHeaderBorder();
        assertEquals(new Insets(3, 0, 0, 0), header.getBorderInsets(new JPanel()));
        // The header border reserves 3 pixels at the top; row 2 is light grey at x 30 but black at
        // x 5, so the line does not reach the left edge.
        assertEquals(new Color(240, 240, 240).getRGB(), paint(header).getRGB(30, 2));
        assertEquals(Color.BLACK.getRGB(), paint(header).getRGB(5, 2));

        // The underline lies on the bottom row, y 39.
        assertEquals(LafColors.getBorderColor().getRGB(), paint(WidgetBorders.getUnderlineBorder()).getRGB(30, 39));
    }

    @Test
    void titledBorderIsSpacedWhenAsked()
    {
        CompoundBorder border = (CompoundBorder) WidgetBorders.createTitledBorder("Title", true);
        assertEquals("Title", ((TitledBorder) border.getOutsideBorder()).getTitle());
        // Asking for spacing widens the inner left inset from 3 to 15; the other insets stay 1, 0
        // and 2, as the plain getTitledBorder result shows.
        assertEquals(new Insets(1, 15, 0, 2), border.getInsideBorder().getBorderInsets(new JPanel()));
        assertEquals(new Insets(1, 3, 0, 2),
                ((CompoundBorder) WidgetBorders.getTitledBorder("Title")).getInsideBorder().getBorderInsets(new JPanel()));
    }

    @Test
    void iconBorderLeavesRoomForTheIconAndPaintsItWhereAligned()
    {
        Icon square = new Icon()
        {
            public void paintIcon(Component c, Graphics g, int x, int y)
            {
                g.setColor(Color.RED);
                g.fillRect(x, y, 10, 10);
            }

            public int getIconWidth()
            {
                return 10;
            }

            public int getIconHeight()
            {
                return 10;
            }
        };
        IconBorder border = new IconBorder(square);
        border.setIconGap(4);
        border.setPadding(new Insets(1, 2, 3, 5));
        // Left inset 16 is padding 2 plus icon width 10 plus gap 4; top, bottom and right come
        // from the padding alone.
        assertEquals(new Insets(1, 16, 3, 5), border.getBorderInsets(new JPanel()));
        BufferedImage left = paint(border);
        // The icon starts at x 2, the left padding, and at y 15, which is (40 - 10) / 2, so it
        // covers x 2 to 11 and y 15 to 24 with black just beyond.
        assertEquals(Color.RED.getRGB(), left.getRGB(2, 15));
        assertEquals(Color.RED.getRGB(), left.getRGB(11, 24));
        assertEquals(Color.BLACK.getRGB(), left.getRGB(12, 20));

        border.setHorizontalAlign(SwingConstants.RIGHT);
        border.setVerticalAlign(SwingConstants.BOTTOM);
        // Aligned right and bottom, the icon's room moves to the right and bottom insets: right 5
        // + 10 + 4 = 19, bottom 3 + 10 + 4 = 17, while left falls back to padding 2.
        assertEquals(new Insets(1, 2, 17, 19), border.getBorderInsets(new JPanel()));
        BufferedImage corner = paint(border);
        // The icon now covers x 45 to 54 (60 - 5 - 10 = 45) and y 27 to 36 (40 - 3 - 10 = 27),
        // leaving (55, 37) black.
        assertEquals(Color.RED.getRGB(), corner.getRGB(45, 27));
        assertEquals(Color.RED.getRGB(), corner.getRGB(54, 36));
        assertEquals(Color.BLACK.getRGB(), corner.getRGB(55, 37));

        // A default IconBorder reserves 16 pixels on the left as well.
        assertEquals(16, new IconBorder().getBorderInsets(new JPanel()).left);
    }
}
