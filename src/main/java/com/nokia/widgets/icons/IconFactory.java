/*
 * Builds each icon once, at class load, by rendering a lambda into an image through paint, which
 * turns on anti-aliasing and disposes the graphics afterwards. The getters return those same
 * instances on every call, so all callers share them. Most state icons are 16 by 16: disc lays a
 * coloured badge, and the lambda then draws a white sign on it. The two create methods instead
 * return a new icon wrapped as a UIResource on each call, for look and feel defaults.
 */
package com.nokia.widgets.icons;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.plaf.IconUIResource;

import com.nokia.widgets.util.ImageUtil;

/**
 * The library's small painted icons.
 */
public final class IconFactory {

    private static final Color BLUE = new Color(0x124191);
    private static final Color GREEN = new Color(0x2E8B3A);
    private static final Color RED = new Color(0xCC2222);
    private static final Color AMBER = new Color(0xF0B400);
    private static final Color GREY = new Color(0x8C8C8C);
    private static final Color DARK = new Color(0x404040);
    /**
     * One stroke object is shared by disc, the progress ring and the state icon's check mark.
     */
    private static final BasicStroke THICK = new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);

    /**
     * paint runs each lambda at once during class initialisation, so the colour and stroke
     * constants must stay declared above these fields; declared below, they would still be null
     * here.
     */
    private static final ImageIcon PENDING = paint(16, 16, g -> {
        g.setColor(GREY);
        g.drawOval(2, 2, 11, 11);
    });
    private static final ImageIcon COMPLETED = paint(16, 16, g -> {
        // disc leaves a white pen and the thick stroke, so this polyline is a white check mark.
        disc(g, GREEN);
        g.drawPolyline(new int[] {4, 7, 12}, new int[] {8, 11, 5}, 3);
    });
    private static final ImageIcon RUNNING = paint(16, 16, g -> {
        disc(g, BLUE);
        g.fillPolygon(new int[] {6, 12, 6}, new int[] {4, 8, 12}, 3);
    });
    private static final ImageIcon WARNING = paint(16, 16, g -> {
        g.setColor(AMBER);
        g.fillPolygon(new int[] {8, 15, 1}, new int[] {1, 14, 14}, 3);
        g.setColor(DARK);
        g.drawLine(8, 5, 8, 9);
        g.fillOval(7, 11, 2, 2);
    });
    /**
     * Passing a null component is fine because both colours are set; size 15 matches the 15-pixel
     * badge drawn by disc.
     */
    private static final ImageIcon FAILED = paint(16, 16, g -> {
        CrossedCircleIcon cross = new CrossedCircleIcon();
        cross.setSize(15);
        cross.setStrokeWidth(2);
        cross.setFilled(true);
        cross.setFillColor(RED);
        cross.setCrossColor(Color.WHITE);
        cross.paintIcon(null, g, 0, 0);
    });
    private static final ImageIcon CANCELLED = paint(16, 16, g -> {
        disc(g, GREY);
        g.drawLine(4, 8, 11, 8);
    });
    private static final ImageIcon INFO = paint(16, 16, g -> {
        disc(g, BLUE);
        g.fillOval(7, 3, 2, 2);
        g.drawLine(8, 7, 8, 12);
    });
    private static final ImageIcon FILTER = paint(8, 8, g -> {
        g.setColor(DARK);
        g.fillPolygon(new int[] {0, 8, 5, 5, 3, 3}, new int[] {0, 0, 4, 8, 7, 4}, 6);
    });
    /**
     * Two triangles on a 7 by 10 image: one has its apex at y 0, the other at y 10, with a gap
     * between rows 4 and 6.
     */
    private static final ImageIcon SORT = paint(7, 10, g -> {
        g.setColor(DARK);
        g.fillPolygon(new int[] {0, 7, 3}, new int[] {4, 4, 0}, 3);
        g.fillPolygon(new int[] {0, 7, 3}, new int[] {6, 6, 10}, 3);
    });
    private static final ImageIcon EDITABLE = paint(12, 12, g -> {
        g.setColor(DARK);
        // This stroke applies only to this image's own graphics.
        g.setStroke(new BasicStroke(3));
        g.drawLine(4, 8, 10, 2);
        g.fillPolygon(new int[] {0, 4, 2}, new int[] {12, 10, 8}, 3);
    });
    private static final ImageIcon TABLE = paint(16, 16, g -> {
        g.setColor(BLUE);
        g.fillRect(1, 2, 14, 3);
        g.setColor(DARK);
        g.drawRect(1, 2, 13, 11);
        g.drawLine(1, 9, 14, 9);
        g.drawLine(6, 5, 6, 13);
    });
    private static final ImageIcon COMPACT_PROGRESS = paint(16, 16, g -> {
        g.setStroke(THICK);
        g.setColor(GREY);
        g.drawOval(2, 2, 11, 11);
        g.setColor(BLUE);
        // Starts at the top (90 degrees) and sweeps 270 degrees clockwise, leaving a quarter of
        // the grey ring showing.
        g.drawArc(2, 2, 11, 11, 90, -270);
    });
    /**
     * The same page drawing with width and height swapped.
     */
    private static final ImageIcon PORTRAIT = page(22, 28);
    private static final ImageIcon LANDSCAPE = page(28, 22);

    private IconFactory() {
    }

    /** Creates an icon that shows a check mark while its button is selected (a UIResource, as look and feel defaults are). */
    public static Icon createStateIcon() {
        return new IconUIResource(new Icon() {
            public void paintIcon(Component c, Graphics g, int x, int y) {
                // Paints only for a selected AbstractButton; any other component gets nothing
                // drawn, though the 16 by 16 room is kept.
                if (c instanceof AbstractButton && ((AbstractButton) c).isSelected()) {
                    Graphics2D g2 = (Graphics2D) g.create();
                    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                    g2.setStroke(THICK);
                    g2.setColor(c.getForeground());
                    g2.translate(x, y);
                    g2.drawPolyline(new int[] {4, 7, 12}, new int[] {8, 11, 5}, 3);
                    g2.dispose();
                }
            }

            public int getIconWidth() {
                return 16;
            }

            public int getIconHeight() {
                return 16;
            }
        });
    }

    /** Creates an empty icon that keeps the room of one (a UIResource, as look and feel defaults are). */
    public static Icon createBlankIcon() {
        return new IconUIResource(new ImageIcon(ImageUtil.createImage(16, 16)));
    }

    public static ImageIcon getPendingIcon() {
        return PENDING;
    }

    public static ImageIcon getCompletedIcon() {
        return COMPLETED;
    }

    public static ImageIcon getRunningIcon() {
        return RUNNING;
    }

    public static ImageIcon getWarningIcon() {
        return WARNING;
    }

    public static ImageIcon getFailedIcon() {
        return FAILED;
    }

    public static ImageIcon getCancelledIcon() {
        return CANCELLED;
    }

    public static ImageIcon getInfoIcon() {
        return INFO;
    }

    public static Icon getFilterIcon() {
        return FILTER;
    }

    public static Icon getSortIcon() {
        return SORT;
    }

    public static Icon getEditableIcon() {
        return EDITABLE;
    }

    public static Icon getTableIcon() {
        return TABLE;
    }

    public static Icon getCompactProgressIcon() {
        return COMPACT_PROGRESS;
    }

    public static Icon getPortraitIcon() {
        return PORTRAIT;
    }

    public static Icon getLandscapeIcon() {
        return LANDSCAPE;
    }

    /** A sheet of paper with a folded corner and lines of text. */
    private static ImageIcon page(int width, int height) {
        return paint(width, height, g -> {
            Path2D.Double sheet = new Path2D.Double();
            // Half-pixel coordinates put the one-pixel outline on pixel centres; the top right
            // corner is cut 6 pixels in each direction for the fold.
            sheet.moveTo(0.5, 0.5);
            sheet.lineTo(width - 6.5, 0.5);
            sheet.lineTo(width - 0.5, 6.5);
            sheet.lineTo(width - 0.5, height - 0.5);
            sheet.lineTo(0.5, height - 0.5);
            sheet.closePath();
            g.setColor(Color.WHITE);
            g.fill(sheet);
            g.setColor(DARK);
            g.draw(sheet);
            g.draw(new Polygon(new int[] {width - 7, width - 7, width - 1}, new int[] {0, 6, 6}, 3));
            g.setColor(GREY);
            // Lines every 3 pixels while y < height - 3: height 28 gives y 9 to 24, six lines;
            // height 22 gives 9, 12, 15, 18.
            for (int y = 9; y < height - 3; y += 3) {
                g.drawLine(3, y, width - 4, y);
            }
        });
    }

    /** Fills the round badge of a state icon and leaves a white, thick pen for its sign. */
    private static void disc(Graphics2D g, Color color) {
        g.setColor(color);
        // The 15-pixel oval keeps the badge inside a 16-pixel image. The white colour and the
        // stroke are left set on purpose for the caller.
        g.fillOval(0, 0, 15, 15);
        g.setColor(Color.WHITE);
        g.setStroke(THICK);
    }

    private static ImageIcon paint(int width, int height, Consumer<Graphics2D> painter) {
        BufferedImage image = ImageUtil.createImage(width, height);
        // The painter must not keep this graphics; it is disposed as soon as the painter returns.
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        painter.accept(g);
        g.dispose();
        return new ImageIcon(image);
    }
}
