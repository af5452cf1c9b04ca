package com.nokia.widgets.util;

import javax.swing.SwingWorker;

/**
 * A task that computes its result off the event thread in {@link #doInBackground()} and hands it
 * to the event thread in {@link #done()}, which reads it with {@link #get()}.
 *
 * @param <T> the type of the result
 */
public abstract class BackgroundTask<T> extends SwingWorker<T, Void> {
}
