package com.nokia.laf.table;

import java.awt.Graphics;

import javax.swing.JComponent;

import com.nokia.laf.util.LafUtil;

/**
 * Helpers for components that paint as table cells.
 */
public class TableHelper {

    /** Fills the cell with the renderer's background and sets the graphics up with its font and foreground. */
    public static void prepare(Graphics g, JComponent c) {
        g.setColor(c.getBackground());
        g.fillRect(0, 0, c.getWidth(), c.getHeight());
        LafUtil.prepareGraphics(g, c);
    }
}
