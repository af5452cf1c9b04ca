package com.nokia.widgets.print;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Listens to the millimetre margins radio button of a {@link PrintDialog}: converts the margins to the unit chosen.
 */
class MarginUnitItemListener implements ItemListener {
    private final PrintDialog dialog;

    MarginUnitItemListener(PrintDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        dialog.toggleMarginUnits();
    }
}
