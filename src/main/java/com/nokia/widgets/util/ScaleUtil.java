package com.nokia.widgets.util;

import javax.swing.UIManager;

/**
 * Scales pixel sizes laid out for a 12 point font to the font the look and feel uses.
 */
public class ScaleUtil {

    public static int scale(int size) {
        return Math.round(size * UIManager.getFont("Label.font").getSize() / 12f);
    }
}
