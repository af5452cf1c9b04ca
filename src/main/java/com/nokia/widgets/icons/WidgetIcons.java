package com.nokia.widgets.icons;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.GrayFilter;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

import com.nokia.widgets.util.ImageUtil;

/**
 * Icons of the widgets, in the state of the component that shows them.
 */
public class WidgetIcons {

    private static ImageIcon calendar;

    /** A small calendar sheet. */
    public static ImageIcon calendarIcon() {
        if (calendar == null) {
            BufferedImage image = ImageUtil.createImage(14, 14);
            Graphics2D g = image.createGraphics();
            g.setPaint(new GradientPaint(0, 0, Color.WHITE, 0, 13, new Color(0xDDDDDD)));
            g.fillRect(0, 2, 13, 11);
            g.setColor(new Color(0x124191));
            g.fillRect(0, 2, 14, 3);
            g.setColor(new Color(0x404040));
            g.drawRect(0, 2, 13, 11);
            g.drawLine(3, 0, 3, 3);
            g.drawLine(10, 0, 10, 3);
            for (int y = 7; y < 13; y += 3) {
                for (int x = 2; x < 12; x += 3) {
                    g.fillRect(x, y, 2, 2);
                }
            }
            g.dispose();
            calendar = new ImageIcon(image);
        }
        return calendar;
    }

    /** The icon as the component shows it: greyed while the component is disabled. */
    public static ImageIcon getIcon(JComponent c, ImageIcon icon) {
        if (c.isEnabled()) {
            return icon;
        }
        return new ImageIcon(GrayFilter.createDisabledImage(icon.getImage()));
    }
}
