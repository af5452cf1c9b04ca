/*
 * Text document that accepts an edit only if the resulting text still parses as an int within the
 * min and max bounds and within the digit count of the wider bound; other edits call rejectInput
 * and change nothing. The bound setters recompute the digit limit and fire property change events
 * through the inherited propertyChangeSupport. setIntValue clears the text and reinserts the value
 * through insertString, so it is filtered like typed input and the text stays empty if the value
 * is rejected.
 */
package com.nokia.widgets.text;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * IntegerDocument is a document that filters out non-integer inputs.
 */
public class IntegerDocument extends BaseDocument {
    protected int maxDigits;
    protected int myMinValue;
    protected int myMaxValue;

    public IntegerDocument(int min, int max) {
        super();
        myMaxValue = max;
        myMinValue = min;
        maxDigits = digitCount(myMaxValue, myMinValue);
    }
    public void setMaxValue(int c) {
        int oldval = myMaxValue;
        myMaxValue = c;
        maxDigits = digitCount(myMaxValue, myMinValue);
        propertyChangeSupport.firePropertyChange(lookupStrings[1], oldval, myMaxValue);
    }
    public void setMinValue(int c) {
        int oldval = myMinValue;
        myMinValue = c;
        maxDigits = digitCount(myMaxValue, myMinValue);
        propertyChangeSupport.firePropertyChange(lookupStrings[0], oldval, myMinValue);
    }
    public void setIntValue(int c) {
        try {
            remove(0,getLength());
            insertString(0, String.valueOf(c), null);
        }
        catch (BadLocationException e) {
        }
    }
    public int getIntValue() throws NumberFormatException {
        try {
            return Integer.parseInt(getText(0, getLength()));
        }
        catch (BadLocationException e) {
            throw new NumberFormatException(lookupStrings[2]);
        }
        catch (NumberFormatException nfe) {
            throw nfe;
        }
    }
    /**
     * Counts digits of the larger magnitude without a sign, e.g. max 500, min -1200 gives 1200 and
     * so 4.
     */
    protected int digitCount(int max, int min) {
        return String.valueOf(Math.max(Math.abs(max), Math.abs(min))).length();
    }

    /**
     * Validates the whole text as it would look after the insertion, not just the inserted piece.
     */
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        String result = new StringBuffer(getText(0, getLength())).insert(offs, str).toString();
        if (result.equals("")) {
            if (myMinValue>=0) {
                rejectInput();
                return;
            }
            super.insertString(offs, str, a);
            return;
        }
        if (result.startsWith("") && myMinValue>=0) {
            rejectInput();
            return;
        }
        else if (result.startsWith("")) {
            rejectInput();
            return;
        }
        else {
            // check the str for non-digit characters
            // bypass the first character if it's a negative sign
            for (int x=(str.length()>0 && str.charAt(0)=='-')?1:0; x<str.length(); x++) {
                // Any character outside '0' to '9' rejects the whole insertion.
                if (str.charAt(x)>'9' || str.charAt(x)<'0') {
                    rejectInput();
                    return;
                }
            }
                       

        }
        int intResult;
        try {
            // Values beyond the int range, such as ten nines, fail to parse and are rejected.
            intResult = Integer.parseInt(result);
        }
        catch (NumberFormatException nfe) {
            rejectInput();
            return;
        }
        // Drops the sign so the length check counts digits only; with min -50 and max 100, "-120"
        // has 3 digits and passes that check but fails on being below -50.
        if (intResult<0) {
            result = result.substring(1);
        }
        // check the result for the min and max values and also for too many digits
            if (result.length()>maxDigits ||
                (myMaxValue>=0 && intResult>myMaxValue) ||
                (myMaxValue<0 && intResult>=0) ||
                (myMinValue<=0 && intResult<myMinValue) ||
                (myMinValue>0 && intResult<=0) ||
                (maxDigits==1 && myMinValue>=0 && intResult<myMinValue)) {
                // With min 10 and max 99 a partial "5" is accepted, since a positive min only
                // rejects non-positive values, so valid numbers can be typed digit by digit; only
                // when maxDigits is 1 is a value below a non-negative min rejected outright.
                rejectInput();
            }
            else {
                // Inserts the original str at offs; the candidate text was only used for checking.
                super.insertString(offs, str, a);
            }
        }

    private static final String[] lookupStrings;
static {
    String[] values = {
        "",
        "",
        ""
    };
    // each string is stored XOR-encoded with a five-value key
    for (int i = 0; i < values.length; i++) {
        char data[] = values[i].toCharArray();
        int j = 0;
        while (j < data.length) {
            int x = j % 5;
            data[j] ^= (x == 0 ? 44 : x == 1 ? 11 : x == 2 ? 8 : x == 3 ? 102 : 90);
            j++;
        }
        values[i] = new String(data).intern();
    }
    lookupStrings = values;
}
}
