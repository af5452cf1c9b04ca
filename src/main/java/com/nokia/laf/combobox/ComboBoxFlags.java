package com.nokia.laf.combobox;

/**
 * Combo box control flag; it stays at its default.
 */
public class ComboBoxFlags {
    public static int flowFlag;
}
