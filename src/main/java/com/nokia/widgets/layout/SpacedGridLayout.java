package com.nokia.widgets.layout;

/**
 * Grid of cells sized to their components, with gaps between the cells and a margin at both
 * sides; with no column count all components stand in one row.
 */
public class SpacedGridLayout extends MarginLayout {

    public SpacedGridLayout() {
        this(5, 5, 5, 0);
    }

    public SpacedGridLayout(int horizontalGap, int verticalGap, int margin, int columns) {
        super(columns, margin, horizontalGap, verticalGap, margin);
    }

    public void setMargin(int margin) {
        leftMargin = margin;
        rightMargin = margin;
    }
}
