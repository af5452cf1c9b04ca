package com.nokia.widgets.text;

/**
 * Makes text fields for whole numbers.
 */
public class NumericTextField {

    /** A field that takes whole numbers from min to max, as many columns wide as the longest of them has digits. */
    public static PTextField create(int min, int max) {
        IntegerDocument document = new IntegerDocument(min, max);
        return new PTextField(document, null, document.maxDigits);
    }
}
