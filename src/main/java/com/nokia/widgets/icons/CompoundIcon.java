/*
 * Combines two icons into one: the width adds both margins, both icons and both gaps, and the
 * height is the taller icon plus the vertical margins. Painting centres each icon on that shared
 * inner height. The setters change the reported size, so a component using this icon must lay out
 * again after calling them.
 */
package com.nokia.widgets.icons;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;

/**
 * An icon followed by a pointer, both centred vertically: the margin around them, the icon gap between them and
 * the pointer gap after the pointer.
 */
public class CompoundIcon implements Icon {

    private final Icon icon;
    private final Icon pointer;
    private Insets margin = new Insets(0, 0, 0, 0);
    private int iconGap;
    private int pointerGap;

    public CompoundIcon(Icon icon, Icon pointer) {
        this.icon = icon;
        this.pointer = pointer;
    }

    public void setMargin(Insets margin) {
        this.margin = margin;
    }

    public void setIconGap(int iconGap) {
        this.iconGap = iconGap;
    }

    public void setPointerGap(int pointerGap) {
        this.pointerGap = pointerGap;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        // Inner height, e.g. icon 16 high, pointer 8, top margin 2: inner 16, the pointer goes at
        // y + 2 + (16 - 8) / 2 = y + 6.
        int height = getIconHeight() - margin.top - margin.bottom;
        int left = x + margin.left;
        icon.paintIcon(c, g, left, y + margin.top + (height - icon.getIconHeight()) / 2);
        pointer.paintIcon(c, g, left + icon.getIconWidth() + iconGap,
            y + margin.top + (height - pointer.getIconHeight()) / 2);
    }

    public int getIconWidth() {
        // The pointer gap only pads the right side; nothing is painted in it.
        return margin.left + icon.getIconWidth() + iconGap + pointer.getIconWidth() + pointerGap + margin.right;
    }

    public int getIconHeight() {
        return margin.top + Math.max(icon.getIconHeight(), pointer.getIconHeight()) + margin.bottom;
    }
}
