/*
 * Installs a rounded outline on a component only where the look and feel owns the border: install
 * replaces an absent or UIResource border and keeps any border the application set itself. The
 * private RoundedBorder paints the outline and reserves the space inside it.
 */
package com.nokia.laf;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;

import com.nokia.laf.util.LafUtil;

/**
 * Gives a component a rounded line border in the border colour, with room inside it, unless the
 * component has a border of its own.
 */
public class BorderPainter {

    public void install(JComponent c) {
        Border border = c.getBorder();

        // Skipping a RoundedBorder that is already installed stops repeated install calls from
        // swapping in a fresh copy.
        if ((border == null) || ((border instanceof UIResource) && !(border instanceof RoundedBorder))) {
            c.setBorder(new RoundedBorder());
        }
    }

    private static class RoundedBorder extends AbstractBorder implements UIResource {
        private static final long serialVersionUID = 1L;

        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            // The hints are saved here and restored after drawing, so antialiasing does not carry
            // over to later painting on the same Graphics.
            Object hints = LafUtil.enableAntialiasing(g);
            LafUtil.drawBorder(g, LafColors.getBorderColor(), x, y, width - 1, height - 1, LafColors.getArcSize());
            LafUtil.restoreRenderingHints(g, hints);
        }

        @Override
        public Insets getBorderInsets(Component c, Insets insets) {
            // Fills the caller's Insets instead of making a new one: 3 pixels at the top and
            // bottom, 5 at the sides.
            insets.set(3, 5, 3, 5);
            return insets;
        }
    }
}
