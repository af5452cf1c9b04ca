package com.nokia.widgets.progress;

/**
 * Hides a progress window once the events queued before it are handled.
 */
class DeferredClose implements Runnable {

    private final ProgressWindow window;

    DeferredClose(ProgressWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        window.getView().setVisible(false);
    }
}
