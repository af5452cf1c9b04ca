package com.nokia.widgets.progress.views;

/**
 * Takes over the closing of a progress window: told instead of the window being destroyed.
 */
public interface ProgressButtons {

    void onClose();
}
