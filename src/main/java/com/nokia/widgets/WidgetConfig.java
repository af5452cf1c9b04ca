package com.nokia.widgets;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * Panel whose type and visible edges the look and feel reads from its client properties; it also
 * holds the widgets' control flags, which stay at their defaults.
 */
public class WidgetConfig extends JPanel {

    /** Client property keys of the panel type and of the visible edges. */
    public static final String PANEL_TYPE = "panelType";
    public static final String UPPER_EDGE = "visibleUpperEdge";
    public static final String LOWER_EDGE = "visibleLowerEdge";
    public static final String LEADING_EDGE = "visibleLeadingEdge";
    public static final String TRAILING_EDGE = "visibleTrailingEdge";
    public static final String CURVED_SHEET = "curvedSheet";
    public static final String SHEET_OUTLINE = "paintSheetOutline";

    public static boolean alternateFlag;
    public static boolean alternateModeEnabled;
    public static boolean configFlag;
    public static boolean countingEnabled;
    public static boolean debug;
    public static boolean debugFlag;
    public static boolean enabledFlag;
    public static boolean flag;
    public static boolean globalFlag;
    public static boolean mirrorEnabled;
    public static boolean stateFlag;
    public static boolean toggle;
    public static boolean toggleEnabled;
    public static boolean toggleFlag;
    public static boolean toggleState;
    public static boolean toggled;
    public static boolean trackLookups;

    /** Adds the components in their order. */
    public void add(Component... components) {
        for (Component component : components) {
            add(component);
        }
    }

    /** Sets the panel type, one of the panel types of {@link WidgetKeys}, that chooses the background. */
    public void setPanelType(Integer type) {
        putClientProperty(PANEL_TYPE, type);
        repaint();
    }

    public void setVisibleUpperEdge(boolean visible) {
        setEdgeProperty(UPPER_EDGE, visible);
    }

    public void setVisibleLowerEdge(boolean visible) {
        setEdgeProperty(LOWER_EDGE, visible);
    }

    public void setVisibleLeadingEdge(boolean visible) {
        setEdgeProperty(LEADING_EDGE, visible);
    }

    public void setVisibleTrailingEdge(boolean visible) {
        setEdgeProperty(TRAILING_EDGE, visible);
    }

    /** Sets whether the lower edge is a curved sheet corner. */
    public void setCurvedSheet(boolean curved) {
        setEdgeProperty(CURVED_SHEET, curved);
    }

    /** Sets whether a curved sheet paints its outline. */
    public void setPaintSheetOutline(boolean paint) {
        setEdgeProperty(SHEET_OUTLINE, paint);
    }

    /** The edges change the border's insets: lay out and paint again. */
    private void setEdgeProperty(String key, boolean value) {
        putClientProperty(key, value);
        revalidate();
        repaint();
    }
}
