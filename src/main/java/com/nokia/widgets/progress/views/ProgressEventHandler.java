package com.nokia.widgets.progress.views;

/**
 * Handles the events of the progress views and windows it is added to.
 */
public interface ProgressEventHandler {

    void handleEvent(ProgressEvent event);
}
