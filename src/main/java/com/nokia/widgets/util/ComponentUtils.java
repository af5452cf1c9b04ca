package com.nokia.widgets.util;

import java.util.Arrays;
import java.util.EventListener;

import javax.swing.JComponent;

/**
 * Tests of the listeners a component holds.
 */
public class ComponentUtils {

    /** True where the listener is registered on the component as a listener of the type. */
    public static <T extends EventListener> boolean hasListener(JComponent c, Class<T> type, T listener) {
        return Arrays.asList(c.getListeners(type)).contains(listener);
    }
}
