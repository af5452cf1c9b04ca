/*
 * Places the visible children one under another, each at its preferred height and all at one width
 * taken from the container, while the size queries report the widest child plus the summed
 * heights. The gaps, paddings and indent are the only state and take effect on the next layout.
 */
package com.nokia.widgets.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stacks the visible components top to bottom at their preferred heights, each as wide as the
 * container less the horizontal gap at both sides and the indent at the leading side.
 */
public class PaddedFlowLayout implements LayoutManager {

    private int horizontalGap;
    private int verticalGap;
    private int topPadding;
    private int bottomPadding;
    private int indent;

    public PaddedFlowLayout() {
        this(0);
    }

    /**
     * Uses gaps of 5 and no top or bottom padding, then sets the indent, which the four-argument
     * constructor leaves at 0.
     */
    public PaddedFlowLayout(int indent) {
        this(5, 5, 0, 0);
        this.indent = indent;
    }

    public PaddedFlowLayout(int horizontalGap, int verticalGap, int topPadding, int bottomPadding) {
        this.horizontalGap = horizontalGap;
        this.verticalGap = verticalGap;
        this.topPadding = topPadding;
        this.bottomPadding = bottomPadding;
    }

    public void setHorizontalGap(int horizontalGap) {
        this.horizontalGap = horizontalGap;
    }

    /** Sets the space between two components. */
    public void setVerticalGap(int verticalGap) {
        this.verticalGap = verticalGap;
    }

    public void setIndent(int indent) {
        this.indent = indent;
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return layoutSize(parent, false);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return layoutSize(parent, true);
    }

    @Override
    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        // Children are stretched to this width instead of keeping their preferred widths; the
        // Math.max below keeps it from going negative in a narrow container.
        int width = parent.getWidth() - insets.left - insets.right - 2 * horizontalGap - indent;
        // The indent is added to x only left to right; right to left x starts at the gap and the
        // width already excludes the indent, so the indent falls at the right, the leading side.
        int x = insets.left + horizontalGap + (parent.getComponentOrientation().isLeftToRight() ? indent : 0);
        // The bottom padding plays no part in placing children; it only adds to the reported size.
        int y = insets.top + topPadding;
        for (Component component : parent.getComponents()) {
            if (component.isVisible()) {
                int height = component.getPreferredSize().height;
                component.setBounds(x, y, Math.max(0, width), height);
                y += height + verticalGap;
            }
        }
    }

    private Dimension layoutSize(Container parent, boolean minimum) {
        int width = 0;
        int height = 0;
        int count = 0;
        for (Component component : parent.getComponents()) {
            if (component.isVisible()) {
                Dimension size = minimum ? component.getMinimumSize() : component.getPreferredSize();
                width = Math.max(width, size.width);
                height += size.height;
                count++;
            }
        }
        Insets insets = parent.getInsets();
        // With no insets or padding, visible heights 20, 30 and 20 with gap 5 give 70 + 2 × 5 =
        // 80.
        return new Dimension(insets.left + insets.right + width + 2 * horizontalGap + indent,
                insets.top + insets.bottom + topPadding + bottomPadding + height
                        + verticalGap * Math.max(0, count - 1));
    }
}
