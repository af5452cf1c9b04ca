package com.nokia.widgets.ipfield.rules;

import java.util.regex.Pattern;

/**
 * One written form of an IP address, as a regular expression.
 */
public class IpRule {
    private final Pattern pattern;

    public IpRule(String regex) {
        pattern = Pattern.compile(regex);
    }

    public boolean matches(String text) {
        return pattern.matcher(text).matches();
    }
}
