/*
 * Caps a document's length by refusing, not truncating, inserts that would exceed maxLength.
 */
package com.nokia.widgets.text;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * A document that refuses input beyond a number of characters.
 */
public class LengthLimitedDocument extends BaseDocument {

    protected int maxLength;

    public LengthLimitedDocument(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        // For example, with length 8, max 10 and "abc" inserted, 11 > 10, so the whole insert is
        // refused.
        if (str != null && getLength() + str.length() > maxLength) {
            rejectInput();
            return;
        }
        super.insertString(offs, str, a);
    }
}
