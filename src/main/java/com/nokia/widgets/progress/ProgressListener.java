package com.nokia.widgets.progress;

/**
 * Told by a {@link ProgressPresenter} as its progress is cancelled, stopped and completed; it may hold back the
 * closing and the cancelling.
 */
public interface ProgressListener {

    /** The progress was cancelled. */
    void pause();

    /** The progress was stopped and marked done. */
    void play();

    boolean canClose();

    boolean canCancel();

    /** The progress was completed. */
    void reset();
}
