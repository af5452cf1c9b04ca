/*
 * Paints the border around info tips, adding a small filled triangle that points toward the tip's
 * invoker when the invoker's origin lies above or below the tip and horizontally within it. The
 * insets, the shrunken image band and the arrow position all come from the same two position
 * tests, so the strip the insets reserve is the strip the arrow is drawn into. Components that are
 * not InfoTip instances get the plain border image with no arrow. The arrow's x and colour are
 * worked out again on every paint.
 */
package com.nokia.widgets.infotip;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.geom.GeneralPath;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;

import com.nokia.laf.util.LafUtil;

public class InfoTipBorder extends AbstractBorder {
    public static final int ABOVE = 0;
    public static final int BELOW = 1;
    /**
     * Fixed insets used only when painting the image band; its top stays 4 even when
     * getBorderInsets reports 8 for layout.
     */
    private Insets insets = new Insets(4, 7, 7, 7);
    private static final String[] lookupStrings;

    /**
     * Overwrites and returns the caller's Insets rather than a copy, setting 4, 7, 7, 7 and
     * raising the top to 8 when isInvokerBelow holds, which pushes the content down to make room
     * for the arrow across the top edge.
     */
    @Override
    public Insets getBorderInsets( Component c, Insets insets ) {
        insets.top = 4;
        insets.left = 7;
        insets.bottom = 7;
        insets.right = 7;
        if (c instanceof InfoTip) {
            insets.top = isInvokerBelow((InfoTip) c) ? 8 : 4;
        }
        return insets;
    }

    /**
     * Delegates with a fresh Insets, so each call returns a new object the caller may keep.
     */
    @Override
    public Insets getBorderInsets( Component c ) {
        return getBorderInsets(c, new Insets(0, 0, 0, 0));
    }

    @Override
    public void paintBorder( Component c, Graphics g, int x, int y, int width, int height ) {
        Graphics2D g2 = (Graphics2D) g;
        if (!(c instanceof InfoTip)) {
            LafUtil.paintBorderImage(g2, lookupStrings[1], insets, x, y, width, height, 14);
        } else {
            InfoTip infoTip = (InfoTip) c;
            // At most one test can hold: one needs the invoker's y above the tip's top, the other
            // below its bottom.
            boolean invokerIsBelow = isInvokerBelow(infoTip);
            boolean invokerIsAbove = isInvokerAbove(infoTip);
            if (invokerIsAbove) {
                // Frees a 7-pixel strip at the bottom for the downward arrow; outside draft mode
                // painting ends here, while in draft mode it falls through to the shared paint
                // below with this reduced height.
                height -= insets.bottom;
                if (InfoTip.draftMode == 0) {
                    LafUtil.paintBorderImage(g2, lookupStrings[0], insets, x, y, width, height, 14);
                    paintArrows(g2, infoTip, invokerIsBelow, invokerIsAbove);
                    return;
                }
            }
            if (invokerIsBelow) {
                // Example: with y 0 and height 50 the band is drawn from y 4 with height 46,
                // leaving the top strip for the upward arrow.
                y += insets.top;
                height -= insets.top;
            }
            LafUtil.paintBorderImage(g2, lookupStrings[0], insets, x, y, width, height, 14);
            paintArrows(g2, infoTip, invokerIsBelow, invokerIsAbove);
        }
    }

    /**
     * True only when the invoker's origin y is past the tip's bottom edge and its x is strictly
     * between the tip's left and right edges; an x exactly on an edge does not count.
     */
    private boolean isInvokerAbove( InfoTip infoTip ) {
        Point invokerOrigin = infoTip.getInvokerOrigin();
        Point infoTipOrigin = infoTip.getTipOrigin();
        return invokerOrigin.y > infoTipOrigin.y + infoTip.getHeight() && invokerOrigin.x > infoTipOrigin.x && invokerOrigin.x < infoTipOrigin.x + infoTip.getWidth();
    }

    /**
     * True only when the invoker's origin y is smaller than the tip's origin y and its x is
     * strictly inside the tip's width; this is the case that gets the top arrow.
     */
    private boolean isInvokerBelow( InfoTip infoTip ) {
        Point invokerOrigin = infoTip.getInvokerOrigin();
        Point infoTipOrigin = infoTip.getTipOrigin();
        return invokerOrigin.y < infoTipOrigin.y && invokerOrigin.x > infoTipOrigin.x && invokerOrigin.x < infoTipOrigin.x + infoTip.getWidth();
    }

    /**
     * The top arrow (direction 0) is drawn when isInvokerBelow holds, and outside draft mode
     * nothing more is drawn. The bottom arrow also needs the invoker narrower than the tip and
     * below the tip on screen, read from getLocationOnScreen, which throws if either component is
     * not showing.
     */
    protected void paintArrows( Graphics2D g2, InfoTip infoTip, boolean invokerIsBelow, boolean invokerIsAbove ) {
        int arrowX = computeArrowX(infoTip);
        if (invokerIsBelow) {
            paintArrow(g2, infoTip, infoTip.getInsets(), arrowX, 0);
            if (InfoTip.draftMode == 0) {
                return;
            }
        }
        if (invokerIsAbove && infoTip.getInvoker().getWidth() < infoTip.getWidth() && infoTip.getInvoker().getLocationOnScreen().getY() > infoTip.getLocationOnScreen().getY() + infoTip.getHeight()) {
            paintArrow(g2, infoTip, infoTip.getInsets(), arrowX, 1);
        }
    }

    /**
     * An explicit arrow location is taken as an x in the invoker's coordinates and converted into
     * tip coordinates; an invoker wider than the tip sends its origin's x through the same
     * conversion. Otherwise the result is the invoker's half width minus the tip origin's x, so
     * origin x -30 and width 40 give 50.
     */
    private int computeArrowX( InfoTip infoTip ) {
        Integer locationOfArrow = infoTip.getArrowLocation();
        Component invoker = infoTip.getInvoker();
        if (locationOfArrow != null) {
            Point invokerPoint;
            invokerPoint = new Point(locationOfArrow.intValue(), 0);
            Point invokerPointInTipCoords = SwingUtilities.convertPoint(invoker, invokerPoint, infoTip);
            return invokerPointInTipCoords.x;
        }
        if (invoker.getWidth() > infoTip.getWidth()) {
            int arrowX = (int) infoTip.getInvokerOrigin().getX();
            Point invokerPoint;
            invokerPoint = new Point(arrowX, 0);
            Point invokerPointInTipCoords;
            invokerPointInTipCoords = SwingUtilities.convertPoint(invoker, invokerPoint, infoTip);
            return invokerPointInTipCoords.x;
        }
        return -infoTip.getTipOrigin().x + invoker.getWidth() / 2;
    }

    /**
     * Builds an 18-pixel-wide triangle centred on x: direction 0 points up to y -1 with its base
     * at the top inset plus one, the other direction hangs 7 pixels below the bottom inset line.
     * In draft mode a direction-0 call puts both triangles in one path; fill closes each subpath
     * itself.
     */
    private void paintArrow( Graphics2D g2, InfoTip infoTip, Insets insets, int x, int direction ) {
        int inDraftMode = InfoTip.draftMode;
        Object laf = LafUtil.enableAntialiasing(g2);
        GeneralPath arrow = new GeneralPath();
        if (direction == 0) {
            arrow.moveTo((float) x, -1.0F);
            arrow.lineTo((float) (x - 9), (float) (insets.top + 1));
            arrow.lineTo((float) (x + 9), (float) (insets.top + 1));
        }
        if (direction != 0 || inDraftMode != 0) {
            int tipHeight = infoTip.getHeight();
            arrow.moveTo((float) x, (float) (tipHeight - insets.bottom + 7));
            arrow.lineTo((float) (x - 9), (float) (tipHeight - insets.bottom));
            arrow.lineTo((float) (x + 9), (float) (tipHeight - insets.bottom));
        }
        Color originalColor = g2.getColor();
        Color backColor = null;
        // A background left at its UI default is replaced by a colour from a UIManager Color
        // array, index 0 for the top arrow and 1 for the bottom; draft mode and any custom
        // background use the tip's own background.
        if (LafUtil.isUIDefault(infoTip.getBackground())) {
            Color[] backColors = (Color[]) UIManager.get(lookupStrings[2]);
            backColor = backColors[direction == 0 ? 0 : 1];
            if (inDraftMode != 0) {
                backColor = infoTip.getBackground();
            }
        } else {
            backColor = infoTip.getBackground();
        }
        g2.setColor(backColor);
        g2.fill(arrow);
        // Colour and antialiasing hints are put back so painting after the border is unaffected.
        g2.setColor(originalColor);
        LafUtil.restoreRenderingHints(g2, laf);
    }

    // decodes the lookup keys
    static {
        String[] temp = new String[3];
        String[] encoded = { "", "", "" };
        for (int n = 0; n < encoded.length; n++) {
            char[] charray = encoded[n].toCharArray();
            int i = 0;
            while (i < charray.length) {
                int key;
                // The key cycles through five values by character index, so it repeats every five
                // characters.
                switch (i % 5) {
                    case 0:
                        key = 100;
                        break;
                    case 1:
                        key = 32;
                        break;
                    case 2:
                        key = 46;
                        break;
                    case 3:
                        key = 78;
                        break;
                    default:
                        key = 81;
                        break;
                }
                charray[i] = (char) (charray[i] ^ key);
                ++i;
            }
            temp[n] = new String(charray).intern();
        }
        lookupStrings = temp;
    }
}
