package com.nokia.widgets.progress;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.nokia.widgets.progress.models.PersistentProgressModel;

class ProgressPresenterTest {

    /** Records what it is told; answers canClose and canCancel as set. */
    static class Recorder implements ProgressListener {
        final List<String> told = new ArrayList<>();
        boolean closes = true;
        boolean cancels = true;

        public void pause() {
            told.add("pause");
        }

        public void play() {
            told.add("play");
        }

        public boolean canClose() {
            return closes;
        }

        public boolean canCancel() {
            return cancels;
        }

        public void reset() {
            told.add("reset");
        }
    }

    @Test
    void startCompleteAndStopSetTheStateAndTellTheModelsObservers() {
        ProgressPresenter presenter = new ProgressPresenter();
        PersistentProgressModel model = new PersistentProgressModel();
        presenter.setModel(model);
        List<Integer> told = new ArrayList<>();
        model.addObserver((o, arg) -> told.add(model.getState()));

        assertTrue(presenter.isIdle());
        presenter.stop(); // a running progress stays as it is
        assertTrue(told.isEmpty());
        presenter.start();
        presenter.stopAndReset(false);
        presenter.complete();
        assertEquals(Arrays.asList(1, 2, 3), told);
        // stopping sets the stopped state, resetting sets running again, silently until the next refresh
        presenter.stop();
        assertEquals(Arrays.asList(1, 2, 3, 2), told);
        assertTrue(presenter.isIdle());
    }

    @Test
    void cancelCompleteAndStopActionsGoThroughTheListeners() {
        ProgressPresenter presenter = new ProgressPresenter();
        PersistentProgressModel model = new PersistentProgressModel();
        presenter.setModel(model);
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        presenter.addListener(first);
        presenter.addListener(second);

        // cancel: the listeners pause, the progress is stopped and runs again
        presenter.start();
        presenter.getCancelAction().actionPerformed(null);
        assertEquals(Arrays.asList("pause"), second.told);
        assertEquals(0, model.getState());

        // complete: only when every listener lets it cancel, the model is finished and the listeners reset
        model.setValue(30);
        second.cancels = false;
        presenter.getCompleteAction().actionPerformed(null);
        assertEquals(30, model.getValue());
        assertEquals(Arrays.asList("pause"), second.told);
        second.cancels = true;
        presenter.getCompleteAction().actionPerformed(null);
        assertEquals(100, model.getValue());
        assertEquals(1, model.getState());
        assertEquals(Arrays.asList("pause", "reset"), first.told);

        // stop: marks the progress done and lets the listeners play; a listener that cannot close deactivates it
        presenter.stopAndReset(true);
        presenter.getStopAction().actionPerformed(null);
        assertEquals(1, model.getState());
        assertEquals(Arrays.asList("pause", "reset", "play"), second.told);
        assertTrue(model.isActive());
        first.closes = false;
        presenter.getStopAction().actionPerformed(null);
        assertFalse(model.isActive());
    }
}
