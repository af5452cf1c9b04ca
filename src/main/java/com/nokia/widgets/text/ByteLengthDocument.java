package com.nokia.widgets.text;

import java.io.UnsupportedEncodingException;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * This is a document that limits the length of a String
 * based on the encoded byte length of a String (to the maxBytes
 * value).
 */

public class ByteLengthDocument extends BaseDocument {

    
    /**
     * The maximum amount of bytes allowed by this document
     */
    protected int maxBytes;

    /**
     * If true skips the check for disallowed substrings
     */
    protected boolean lenient;
    static final private String charset;

    // Decodes the charset name
    static {
        
        String bot = "";
        char[] buffer = bot.toCharArray();
        int size = buffer.length;
        for (int k1=0; k1<size; k1++) {
            switch (k1 % 5) {
            case 0:
                buffer[k1] ^= 0x73;
                break;
            case 1:
                buffer[k1] ^= 0x77;
                break;
            case 2:
                buffer[k1] ^= 0x54;
                break;
            case 3:
                buffer[k1] ^= 0x03;
                break;
            default:
                buffer[k1] ^= 0x6c;
                break;
            }
        }
        bot = new String(buffer);
        charset = bot.intern();
    }

    /**
     * Constructs a new ByteLengthDocument with a set limit on bytes.
     * 
     * @param max The maximum number of bytes allowable in the document
     */
    public ByteLengthDocument(int max) {
        this.setMaxBytes(max);
    }
    
    public ByteLengthDocument(int max, boolean lenient) {
        this.lenient = lenient;
        this.setMaxBytes(max);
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
        return true;
    }

    @Override
    public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
        
        String Candidate = new StringBuffer(getText(0, getLength())).insert(offset, str).toString();
        if (byteLength(Candidate) > maxBytes) rejectInput(); 
        else if (!isAllowed(str)) rejectInput(); 
        else
        super.insertString(offset, str, attr);
        
    }
    
    /**
     * Get the encoded byte length of a string.
     * @param str The string to measure
     * @return The encoded length, or the string length if the charset is unsupported
     */
    
    public static int byteLength(String str) {
        try {
            return str.getBytes(charset).length;
        } catch (UnsupportedEncodingException ex) {
            return str.length();
        }
    }
}
