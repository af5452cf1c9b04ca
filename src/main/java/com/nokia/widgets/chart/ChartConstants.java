/*
 * Public constant defaults for chart properties, grouped as fonts, colours, Boolean switches and
 * pixel sizes. The class holds only static fields and has a private constructor, so callers read
 * the values directly and never create an instance.
 */
package com.nokia.widgets.chart;

import java.awt.Color;
import java.awt.Font;

/**
 * Default values of the chart properties. The property keys are hidden strings, so each default is named after the
 * index of its key in ChartPanel; its kind follows the group of defaults it is put with.
 */
public final class ChartConstants {

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private ChartConstants() {
    }

    public static final int DEFAULT_LEGEND_COLUMNS = 1;

    // fonts
    public static final Font DEFAULT_FOR_KEY_43 = new Font(Font.DIALOG, Font.BOLD, 14);
    public static final Font DEFAULT_FOR_KEY_20 = new Font(Font.DIALOG, Font.PLAIN, 12);
    public static final Font DEFAULT_FOR_KEY_45 = new Font(Font.DIALOG, Font.PLAIN, 11);

    // colours
    public static final Color DEFAULT_FOR_KEY_60 = new Color(0, 0, 102);
    public static final Color DEFAULT_FOR_KEY_14 = Color.DARK_GRAY;

    // switches
    public static final Boolean DEFAULT_FOR_KEY_51 = Boolean.TRUE;
    public static final Boolean DEFAULT_FOR_KEY_44 = Boolean.TRUE;
    public static final Boolean DEFAULT_FOR_KEY_17 = Boolean.FALSE;
    public static final Boolean DEFAULT_FOR_KEY_49 = Boolean.TRUE;
    public static final Boolean DEFAULT_FOR_KEY_15 = Boolean.TRUE;
    public static final Boolean DEFAULT_FOR_KEY_52 = Boolean.TRUE;
    public static final Boolean DEFAULT_FOR_KEY_21 = Boolean.FALSE;
    public static final Boolean DEFAULT_FOR_KEY_22 = Boolean.FALSE;
    public static final Boolean DEFAULT_FOR_KEY_38 = Boolean.TRUE;

    // colours
    public static final Color DEFAULT_FOR_KEY_37 = Color.LIGHT_GRAY;
    public static final Color DEFAULT_FOR_KEY_41 = Color.GRAY;
    public static final Color DEFAULT_FOR_KEY_24 = Color.DARK_GRAY;
    public static final Color DEFAULT_FOR_KEY_28 = Color.BLACK;
    public static final Color DEFAULT_FOR_KEY_27 = Color.WHITE;
    /**
     * This is the same RGB value as the key 60 default but a separate object, so compare the two
     * with equals rather than ==.
     */
    public static final Color DEFAULT_FOR_KEY_35 = new Color(0, 0, 102);
    /**
     * The alpha is 96 of 255, about 38% opaque, so whatever lies under this colour shows through.
     */
    public static final Color DEFAULT_FOR_KEY_50 = new Color(255, 200, 0, 96);
    /**
     * The alpha is 64 of 255, about 25% opaque, which makes this fill fainter than the key 50
     * default.
     */
    public static final Color DEFAULT_FOR_KEY_58 = new Color(0, 102, 204, 64);
    public static final Color DEFAULT_FOR_KEY_32 = Color.RED;

    // sizes in pixels
    public static final Integer DEFAULT_FOR_KEY_54 = 1;
    /**
     * These sizes are autoboxed Integers, so read them with intValue or compare them with equals.
     */
    public static final Integer DEFAULT_FOR_KEY_18 = 4;
    public static final Integer DEFAULT_FOR_KEY_29 = 5;
    public static final Integer DEFAULT_FOR_KEY_31 = 2;
    public static final Integer DEFAULT_FOR_KEY_53 = 10;

    // colours
    public static final Color DEFAULT_FOR_KEY_47 = Color.WHITE;
    public static final Color DEFAULT_FOR_KEY_39 = Color.LIGHT_GRAY;
    /**
     * This has the same RGBA value as the key 50 default, including its alpha of 96.
     */
    public static final Color DEFAULT_FOR_KEY_23 = new Color(255, 200, 0, 96);
    public static final Color DEFAULT_FOR_KEY_34 = Color.BLACK;

    public static final Boolean DEFAULT_FOR_KEY_59 = Boolean.TRUE;

    public static final Integer DEFAULT_FOR_KEY_12 = 0;

    public static final Boolean DEFAULT_FOR_KEY_9 = Boolean.TRUE;
    public static final Boolean DEFAULT_FOR_KEY_33 = Boolean.FALSE;
}
