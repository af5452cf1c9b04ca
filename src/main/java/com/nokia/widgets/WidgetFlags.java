package com.nokia.widgets;

/**
 * Widget control flag; it stays at its default.
 */
public class WidgetFlags {
    public static boolean flag;
}
