package com.nokia.laf.borders;

import com.nokia.laf.LafColors;
import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.laf.util.LafUtil;
import com.nokia.laf.util.PaintUtil;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.RoundRectangle2D;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;

/**
 * Rounded border for panels and for scroll panes showing a panel, a button or
 * a tree.
 */
public class PanelBorder extends AbstractBorder {

    /** UIManager keys */
    private static final String strings[] = new String[]{
        "",
        "",
        "",
    };

    /** Content insets */
    private static final Insets contentInsets =
            new Insets(1, 2, 3, 2);

    @Override
    public Insets getBorderInsets(Component component, Insets insets) {
        insets.top = 3;
        insets.left = 4;
        insets.bottom = 5;
        insets.right = 4;
        return insets;
    }

    @Override
    public Insets getBorderInsets(Component component) {
        return this.getBorderInsets(component, new Insets(0, 0, 0, 0));

    }

    @Override
    public void paintBorder(Component component, Graphics g, int x, int y,
            int w, int h) {

        int radius = LafColors.getArcRadius();
        LafUtil.paintBorderImage((Graphics2D) g,
                strings[1], contentInsets, x, y, w, h,
                radius + 1);
        paintTopHighlight(component, g, w);
        if (isRoundedCandidate(component)) {
            Object saveState = LafUtil.enableAntialiasing(g);

            // Fill
            RoundRectangle2D.Double fillRect = new RoundRectangle2D.Double(
                    2, 1, component.getWidth() - 5,
                    component.getHeight() - 5, radius - 1, radius - 1);

            PaintUtil.fillRoundedShapeFromKey((JComponent) component, g,
                    strings[2],
                    fillRect);

            if (hasOpaqueContent(component)) {
                // Draw a bottom highlight line if there is opaque content
                g.setColor(
                        UIManager.getColor(strings[0]));
                ((Graphics2D) g).drawLine(x + 7, h - 5, w - 9,
                        h - 5);
            }

            LafUtil.restoreRenderingHints(g, saveState);
        }
    }

    /**
     * Returns true if the component has opaque content.
     * 
     * @param component JComponent
     * @return true if the component has opaque content
     */
    private boolean hasOpaqueContent(Component component) {
        if (component instanceof JPanel) {
            return true;
        } // Some components provide a panel viewport we can check
        else if (component instanceof JScrollPane) {
            Component view =
                    ((JScrollPane) component).getViewport().getView();

            return view instanceof JPanel
                    || view instanceof AbstractButton;
        }

        return false;
    }

    /**
     * Returns true if the component could fill a rounded rectangle.
     * 
     * @param component JComponent
     * @return true if the component could fill a rounded rectangle
     */
    private boolean isRoundedCandidate(Component component) {
        if (component instanceof JPanel) {
            return true;
        } // Some components provide a panel viewport we can check
        else if (component instanceof JScrollPane) {
            Component view =
                    ((JScrollPane) component).getViewport().getView();

            return view instanceof JPanel
                    || view instanceof AbstractButton
                    || view instanceof JTree;
        }

        return false;
    }

    /**
     * Paints the white highlight on the top of the Panel.
     * @param c the reference component to paint around
     * @param g the graphics to paint to
     * @param width painted area width
     */
    public void paintTopHighlight(Component c,
            Graphics g, int width) {
        // Top highlight lines are white
        if (c instanceof JPanel
                || c instanceof JScrollPane
                && ((JScrollPane) c).getViewport().getView() 
                                                             instanceof JPanel) {
            g.setColor(NokiaLookAndFeel.getWhite());
            g.drawLine(9, 1, width - 10, 1);
            g.drawLine(8, 2, width - 8, 2);
        }
    }
}
