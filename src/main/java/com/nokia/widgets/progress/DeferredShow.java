package com.nokia.widgets.progress;

/**
 * Shows a progress window once the events queued before it are handled.
 */
class DeferredShow implements Runnable {

    private final ProgressWindow window;

    DeferredShow(ProgressWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        window.getView().setVisible(true);
    }
}
