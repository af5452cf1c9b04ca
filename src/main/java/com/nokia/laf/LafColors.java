/*
 * Supplies colours in two ways. As a Metal theme, its six primary and secondary overrides become
 * Metal's control, focus and selection colours. As static getters, it serves painters and borders
 * directly. Several getters share a constant with a theme slot, so Metal's own painting and the
 * custom painters agree on those colours. The getters written with literal values build a new
 * ColorUIResource on every call, so callers should compare colours with equals rather than ==. The
 * int getters give the shared corner and arc sizes in pixels.
 */
package com.nokia.laf;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

import com.nokia.widgets.util.ComponentChecks;

/**
 * The look and feel's colour theme, with the shared colours and sizes of its painters.
 */
public class LafColors extends DefaultMetalTheme
{
    /**
     * Public so painters can read them directly; darkColor, borderColor and baseColor also fill
     * the theme's secondary slots below.
     */
    public static final ColorUIResource baseColor = new ColorUIResource(230, 230, 230);
    public static final ColorUIResource textColor = new ColorUIResource(34, 34, 34);
    public static final ColorUIResource lightColor = new ColorUIResource(250, 250, 250);
    public static final ColorUIResource darkColor = new ColorUIResource(150, 150, 150);
    public static final ColorUIResource borderColor = new ColorUIResource(176, 176, 176);
    public static final ColorUIResource inactiveColor = new ColorUIResource(222, 222, 222);
    public static final ColorUIResource inactiveTextColor = new ColorUIResource(150, 150, 150);
    public static final ColorUIResource lightFill = new ColorUIResource(246, 246, 246);
    public static final ColorUIResource buttonShadowColor = new ColorUIResource(200, 200, 200);
    public static final ColorUIResource frameHighlightColor = new ColorUIResource(255, 255, 255);
    public static final ColorUIResource frameShadowColor = new ColorUIResource(128, 128, 128);
    public static final ColorUIResource popupShadowColor = new ColorUIResource(0, 0, 0);
    public static final ColorUIResource FRAME_BORDER_COLOR = new ColorUIResource(96, 96, 96);

    /**
     * Reached only through the static getters and the theme slots below.
     */
    private static final ColorUIResource focusBlue = new ColorUIResource(70, 120, 190);
    private static final ColorUIResource highlightBlue = new ColorUIResource(110, 155, 215);
    private static final ColorUIResource selectionBlue = new ColorUIResource(190, 210, 240);
    private static final ColorUIResource backgroundColor = new ColorUIResource(240, 240, 240);
    private static final ColorUIResource shadowWhite = new ColorUIResource(255, 255, 255);
    private static final ColorUIResource disabledColor = new ColorUIResource(170, 170, 170);

    /**
     * Metal takes its focus and selection shades from the primary colours; for example, its focus
     * colour comes from primary 2 and its text highlight from primary 3.
     */
    protected ColorUIResource getPrimary1() { return focusBlue; }

    protected ColorUIResource getPrimary2() { return highlightBlue; }

    protected ColorUIResource getPrimary3() { return selectionBlue; }

    /**
     * The secondary colours drive the controls: the control colour is secondary 3, its shadow is
     * secondary 2, which is also what getBorderColor returns, and its dark shadow is secondary 1.
     */
    protected ColorUIResource getSecondary1() { return darkColor; }

    protected ColorUIResource getSecondary2() { return borderColor; }

    protected ColorUIResource getSecondary3() { return baseColor; }

    public static ColorUIResource getBackgroundColor() { return backgroundColor; }

    public static ColorUIResource getBorderColor() { return borderColor; }

    /** The light colour under embossed text. */
    public static ColorUIResource getTextShadowColor() { return shadowWhite; }

    public static ColorUIResource getHighlightColor() { return shadowWhite; }

    public static ColorUIResource getHighlightBorderColor() { return highlightBlue; }

    public static ColorUIResource getInactiveBorderColor() { return new ColorUIResource(204, 204, 204); }

    public static ColorUIResource getSelectedFrameColor() { return focusBlue; }

    public static ColorUIResource getUnselectedFrameColor() { return disabledColor; }

    public static ColorUIResource getSelectionBackground() { return selectionBlue; }

    public static ColorUIResource getRolloverColor() { return focusBlue; }

    public static ColorUIResource getSeparatorColor() { return new ColorUIResource(200, 200, 200); }

    public static ColorUIResource getDisabledColor() { return disabledColor; }

    public static ColorUIResource getDisabledBackground() { return new ColorUIResource(235, 235, 235); }

    public static ColorUIResource getDisabledBorderColor() { return new ColorUIResource(190, 190, 190); }

    public static ColorUIResource getLinkColor() { return new ColorUIResource(0, 90, 200); }

    public static ColorUIResource getDisabledLinkColor() { return new ColorUIResource(140, 140, 140); }

    public static ColorUIResource getIconColor() { return new ColorUIResource(80, 80, 80); }

    public static ColorUIResource getLabelColor() { return new ColorUIResource(51, 51, 51); }

    /** The colour a table's filter box starts with. */
    public static ColorUIResource getDefault() { return baseColor; }

    /** Arc width and height of the rounded shapes. */
    public static int getArcSize() { return 10; }

    public static int getCompactArcSize() { return 8; }

    /**
     * Half of getArcSize, for code that needs a corner radius rather than an arc diameter.
     */
    public static int getArcRadius() { return 5; }

    public static int getLargeCornerRadius() { return 12; }

    public static int getSmallCornerRadius() { return 8; }

    /**
     * Returns 6 for a component that ComponentChecks counts as compact, otherwise 8.
     */
    public static int getMenuArcSize(JComponent c) { return ComponentChecks.isCompact(c) ? 6 : 8; }

    /** Corner size of a tab. */
    public static int getBorderSize() { return 6; }

    /** Width of the arrow area of a combo box. */
    public static int getArrowWidth(JComboBox<?> comboBox) { return Math.min(23, comboBox.getHeight()); }

    /**
     * Returns 0 when the scroll pane has no column header; otherwise it gives the header
     * viewport's current height, which stays 0 until it is laid out.
     */
    public static int getHeaderHeight(JScrollPane scroll) {
        return scroll.getColumnHeader() == null ? 0 : scroll.getColumnHeader().getHeight();
    }
}
