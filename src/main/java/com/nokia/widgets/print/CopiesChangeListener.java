package com.nokia.widgets.print;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listens to the copies spinner of a {@link PrintDialog}: collating is offered only for more than one copy.
 */
class CopiesChangeListener implements ChangeListener {
    private final PrintDialog dialog;

    CopiesChangeListener(PrintDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        dialog.collateBox.setEnabled(((Integer) dialog.copiesSpinner.getValue()).intValue() > 1);
    }
}
