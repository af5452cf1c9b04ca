package com.nokia.widgets.util;

import java.awt.ComponentOrientation;
import java.awt.Toolkit;
import java.util.Locale;
import java.util.Map;

import javax.swing.UIManager;

/**
 * Application-wide widget settings and small numeric helpers.
 */
public class WidgetUtil {

    /** UI default keys of the Boolean settings below. */
    public static final String COMPACT_MODE = "Widgets.compactMode";
    public static final String ALTERNATE_LAYOUT = "Widgets.alternateLayout";
    public static final String ROW_MAPPING = "Widgets.rowMapping";

    /** The desktop property under which the toolkit hands out the desktop's text rendering hints. */
    private static final String DESKTOP_HINTS = "awt.font.desktophints";

    public static boolean isCompactMode() {
        return UIManager.getBoolean(COMPACT_MODE);
    }

    public static boolean isAlternateLayout() {
        return UIManager.getBoolean(ALTERNATE_LAYOUT);
    }

    public static boolean isRowMappingEnabled() {
        return UIManager.getBoolean(ROW_MAPPING);
    }

    /** True where the default locale writes right to left. */
    public static boolean isRightToLeft() {
        return !ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight();
    }

    /** True where the desktop supplies text rendering hints. */
    public static boolean useDesktopHints() {
        return Toolkit.getDefaultToolkit().getDesktopProperty(DESKTOP_HINTS) instanceof Map;
    }

    public static boolean almostEqual(double a, double b, double tolerance) {
        return Math.abs(a - b) <= tolerance;
    }
}
