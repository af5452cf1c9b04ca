package com.nokia.widgets;

/**
 * Values and client property keys shared by the widgets and the look and feel.
 */
public class WidgetKeys {

    /** Panel types, set with {@link WidgetConfig#setPanelType(Integer)}. */
    public static final Integer DEFAULT = 0;
    public static final Integer DARK = 1;
    public static final Integer LIGHT = 2;
    public static final Integer CONDITIONAL = 3;
    public static final Integer BUTTON_PANEL = 4;
    public static final Integer APPROVAL_BAR_PANEL = 5;

    /** Alignment value that leaves an editor's own horizontal alignment in place. */
    public static final Integer DEFAULT_ALIGNMENT = -1;

    /** Highlight mode of a label that underlines a range of its text. */
    public static final Integer MNEMONIC_RANGE = 1;

    /** Background mode of a view that fills its background although it is a UI resource. */
    public static final Integer OPAQUE_BACKGROUND = 1;

    /** Draw modes of a hint field. */
    public static final Integer DRAW_MODE_PRIMARY = 1;
    public static final Integer DRAW_MODE_SECONDARY = 2;

    /** Client property key of the comparator that tells whether a value differs from the expected one. */
    public static final String VALUE_COMPARATOR = "valueComparator";
}
