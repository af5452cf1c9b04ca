/*
 * Hands out two fixed colours, created once and shared: one for every search match and one for the
 * current match.
 */
package com.nokia.widgets.util;

import java.awt.Color;

/**
 * Colours that mark search matches in text.
 */
public class Colors {

    private static final Color MATCH = new Color(255, 236, 130);
    private static final Color CURRENT_MATCH = new Color(255, 170, 60);

    public static Color getMatchColor() {
        return MATCH;
    }

    public static Color getCurrentMatchColor() {
        return CURRENT_MATCH;
    }
}
