package com.nokia.widgets.util;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Creates images and turns icons into images: painted, mirrored, scaled or tinted.
 */
public final class ImageUtil {

    private ImageUtil() {
    }

    /** Creates a translucent image, transparent until painted. */
    public static BufferedImage createImage(int width, int height) {
        return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    /** Creates an image filled with the given background colour. */
    public static BufferedImage createImage(int width, int height, Color background) {
        BufferedImage image = createImage(width, height);
        Graphics2D g = image.createGraphics();
        g.setColor(background);
        g.fillRect(0, 0, width, height);
        g.dispose();
        return image;
    }

    /** Paints the icon into an image of its size. */
    public static BufferedImage toImage(Component c, Icon icon) {
        return draw(c, icon, icon.getIconWidth(), icon.getIconHeight(), new AffineTransform());
    }

    /** Paints the icon turned half a turn, so that it points the other way. */
    public static BufferedImage createPreviousImage(Component c, Icon icon) {
        int width = icon.getIconWidth();
        int height = icon.getIconHeight();
        return draw(c, icon, width, height, new AffineTransform(-1, 0, 0, -1, width, height));
    }

    /** Returns the icon flipped from left to right. */
    public static Icon mirrorIcon(Component c, Icon icon) {
        int width = icon.getIconWidth();
        return new ImageIcon(draw(c, icon, width, icon.getIconHeight(), new AffineTransform(-1, 0, 0, 1, width, 0)));
    }

    /** Returns the icon scaled by the user interface scale of {@link ScaleUtil}. */
    public static Icon scaleIcon(Component c, Icon icon) {
        int width = icon.getIconWidth();
        int height = icon.getIconHeight();
        int scaledWidth = ScaleUtil.scale(width);
        int scaledHeight = ScaleUtil.scale(height);
        if (scaledWidth == width && scaledHeight == height) {
            return icon;
        }
        return new ImageIcon(draw(c, icon, scaledWidth, scaledHeight,
                AffineTransform.getScaleInstance((double) scaledWidth / width, (double) scaledHeight / height)));
    }

    public static BufferedImage scale(BufferedImage image, int width, int height) {
        BufferedImage scaled = createImage(width, height);
        Graphics2D g = scaled.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g.drawImage(image, 0, 0, width, height, null);
        g.dispose();
        return scaled;
    }

    /** Returns the icon with each of its pixels in the given colour, keeping their transparency. */
    public static ImageIcon tint(Component c, ImageIcon icon, Color color) {
        BufferedImage image = toImage(c, icon);
        Graphics2D g = image.createGraphics();
        g.setComposite(AlphaComposite.SrcAtop);
        g.setColor(color);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        return new ImageIcon(image);
    }

    /** Reads the ARGB pixels of the area, row by row, into pixels. */
    public static void readColumn(BufferedImage image, int x, int y, int width, int height, int[] pixels) {
        image.getRGB(x, y, width, height, pixels, 0, width);
    }

    /** Writes the ARGB pixels, row by row, into the area. */
    public static void writeColumn(BufferedImage image, int x, int y, int width, int height, int[] pixels) {
        image.setRGB(x, y, width, height, pixels, 0, width);
    }

    private static BufferedImage draw(Component c, Icon icon, int width, int height, AffineTransform transform) {
        BufferedImage image = createImage(width, height);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.transform(transform);
        icon.paintIcon(c, g, 0, 0);
        g.dispose();
        return image;
    }
}
