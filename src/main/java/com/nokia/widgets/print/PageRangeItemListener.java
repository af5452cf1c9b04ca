package com.nokia.widgets.print;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Listens to the page range radio button of a {@link PrintDialog}: the range field is enabled only while it is selected.
 */
class PageRangeItemListener implements ItemListener {
    private final PrintDialog dialog;

    PageRangeItemListener(PrintDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        dialog.pageRangeField.setEnabled(dialog.pageRangeButton.isSelected());
    }
}
