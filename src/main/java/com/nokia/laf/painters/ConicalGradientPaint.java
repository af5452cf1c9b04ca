/*
 * Colours each pixel by its angle around a centre point rather than by its position along a line.
 * createContext moves the centre into device space. getRaster then finds, for each pixel centre,
 * its part of a clockwise turn from straight up and passes it to colorAt, which blends the two
 * stops on either side. The stops are read in the order given, so the fractions must rise within 0
 * to 1 and match the colours in length.
 */
package com.nokia.laf.painters;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * A paint sweeping its colours around a centre, clockwise from twelve o'clock: a fraction is a part of the full
 * turn, and after the last fraction the colours run back into the first.
 */
public class ConicalGradientPaint implements Paint {

    private final Point center;
    private final float[] fractions;
    private final Color[] colors;

    public ConicalGradientPaint(Point center, float[] fractions, Color[] colors) {
        this.center = center;
        this.fractions = fractions;
        this.colors = colors;
    }

    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
            AffineTransform xform, RenderingHints hints) {
        // Done once per context, since getRaster works in device pixels and a user-space centre
        // would be off under any scale or translation.
        final Point2D deviceCenter = xform.transform(center, null);
        return new PaintContext() {
            public ColorModel getColorModel() {
                return ColorModel.getRGBdefault();
            }

            public Raster getRaster(int x, int y, int w, int h) {
                WritableRaster raster = getColorModel().createCompatibleWritableRaster(w, h);
                int[] pixels = new int[w * h];
                for (int row = 0; row < h; row++) {
                    for (int column = 0; column < w; column++) {
                        // Adding 0.5 samples the centre of each pixel rather than its corner.
                        double dx = x + column + 0.5 - deviceCenter.getX();
                        double dy = y + row + 0.5 - deviceCenter.getY();
                        // atan2(dx, -dy) gives 0 straight up and grows clockwise, because device y
                        // runs downward: a pixel right of the centre gives 0.25, one below gives
                        // 0.5, and one to the left gives -0.25, which the next line folds to 0.75.
                        double turn = Math.atan2(dx, -dy) / (2 * Math.PI);
                        pixels[row * w + column] = colorAt(turn < 0 ? turn + 1 : turn);
                    }
                }
                raster.setDataElements(0, 0, w, h, pixels);
                return raster;
            }

            public void dispose() {
            }
        };
    }

    /** The ARGB colour at a fraction of the turn, between the stops on either side of it. */
    private int colorAt(double fraction) {
        int last = fractions.length - 1;
        int from = last;
        // Walks down to the last stop that the fraction has reached; with stops {0.25, 0.75} and a
        // fraction of 0.5, it stops at index 0.
        while (from >= 0 && fraction < fractions[from]) {
            from--;
        }
        double start;
        double end;
        int to;
        // For example, with stops {0.25, 0.75} and a fraction of 0.1, from ends at -1. The span
        // becomes 0.75 to 1.25, the fraction becomes 1.1, and the weight is 0.7.
        if (from < 0 || from == last) {
            // between the last stop and the first one of the next turn
            from = last;
            to = 0;
            start = fractions[last];
            end = fractions[0] + 1;
            if (fraction < start) {
                fraction += 1;
            }
        } else {
            to = from + 1;
            start = fractions[from];
            end = fractions[to];
        }
        // Two equal stops leave no span, so the earlier colour is used whole rather than dividing
        // by zero.
        double weight = end > start ? (fraction - start) / (end - start) : 0;
        Color a = colors[from];
        Color b = colors[to];
        int alpha = (int) Math.round(a.getAlpha() + (b.getAlpha() - a.getAlpha()) * weight);
        int red = (int) Math.round(a.getRed() + (b.getRed() - a.getRed()) * weight);
        int green = (int) Math.round(a.getGreen() + (b.getGreen() - a.getGreen()) * weight);
        int blue = (int) Math.round(a.getBlue() + (b.getBlue() - a.getBlue()) * weight);
        // Packed as ARGB to match the default RGB colour model that getColorModel returns.
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    @Override
    public int getTransparency() {
        for (Color color : colors) {
            if (color.getAlpha() != 255) {
                return Transparency.TRANSLUCENT;
            }
        }
        return Transparency.OPAQUE;
    }
}
