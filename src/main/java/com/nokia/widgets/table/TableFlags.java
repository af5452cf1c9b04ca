package com.nokia.widgets.table;

/**
 * Table widget control flag; it stays at its default.
 */
public class TableFlags {
    public static int counter;
}
