package com.nokia.widgets;

/**
 * Build control flags; they stay at their defaults.
 */
public class BuildFlags {
    public static boolean JOKER_1;
    public static boolean altMode;
    public static boolean flag;
    public static boolean legacyLayout;
}
