package com.nokia.widgets.icons;

import com.nokia.laf.LafColors;

/**
 * A small triangle pointing down, in the look and feel's icon colour.
 */
public class TriangleIcon extends PointerIcon {

    public TriangleIcon() {
        super(10, 5, LafColors.getIconColor());
    }
}
