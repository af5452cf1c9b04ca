package com.nokia.widgets.progress.views;

/**
 * A named event of a progress view or window, told to its {@link ProgressEventHandler}s.
 */
public class ProgressEvent {

    private final String name;

    public ProgressEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
