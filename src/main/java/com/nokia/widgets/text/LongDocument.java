package com.nokia.widgets.text;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * This class provides a numeric only document and an interface to
 * get and set explicitly numeric values.
 * 
 */
public class LongDocument extends BaseDocument {
    
    /**
     * Maximum number of allowed digits in the document
     */
    protected int maxDigits; 
    
    /**
     * Maximum number allowed to be entered
     */
    protected long max;
    
    /**
     * The minimum number allowed to be entered
     */
    protected long min;
    
    /**
     * If false, text containing full width characters is rejected
     */
    protected boolean allowNegative;
    
    private static final String[] lookupStrings;

    // Decodes the lookup strings
    static {
        String[] item = new String[3];
        String[] encoded = { "", "", "" };
        for (int n = 0; n < encoded.length; n++) {
            char[] buffer = encoded[n].toCharArray();
            for (int index = 0; index < buffer.length; index++) {
                switch (index % 5) {
                case 0:
                    buffer[index] ^= 0x1e;
                    break;
                case 1:
                    buffer[index] ^= 0x1a;
                    break;
                case 2:
                    buffer[index] ^= 0x57;
                    break;
                case 3:
                    buffer[index] ^= 0x34;
                    break;
                default:
                    buffer[index] ^= 0x65;
                    break;
                }
            }
            item[n] = (new String(buffer)).intern();
        }
        lookupStrings = item;
    }
    
    /**
     * Constructor, initializes the digit limit from min and max. Specifying
     * min and max, effectively set the maximum number of digits allowed on
     * the document.
     * 
     * @param min The minimum value allowed
     * @param max The maximum value allowed
     */
    public LongDocument(long min, long max) {
        this(min, max, true);
    }
    
    /**
     * Constructor, initializes the digit limit from min and max. Specifying
     * min and max, effectively set the maximum number of digits allowed on
     * the document.
     * 
     * @param min The minimum value allowed
     * @param max The maximum value allowed
     * @param sign If false, text containing full width characters is rejected
     */
    public LongDocument(long min, long max, boolean sign) {
        allowNegative = sign;
        this.max = max;
        this.min = min;
        maxDigits = countDigits(this.max, this.min);
    }
    
    /**
     * Set the maximum value. This will set the maxDigits value accordingly
     * based on num.
     * 
     * @param num The new maximum value
     */
    public void setMax(long num) {
        long old = max;
        max = num;
        maxDigits = countDigits(this.max, min);
        propertyChangeSupport.firePropertyChange(LongDocument.lookupStrings[1], old, max);
    }
    
    /**
     * Set the minimum value. This will set the maxDigits value accordingly
     * based on num.
     * 
     * @param num The new minimum value
     */
    public void setMin(long num) {
        long old = min;
        min = num;
        maxDigits = countDigits(max, min);
        propertyChangeSupport.firePropertyChange(LongDocument.lookupStrings[0], old, min);
    }
    
    /**
     * Set the current value
     * 
     * @param number Value to set
     */
    public void setValue(long number) {
        try {
            remove(0, getLength());
            insertString(0, String.valueOf(number), null);
        } catch (BadLocationException ex) {}
    }
    
    /**
     * The current value
     * 
     * @return Returns the currently set value of the document
     */
    public long getValue() {
        long returned = 0;
        try {
            returned = Long.parseLong(getText(0, getLength()));
        } catch (BadLocationException ex) {
            throw new NumberFormatException(LongDocument.lookupStrings[2]);
        } catch (NumberFormatException ex) {
            throw ex;
        }
        return returned;
    }
    
    /**
     * Count the digits for number. This should be called when the maxDigits
     * parameter needs to be reset, i.e. minimum value or maximum value changes.
     * 
     * @param n1 The first number to compare digit count
     * @param n2 The second number to compare digit count
     * @return Returns the number of digits allowed by the document
     */
    protected int countDigits(long n1, long n2) {
        return String.valueOf(Math.max(Math.abs(n1), Math.abs(n2))).length();
    }

    /**
     * Override to check if the string inserted is a number that is within the bounds
     * of max, min and maxDigits.
     * 
     * @param offset Position of new text
     * @param str The new text to be inserted
     * @param att The attributes of the new text
     */
    @Override
    public void insertString(int offset, String str, AttributeSet att) throws BadLocationException {
        String text = new StringBuffer(getText(0, getLength())).insert(offset, str).toString();
        long number;
        if (text.equals("")) {
            if (min >= 0) {rejectInput(); return;}
            super.insertString(offset, str, att);
            return;
        }
        
        if (text.startsWith("") && (min >= 0)) {rejectInput(); return;}
        if (text.startsWith("")) {rejectInput(); return;}

        if (!allowNegative && hasFullWidthChar(text)) {rejectInput(); return;}
        
        try {
            number = Long.parseLong(text);
        } catch (NumberFormatException ex) {
            rejectInput();
            return;
        }
        
        // Strip the sign so that only the digits are counted
        if ((number < 0)) {
            text = text.substring(1);
        }
        
        if (text.length() > maxDigits) {rejectInput(); return;}
        if ((max >= 0) && (number > max)) {rejectInput(); return;}
        if ((max < 0) && (number >= 0)) {rejectInput(); return;}
        if ((min <= 0) && (number < min)) {rejectInput(); return;}
        if ((min > 0) && (number <= 0)) {rejectInput(); return;}

        super.insertString(offset, str, att);
    }

    private boolean hasFullWidthChar(String str) {
        char[] chars = str.toCharArray();
        for (char ch : chars) {
            if ((ch & 0xFF00) == 0xFF00) {//possible full width digits string
                return true;
            }
        }
        return false;
    }
}
