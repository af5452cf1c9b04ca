package com.nokia.widgets.util;

import java.awt.Component;
import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.JTableHeader;
import javax.swing.text.JTextComponent;

/**
 * Tests of a component's orientation, mouse rollover and the style flags its client properties set.
 */
public class ComponentChecks {

    /** Client property keys; each holds Boolean.TRUE where the component has that state or style. */
    public static final String READ_ONLY = "readOnly";
    public static final String EXCLUDED = "excludedFromFocus";
    public static final String COMPACT = "compact";
    public static final String CIRCULAR = "circular";
    public static final String DECORATED = "decorated";
    public static final String ALTERNATE_STYLE = "alternateStyle";
    public static final String ALTERNATE_ICONS = "alternateIcons";
    public static final String SIMPLE_ARROW = "simpleArrow";
    public static final String SPECIAL_ITEM = "specialItem";
    public static final String CUSTOM_STRIPES = "customStripes";
    public static final String SIDE_LINES = "sideLines";
    public static final String BORDERED = "bordered";

    private static boolean is(Component c, String key) {
        return c instanceof JComponent && ClientProperties.isTrue((JComponent) c, key);
    }

    public static boolean isLeftToRight(Component c) {
        return c.getComponentOrientation().isLeftToRight();
    }

    public static boolean isRightToLeft(Component c) {
        return !c.getComponentOrientation().isLeftToRight();
    }

    public static boolean isReadOnly(Component c) {
        return is(c, READ_ONLY);
    }

    /** Components the look and feel's focus policy leaves out of focus traversal. */
    public static boolean isExcluded(JComponent c) {
        return is(c, EXCLUDED);
    }

    public static boolean isCompact(Component c) {
        return is(c, COMPACT);
    }

    public static boolean isCircular(Component c) {
        return is(c, CIRCULAR);
    }

    public static boolean isDecorated(Component c) {
        return is(c, DECORATED);
    }

    public static boolean isAlternateStyle(Component c) {
        return is(c, ALTERNATE_STYLE);
    }

    public static boolean hasAlternateIcons(Component c) {
        return is(c, ALTERNATE_ICONS);
    }

    public static boolean isSimpleArrow(Component c) {
        return is(c, SIMPLE_ARROW);
    }

    public static boolean isSpecialItem(Component c) {
        return is(c, SPECIAL_ITEM);
    }

    /** The arrow area of an info tip sits at the end of a one-line field. */
    public static boolean isSupported(JTextComponent c) {
        return c instanceof JTextField;
    }

    public static boolean hasCustomStripes(JTable table) {
        return is(table, CUSTOM_STRIPES);
    }

    public static boolean hasSideLines(JTable table) {
        return is(table, SIDE_LINES);
    }

    public static boolean isBordered(JTable table) {
        return is(table, BORDERED);
    }

    /** Where the mouse is over the component, in its coordinates; null where it is elsewhere. */
    private static Point mouse(Component c) {
        return c.isShowing() ? c.getMousePosition() : null;
    }

    public static boolean isRollover(Component c) {
        return mouse(c) != null;
    }

    public static boolean isRolloverRow(JTable table, int row) {
        Point p = mouse(table);
        return p != null && table.rowAtPoint(p) == row;
    }

    public static boolean isRolloverCell(JTable table, int row, int column) {
        Point p = mouse(table);
        return p != null && table.rowAtPoint(p) == row && table.columnAtPoint(p) == column;
    }

    public static boolean isRolloverColumn(JTableHeader header, int column) {
        Point p = mouse(header);
        return p != null && header.columnAtPoint(p) == column;
    }

    /** Whether the header's column takes clicks: the header and its table are enabled and the column exists. */
    public static boolean isColumnEnabled(JTableHeader header, int column) {
        JTable table = header.getTable();
        return header.isEnabled() && table != null && table.isEnabled()
            && column >= 0 && column < header.getColumnModel().getColumnCount();
    }
}
