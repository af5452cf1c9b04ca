/*
 * Paints navigation buttons by filling a rounded highlight under the standard button painting and,
 * after the icon is drawn, telling the button where its animation icon goes.
 */
package com.nokia.widgets.navigation;

import com.nokia.laf.LafColors;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Paints a navigation button: a rounded highlight in its background colour while the pointer is
 * over it, in the rollover colour while it is pressed, its icon above its text, and its animation
 * icon over the icon.
 */
public class NavigationButtonUI extends BasicButtonUI
{
    private static final NavigationButtonUI sharedInstance = new NavigationButtonUI();
    private static final double arc = 14D;

    public static ButtonUI createUI(JComponent component)
    {
        // One instance serves every button, so nothing may be stored in it per button.
        return sharedInstance;
    }

    public void paint(Graphics g, JComponent component)
    {
        // The cast requires the component to be a NavigationButton.
        ButtonModel model = ((NavigationButton)component).getModel();
        // The highlight is filled before super.paint so the icon and text land on top of it.
        if(model.isRollover() || model.isPressed())
        {
            Graphics2D graphics2d = (Graphics2D)g.create();
            graphics2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            graphics2d.setColor(model.isPressed() ? LafColors.getRolloverColor() : component.getBackground());
            // One pixel comes off the width and height so the rounded edge stays inside the
            // component's bounds.
            graphics2d.fill(new RoundRectangle2D.Double(0, 0, component.getWidth() - 1, component.getHeight() - 1, arc, arc));
            graphics2d.dispose();
        }
        super.paint(g, component);
    }

    protected void paintIcon(Graphics g, JComponent component, Rectangle iconRect)
    {
        super.paintIcon(g, component, iconRect);
        NavigationButton button = (NavigationButton)component;
        Icon animation = button.getAnimationIcon();
        // Centres the animation on the icon rectangle: a 32 pixel icon at x 10 with a 16 pixel
        // animation gives x 10 + 8 = 18.
        if(animation != null)
            button.setAnimationLocation(iconRect.x + (iconRect.width - animation.getIconWidth()) / 2,
                    iconRect.y + (iconRect.height - animation.getIconHeight()) / 2);
    }
}
