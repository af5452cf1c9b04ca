package com.nokia.widgets.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens to the Cancel button of a {@link PrintDialog}: closes the dialog without printing.
 */
class CancelButtonListener implements ActionListener {
    private final PrintDialog dialog;

    CancelButtonListener(PrintDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}
