package com.nokia.widgets.util;

import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/**
 * Looks the widgets' texts, mnemonics and icons up in the resource bundle {@code BUNDLE}; a text
 * that the bundle does not hold is answered with its key.
 */
public class Messages {

    private static final String BUNDLE = "com.nokia.widgets.util.messages";

    public static String getString(String key) {
        String value = find(key);
        return value == null ? key : value;
    }

    /** Answers the key code of the first character of the bundle's value, or 0 where there is none. */
    public static int getMnemonic(String key) {
        String value = find(key);
        return value == null || value.isEmpty() ? 0 : KeyEvent.getExtendedKeyCodeForChar(value.charAt(0));
    }

    /** Loads the icon whose resource path the bundle holds for the key, or answers null where there is none. */
    public static ImageIcon getIcon(String key) {
        String path = find(key);
        URL url = path == null ? null : Messages.class.getResource(path);
        return url == null ? null : new ImageIcon(url);
    }

    private static String find(String key) {
        try {
            return ResourceBundle.getBundle(BUNDLE).getString(key);
        } catch (MissingResourceException e) {
            return null;
        }
    }
}
