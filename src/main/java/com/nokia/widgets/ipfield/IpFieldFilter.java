package com.nokia.widgets.ipfield;

import com.nokia.widgets.text.EntryValidatable;

import java.util.regex.Pattern;

import javax.swing.text.DocumentFilter;

/** Handles basic filtering operations for IP-address field model elements. */
public abstract class IpFieldFilter extends DocumentFilter {
    private static final String PRIMARY_TEXT;

    private static final String SECONDARY_TEXT;

    /** Pattern of allowed characters */
    private Pattern allowPattern;

    /** Pattern of denied characters */
    private Pattern denyPattern;

    /** Entity having access to the IP field model */
    private EntryValidatable owner;

    /** Mode controlling commit state on component */
    private boolean autoCommit = true;

    /** Shared static counter. */
    public static int instanceCount = 0;

    /** Pattern strings for regular expression-based validation */
    private static final String[] patternTexts;

    /**
     * Restores an encoded string constant.
     * 
     * @param text
     *            encoded text
     * @return the decoded text
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
            case 0:
                key = 106;
                break;
            case 1:
                key = 77;
                break;
            case 2:
                key = 75;
                break;
            case 3:
                key = 21;
                break;
            default:
                key = 8;
                break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        PRIMARY_TEXT = decode("");
        SECONDARY_TEXT = decode("");
        String[] texts = new String[2];
        texts[0] = decode("");
        texts[1] = decode("");
        patternTexts = texts;
    }

    /**
     * Constructs the filter with the owner of the corresponding model
     * 
     * @param modelOwner
     *            handling processing of elements edited
     */
    public IpFieldFilter(EntryValidatable modelOwner) {
        owner = modelOwner; // Bind to IP field text component.
        // Initialize the two evaluation patterns.
        denyPattern = Pattern.compile(patternTexts[1]);
        allowPattern = Pattern.compile(patternTexts[0]);
    }

    /**
     * Set autocommit for the IP-address field
     * 
     * @param validate
     */
    public void setAutoCommit(boolean validate) {
        autoCommit = validate;
    }

    /**
     * Lets the owner validate the entry when autocommit is set.
     */
    protected void commitChange() {
        if (autoCommit)
            owner.validateEntry();
    }

    /**
     * Returns whether the character matches the allow pattern.
     *
     * @param ch
     *            current character under consideration
     * @return validity of the character found
     */
    protected boolean isAllowedChar(char ch) {
        return allowPattern.matcher(new String(new char[] { ch })).matches();
    }

    /**
     * Returns whether the character matches the deny pattern.
     *
     * @param ch
     *            current character under consideration
     * @return whether the character is denied
     */
    protected boolean isDeniedChar(char ch) {
        return (denyPattern.matcher(new String(new char[] { ch }))).matches();
    }
}
