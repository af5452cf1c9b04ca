package com.nokia.widgets.table;

/**
 * Turns a cell value into the text that a table search looks in.
 */
public interface StringConverter {

    String convert(Object value);
}
