package com.nokia.widgets.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens to the Print button of a {@link PrintDialog}: applies the dialog's settings and prints.
 */
class PrintButtonListener implements ActionListener {
    private final PrintDialog dialog;

    PrintButtonListener(PrintDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.applyAndPrint();
    }
}
