package com.nokia.laf.borders;

import com.nokia.laf.LafColors;
import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.laf.util.LafUtil;
import com.nokia.laf.util.PaintUtil;
import com.nokia.widgets.util.ComponentChecks;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Shape;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;

public class ScrollPaneBorder2 extends BaseBorder {

    /** UIManager key for border color */
    private static final String colorKey = "";

    /** SplitPane part of the border */
    private static Border splitPaneBorder = new BottomEdgeBorder();

    /** Scroll pane outer edge arc radius */
    private static final int arcRadius = LafColors.getArcRadius();

    /**
     * Create a ScrollPaneBorder2.
     */
    public ScrollPaneBorder2() {
        super(2, 2, 2, 2);
    }

    // ------------------------------------------------------------------------
    // Interface methods
    // ------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     * @return Insets The border insets
     */
    @Override
    public Insets getBorderInsets(Component c) {
        return this.getBorderInsets(c, new Insets(0, 0, 0, 0));
    }

    /**
     * {@inheritDoc}
     * @return Insets The border insets
     */
    @Override
    public Insets getBorderInsets(Component c, Insets insets) {

        if (c instanceof JScrollPane) {
            JScrollPane scrollPane = (JScrollPane) c;
            if ((scrollPane.getViewport().getView() instanceof JTable)
                    && (!ComponentChecks.isDecorated(
                            (JTable) scrollPane.getViewport().getView()))) {
                insets.top = 1;
                insets.left = 0;
                insets.right = 0;
                insets.bottom = 0;
                return insets;
            }

        }

        if (c.getParent() instanceof JSplitPane) {
            Insets borderInsets = splitPaneBorder.getBorderInsets(c);
            insets.top = borderInsets.top;
            insets.left = borderInsets.left;
            insets.right = borderInsets.right;
            insets.bottom = borderInsets.bottom;
            return insets;
        }

        return super.getBorderInsets(c, insets);
    }

    /**
     * {@inheritDoc}
     * @param c The component the border belongs to
     * @param g The graphics to draw to
     * @param x The left coordinate of the painting area
     * @param y The top coordinate of the painting area
     * @param w The width of the painting area
     * @param h The height of the painting area
     */
    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {

        // Split pane
        if (c.getParent() instanceof JSplitPane) {
            splitPaneBorder.paintBorder(c, g, x, y, w, h);
            return;
        }

        // Scroll pane showing a table
        if (c instanceof JScrollPane) {
            JScrollPane scrollPane = (JScrollPane) c;
            Component view = scrollPane.getViewport().getView();
            if (view instanceof JTable) {
                JTable table = (JTable) view;

                // Return if the table is disabled
                if (!table.isEnabled()) {
                    return;
                }

                if (!ComponentChecks.isDecorated(table)) {
                    g.setColor(UIManager.getColor(colorKey));
                    g.drawLine(x + 5, y, x + w - 7, y);
                    return;
                }
            }
        }

        LafUtil.paintRoundedBorder(c, g, x, y, w, h, getBorderInsets(c), arcRadius);
    }

    // ------------------------------------------------------------------------
    // Inner classes
    // ------------------------------------------------------------------------

    /**
     * Border for components inside a split pane: paints a glossy bottom edge
     * and then the normal border edges.
     */
    private static class BottomEdgeBorder extends AbstractBorder {

        /** Key for colors array */
        private static final String colorsKey = "";

        /**
         * Create a BottomEdgeBorder.
         */
        public BottomEdgeBorder() {
            super();
        }

        // --------------------------------------------------------------------
        // Interface methods
        // --------------------------------------------------------------------

        /**
        * {@inheritDoc}
        */
        @Override
        public Insets getBorderInsets(Component c, Insets insets) {

            insets.top = 0;
            insets.left = 2;
            insets.bottom = 5;
            insets.right = 2;

            return insets;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Insets getBorderInsets(Component c) {
            return this.getBorderInsets(c, new Insets(0, 0, 0, 0));
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int w,
                 int h) {

            // 3D bottom edge
            ColorUIResource white =
                    NokiaLookAndFeel.getWhite();
            Color[] newColors = new Color[] {white, white};

            Shape clip = g.getClip();
            int edgeH = 8;

            // Paint some 3D "gloss" at the bottom
            g.clipRect(x, y + h - edgeH, w, edgeH);
            Shape shape =
                    LafUtil.createRoundedShape((JComponent) c, x + 3, y + h - 1
                            - edgeH - 1, w - 6, edgeH - 1,
                            arcRadius, 1, false);
            PaintUtil.fillRoundedShape((JComponent) c, g, newColors, shape);
            g.setClip(clip);

            // Paint the normal border
            Color[] colors = (Color[]) UIManager.get(colorsKey);
            Insets insets = new Insets(1, 2, 3, 2);
            LafUtil.fillInsetGradient((Graphics2D) g, colors, insets, x, y, w, h,
                    arcRadius);
        }
    }
}
