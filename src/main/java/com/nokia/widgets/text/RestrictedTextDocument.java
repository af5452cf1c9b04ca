package com.nokia.widgets.text;

import java.io.UnsupportedEncodingException;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * This is a document that limits the length of a String
 * based on the encoded byte length of a String (to the maxBytes
 * value), as directed by a limit policy.
 */

public class RestrictedTextDocument extends BaseDocument {
    
    /**
     * The maximum amount of bytes allowed by this document
     */
    protected int maxBytes;

    /**
     * If true skips the check for disallowed substrings
     */
    
    protected boolean lenient;
    
    /**
     * The limit policy to validate the document with
     */
    
    protected LimitPolicy validator;
    
    private static final String[] lookupStrings;

    // Decodes the lookup strings
    static {
        String[] targetList = new String[2];
        String[] encoded = { "", "" };
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int q1 = 0; q1 < chars.length; q1++) {
                switch (q1 % 5) {
                case 0:
                    chars[q1] ^= 0x6e;
                    break;
                case 1:
                    chars[q1] ^= 0x10;
                    break;
                case 2:
                    chars[q1] ^= 0x45;
                    break;
                case 3:
                    chars[q1] ^= 0x79;
                    break;
                default:
                    chars[q1] ^= 0x29;
                    break;
                }
            }
            targetList[n] = new String(chars).intern();
        }
        lookupStrings = targetList;
    }

    public RestrictedTextDocument(int max, LimitPolicy v) {
        this.setMaxBytes(max);
        validator = v;
    }
    
    public RestrictedTextDocument(int max, boolean lenient, LimitPolicy v) {
        this.lenient = lenient;
        this.setMaxBytes(max);
        validator = v;
    }
    
    /**
     * Set the maximum amount of bytes allowed by this document
     * 
     * @param max The new maximum number of bytes
     */
    
    public void setMaxBytes(int max) {
        maxBytes = max;
    }
    
    /**
     * Determines if a string is allowed by the document.
     * 
     * @param str The string to check if allowed.
     * @return true of false depending on if this string meets the criteria
     */
    
    
    public boolean isAllowed(String str) {
        if (!lenient) {
            if (str.contains("") ||
                str.contains("") ||
                str.contains("")
               ) {
                return false;
            }
        }
        return !containsControlChars(str);
    }
    
    private boolean containsControlChars(String str) {
        try {
            if (str == null || str.isEmpty()) {
                return false;
            }
            byte[] chPerm;
            int size;
            int c;
            int index;
            byte[] bytes = str.getBytes(RestrictedTextDocument.lookupStrings[1]);
            chPerm = bytes;
            size = chPerm.length;
            index = 0;
            for ( ; index < size; index++) {
                c = chPerm[index];
                if (c >= 0 && c < 32) {
                    return true;
                }
            }
        }

        catch (UnsupportedEncodingException ex) {}
        return false;
    }

    @Override
    public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
        final String Pledges = str;
        if (!exceedsLimitIfValidated(offset, Pledges) && !exceedsLimit(offset, Pledges)) {
            if (!isAllowed(Pledges)) { rejectInput(); return; }
        }
        else { rejectInput(); return; }
        super.insertString(offset, Pledges, attr);
    }
    
    /**
     * Checks conditions with the limit policy then checks against the bytelength
     * 
     * @param offset Position of the new text
     * @param str The new text to be inserted
     * @return true if the resulting text is over the byte limit
     * @throws BadLocationException 
     */
    
    private boolean exceedsLimitIfValidated(int offset, String str) throws BadLocationException {
        String Candidate = new StringBuffer(getText(0, getLength())).insert(offset, str).toString();
        
        if (!validator.isActive()) {
            return false;
        }
        else if (validator.getLimit() > 0) {
            if (byteLength(Candidate) > maxBytes) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Performs the straight byte length check when the limit policy is not active
     * @param offset Position of the new text
     * @param str The new text to be inserted
     * @return true if the resulting text is over the byte limit
     * @throws BadLocationException 
     */
    private boolean exceedsLimit(int offset, String str) throws BadLocationException {
        String Candidate = new StringBuffer(getText(0, getLength())).insert(offset, str).toString();

        if (validator.isActive()) {
            return false;
        }
        
        if (byteLength(Candidate) > maxBytes) {
            return true;
        }
        return false;
    }

    /**
     * Get the encoded byte length of a string.
     * @param str The string to measure
     * @return The encoded length, or the string length if the charset is unsupported
     */        
    public static int byteLength(String str) {
        try {
            return str.getBytes(RestrictedTextDocument.lookupStrings[0]).length;
        } catch (UnsupportedEncodingException ex) {
            return str.length();
        }
    }

}
