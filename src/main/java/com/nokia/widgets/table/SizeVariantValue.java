package com.nokia.widgets.table;

/**
 * A cell value that the table shows with its {@link SizeVariantRenderer}.
 */
public interface SizeVariantValue {
}
