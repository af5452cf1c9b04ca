package com.nokia.widgets.table;

import com.nokia.widgets.text.PTextField;

/**
 * A cell renderer that shows its values in a size variant, kept in its client property.
 */
public class SizeVariantRenderer extends NokiaCellRenderer {
    private static final long serialVersionUID = 1L;

    public void setSizeVariant(String sizeVariant) {
        putClientProperty(PTextField.SIZE_VARIANT, sizeVariant);
    }
}
