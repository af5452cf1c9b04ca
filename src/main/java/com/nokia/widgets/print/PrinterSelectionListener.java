package com.nokia.widgets.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens to the printer combo box of a {@link PrintDialog}: reloads the chosen printer's information and media.
 */
class PrinterSelectionListener implements ActionListener {
    private final PrintDialog dialog;

    PrinterSelectionListener(PrintDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.refreshAsync();
    }
}
