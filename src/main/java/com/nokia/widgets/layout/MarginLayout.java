/*
 * Arranges the visible children in a grid: cellSizes measures column widths and row heights,
 * layoutSize adds insets, margins and gaps for the size queries, and layoutContainer walks the
 * same grid to place each component, widening one chosen column to take up spare width. Children
 * are read from the container on every call, so nothing is stored per component.
 */
package com.nokia.widgets.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.List;

/**
 * Lays the visible components out in rows of a given number of columns, row by row, each column
 * as wide as its widest component and each row as high as its highest one, with margins at the
 * left and right and gaps between the cells. A stretch column takes the width left over.
 */
public class MarginLayout implements LayoutManager {

    /** Number of columns, 0 for all components in one row. */
    private final int columns;
    /**
     * Protected so SpacedGridLayout can set both margins through setMargin.
     */
    protected int leftMargin;
    protected int rightMargin;
    private int horizontalGap;
    private int verticalGap;
    /**
     * -1 means no column stretches; an index past the last column is ignored.
     */
    private int stretchColumn = -1;

    public MarginLayout(int columns) {
        this(columns, 12, 6, 3, 3);
    }

    public MarginLayout(int columns, int leftMargin, int horizontalGap, int verticalGap, int rightMargin) {
        this.columns = columns;
        this.leftMargin = leftMargin;
        this.horizontalGap = horizontalGap;
        this.verticalGap = verticalGap;
        this.rightMargin = rightMargin;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public void setHorizontalGap(int horizontalGap) {
        this.horizontalGap = horizontalGap;
    }

    public void setVerticalGap(int verticalGap) {
        this.verticalGap = verticalGap;
    }

    /** Sets the column, counted from 0, that takes the width left over; -1 for none. */
    public void setStretchColumn(int stretchColumn) {
        this.stretchColumn = stretchColumn;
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
        List<Component> visible = visibleComponents(parent);
        int[][] cells = cellSizes(visible, false);
        int[] widths = cells[0];
        int[] heights = cells[1];
        // The stretch column gains the parent's width beyond the preferred width: at 300 wide with
        // a preferred width of 171 it grows by 129, while a narrower parent leaves it at its
        // preferred width.
        if (stretchColumn >= 0 && stretchColumn < widths.length) {
            widths[stretchColumn] += Math.max(0, parent.getWidth() - preferredLayoutSize(parent).width);
        }
        Insets insets = parent.getInsets();
        boolean leftToRight = parent.getComponentOrientation().isLeftToRight();
        int x = 0;
        int y = insets.top;
        for (int i = 0; i < visible.size(); i++) {
            // Components fill the grid row by row: with 3 columns the fifth component, index 4,
            // goes to column 1 of row 1.
            int column = i % widths.length;
            int row = i / widths.length;
            // At the start of each row x returns to the left inset plus margin, and from the
            // second row on y moves down by the previous row's height and the vertical gap.
            if (column == 0) {
                x = insets.left + leftMargin;
                if (row > 0) {
                    y += heights[row - 1] + verticalGap;
                }
            }
            Component component = visible.get(i);
            // A component no taller than its row is centred vertically in it; a taller one is cut
            // to the row height.
            int height = Math.min(component.getPreferredSize().height, heights[row]);
            // Right to left, the same offset is measured from the parent's right edge, mirroring
            // the columns.
            int left = leftToRight ? x : parent.getWidth() - x - widths[column];
            component.setBounds(left, y + (heights[row] - height) / 2, widths[column], height);
            x += widths[column] + horizontalGap;
        }
    }

    private Dimension layoutSize(Container parent, boolean minimum) {
        int[][] cells = cellSizes(visibleComponents(parent), minimum);
        Insets insets = parent.getInsets();
        // With no insets and the default margins 12 and 3 and gap 6, two columns of 50 and 100
        // give 12 + 3 + 6 + 150 = 171.
        int width = insets.left + insets.right + leftMargin + rightMargin
                + horizontalGap * Math.max(0, cells[0].length - 1);
        int height = insets.top + insets.bottom + verticalGap * Math.max(0, cells[1].length - 1);
        for (int w : cells[0]) {
            width += w;
        }
        for (int h : cells[1]) {
            height += h;
        }
        return new Dimension(width, height);
    }

    /** Answers the widths of the columns and the heights of the rows. */
    private int[][] cellSizes(List<Component> visible, boolean minimum) {
        // With no column count all components share one row; Math.max keeps count at least 1 so
        // the divisions never divide by zero, and an empty container gets no rows.
        int count = columns > 0 ? columns : Math.max(1, visible.size());
        int[] widths = new int[count];
        // Ceiling division: 7 components in 3 columns need 3 rows.
        int[] heights = new int[(visible.size() + count - 1) / count];
        for (int i = 0; i < visible.size(); i++) {
            Component component = visible.get(i);
            Dimension size = minimum ? component.getMinimumSize() : component.getPreferredSize();
            widths[i % count] = Math.max(widths[i % count], size.width);
            heights[i / count] = Math.max(heights[i / count], size.height);
        }
        return new int[][] { widths, heights };
    }

    private static List<Component> visibleComponents(Container parent) {
        List<Component> visible = new ArrayList<>();
        for (Component component : parent.getComponents()) {
            if (component.isVisible()) {
                visible.add(component);
            }
        }
        return visible;
    }
}
