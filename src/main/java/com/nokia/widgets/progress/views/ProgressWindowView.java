package com.nokia.widgets.progress.views;

import com.nokia.widgets.progress.ProgressWindow;
import com.nokia.widgets.progress.models.WindowProgressModel;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.RootPaneContainer;

/**
 * The window that shows the progress view of a {@link ProgressWindow}: a modal dialog ({@link ModalProgressWindow})
 * or a frame ({@link FramedProgressWindow}). While its model lets him, the user's closing is told to its handlers.
 */
public abstract class ProgressWindowView {

    protected final Window owner;
    protected final Window window;
    protected final List handlers = new ArrayList();
    protected WindowProgressModel model;

    /** Puts the progress view of the dialog into the window, which does nothing on its own when closed. */
    protected ProgressWindowView(Window owner, ProgressWindow dialog, Window window) {
        this.owner = owner;
        this.window = window;
        ((RootPaneContainer) window).getContentPane().add(dialog.getProgressView(), BorderLayout.CENTER);
        window.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent event) {
                if (model != null && model.isCloseEnabled()) {
                    ProgressEvent close = new ProgressEvent(ProgressWindow.CLOSE);
                    for (Object handler : new ArrayList(handlers)) {
                        ((ProgressEventHandler) handler).handleEvent(close);
                    }
                }
            }
        });
    }

    public void setModel(WindowProgressModel model) {
        this.model = model;
    }

    public void addEventHandler(ProgressEventHandler handler) {
        handlers.add(handler);
    }

    public void removeEventHandler(ProgressEventHandler handler) {
        handlers.remove(handler);
    }

    public void setVisible(boolean visible) {
        window.setVisible(visible);
    }

    public void pack() {
        window.pack();
    }

    /** Centres the window on its owner. */
    public void setDefaultLocation() {
        window.setLocationRelativeTo(owner);
    }

    /** Lets go of the progress view. */
    public void release() {
        ((RootPaneContainer) window).getContentPane().removeAll();
    }

    public void dispose() {
        window.dispose();
    }
}
