package com.nokia.widgets.progress;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.nokia.widgets.progress.models.PersistentProgressModel;
import com.nokia.widgets.progress.models.WindowProgressModel;

class ProgressWindowTest {

    @Test
    void theWindowFollowsItsPresenterAndClosesAfterTheCloseDelayOnceTheProgressIsDone() throws Exception {
        ProgressPresenter presenter = new ProgressPresenter();
        PersistentProgressModel model = new PersistentProgressModel();
        presenter.setModel(model);
        ProgressWindow window = new ProgressWindow(presenter);
        WindowProgressModel options = new WindowProgressModel();
        options.setCloseDelay(50);
        window.setModel(options);
        CountDownLatch closed = new CountDownLatch(1);
        window.setListener(closed::countDown);

        // cancelling forbids closing, stopping allows it again
        presenter.getCancelAction().actionPerformed(null);
        assertFalse(options.isCloseEnabled());
        presenter.getStopAction().actionPerformed(null);
        assertTrue(options.isCloseEnabled());

        // running, then done: closing allowed, the progress no longer active, closed after the delay
        presenter.stopAndReset(true);
        options.setCloseEnabled(false);
        model.setValue(50);
        model.refresh();
        assertEquals(1, closed.getCount());
        presenter.start();
        assertTrue(options.isCloseEnabled());
        assertFalse(model.isActive());
        assertTrue(closed.await(5, TimeUnit.SECONDS));
    }
}
