package com.nokia.widgets.text.utils;

import java.util.regex.Pattern;

/**
 * Tells whether a text is a plain decimal number: an optional sign, digits and an optional fraction.
 */
public class NumberChecker {

    private static final Pattern NUMBER = Pattern.compile("[-+]?(\\d+\\.?\\d*|\\.\\d+)");

    public static boolean isNumeric(String text) {
        return text != null && NUMBER.matcher(text).matches();
    }
}
