package com.nokia.widgets.progress.views;

import com.nokia.widgets.progress.ProgressWindow;

import java.awt.Dialog;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

/**
 * Shows the progress of a {@link ProgressWindow} in a dialog that blocks the application's other windows.
 */
public class ModalProgressWindow extends ProgressWindowView {

    public ModalProgressWindow(Window owner, ProgressWindow dialog) {
        super(owner, dialog, new JDialog(owner, Dialog.ModalityType.APPLICATION_MODAL));
        ((JDialog) window).setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    }
}
