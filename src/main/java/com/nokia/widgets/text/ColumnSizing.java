package com.nokia.widgets.text;

/**
 * Column counts of number fields.
 */
public class ColumnSizing {

    /** The columns that a decimal number between the bounds takes: sign, integer digits, point and decimal places. */
    public static int computeColumns(int decimalPlaces, double minimum, double maximum) {
        long largest = Math.max(Math.abs((long) minimum), Math.abs((long) maximum));
        int columns = String.valueOf(largest).length();
        if (minimum < 0) {
            columns++;
        }
        if (decimalPlaces > 0) {
            columns += decimalPlaces + 1;
        }
        return columns;
    }
}
