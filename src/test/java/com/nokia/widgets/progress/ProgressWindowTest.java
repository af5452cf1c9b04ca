/*
 * Tests a progress window that links a progress presenter to a window options model. Presenter
 * actions switch whether closing is enabled. A finished progress tells the window's listener after
 * the close delay. A user's window-closing event goes to that listener or, if there is none,
 * disposes the window. The first test runs off the event thread and waits on a latch; the second
 * builds real views on the event thread.
 */
package com.nokia.widgets.progress;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.nokia.widgets.progress.models.PersistentProgressModel;
import com.nokia.widgets.progress.models.WindowProgressModel;
import com.nokia.widgets.progress.views.FramedProgressWindow;
import com.nokia.widgets.progress.views.ProgressBase;

class ProgressWindowTest {

    @Test
    void theWindowFollowsItsPresenterAndClosesAfterTheCloseDelayOnceTheProgressIsDone() throws Exception {
        ProgressPresenter presenter = new ProgressPresenter();
        PersistentProgressModel model = new PersistentProgressModel();
        presenter.setModel(model);
        ProgressWindow window = new ProgressWindow(presenter);
        WindowProgressModel options = new WindowProgressModel();
        // A 50 ms delay keeps the final wait for the close short.
        options.setCloseDelay(50);
        window.setModel(options);
        CountDownLatch closed = new CountDownLatch(1);
        // The listener counts the latch down when the window closes, and the test awaits it at the
        // end.
        window.setListener(closed::countDown);

        // cancelling forbids closing, stopping allows it again
        presenter.getCancelAction().actionPerformed(null);
        // The cancel action clears close-enabled on the options model, and the stop action sets it
        // again.
        assertFalse(options.isCloseEnabled());
        presenter.getStopAction().actionPerformed(null);
        assertTrue(options.isCloseEnabled());

        // running, then done: closing allowed, the progress no longer active, closed after the delay
        presenter.stopAndReset(true);
        // Closing is switched off by hand, so the assertion after start shows start switching it
        // back on.
        options.setCloseEnabled(false);
        model.setValue(50);
        model.refresh();
        // Setting a value and refreshing does not close the window, so the latch is still at one.
        assertEquals(1, closed.getCount());
        presenter.start();
        // After start, closing is allowed and the model is no longer active, which leads to the
        // delayed close.
        assertTrue(options.isCloseEnabled());
        assertFalse(model.isActive());
        // Waits up to five seconds on the test thread for the close after the 50 ms delay.
        assertTrue(closed.await(5, TimeUnit.SECONDS));
    }

    @Test
    void closingTheWindowByTheUserTellsTheListenerOrDestroysIt() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ProgressPresenter presenter = new ProgressPresenter();
            presenter.setModel(new PersistentProgressModel());
            presenter.setView(new ProgressBase(presenter)); // a view of the caller's own
            ProgressWindow window = new ProgressWindow(presenter);
            WindowProgressModel options = new WindowProgressModel();
            options.setCloseEnabled(true);
            window.setModel(options);
            // The test relies on the framed window holding the presenter's view, because
            // getWindowAncestor finds the frame through that view.
            window.setView(new FramedProgressWindow(null, window));
            int[] closes = new int[1];
            window.setListener(() -> closes[0]++);
            window.getView().setVisible(true);
            Window frame = SwingUtilities.getWindowAncestor(presenter.getView());
            // a listener takes the closing over; without one the window is destroyed
            frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
            // With a listener set, the closing event is counted once and the frame stays
            // displayable.
            assertEquals(1, closes[0]);
            assertTrue(frame.isDisplayable());
            window.setListener(null);
            frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
            // With no listener, the same event disposes the frame.
            assertFalse(frame.isDisplayable());
        });
    }
}
