package com.nokia.widgets.navigation;

import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

/**
 * Shapes the navigation panel paints.
 */
class NavigationShapes
{
    private static final double sheetArc = 14D;

    /** The sheet behind the navigation buttons: a rectangle of the given size with rounded corners. */
    static Shape createSheetShape(int width, int height)
    {
        return new RoundRectangle2D.Double(0, 0, width, height, sheetArc, sheetArc);
    }
}
