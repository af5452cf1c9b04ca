package com.nokia.widgets.util;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * Typed reads of client properties.
 */
public class ClientProperties {

    public static boolean isTrue(JComponent c, Object key) {
        return Boolean.TRUE.equals(c.getClientProperty(key));
    }

    public static boolean getBoolean(JComponent c, Object key, boolean defaultValue) {
        Object value = c.getClientProperty(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public static boolean contains(JComponent c, Object key) {
        return c.getClientProperty(key) != null;
    }

    /** The Integer property, or -1 where it is not set. */
    public static Integer getInteger(JComponent c, Object key) {
        return getInteger(c, key, -1);
    }

    public static Integer getInteger(JComponent c, Object key, int defaultValue) {
        Object value = c.getClientProperty(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    /** Copies the UI default of the key into the component's property of that key, unless it holds one. */
    public static void installProperty(JComponent c, String key) {
        if (c.getClientProperty(key) == null) {
            c.putClientProperty(key, UIManager.get(key));
        }
    }
}
