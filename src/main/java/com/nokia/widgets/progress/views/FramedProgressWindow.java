package com.nokia.widgets.progress.views;

import com.nokia.widgets.progress.ProgressWindow;

import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * Shows the progress of a {@link ProgressWindow} in a frame of its own, placed on the owner.
 */
public class FramedProgressWindow extends ProgressWindowView {

    public FramedProgressWindow(Window owner, ProgressWindow dialog) {
        super(owner, dialog, new JFrame());
        ((JFrame) window).setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    }
}
