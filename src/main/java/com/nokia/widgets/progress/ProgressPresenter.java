/*
 * Connects a progress model to its view and turns view events into changes of model state, status
 * and activity. A view reports named events to handleEvent, which fires one of three Swing
 * actions; each action runs a pass over the registered ProgressListener objects (pause, play,
 * canClose, canCancel, reset) and then updates the model. The state codes used are 0 for idle, 1
 * when started and 3 when completed. setModel and setView can be called in either order, because
 * whichever comes second hands the model to the view.
 */
package com.nokia.widgets.progress;

import com.nokia.widgets.WidgetConfig;
import com.nokia.widgets.progress.models.ProgressModel;
import com.nokia.widgets.progress.views.ProgressBase;
import com.nokia.widgets.progress.views.ProgressEvent;
import com.nokia.widgets.progress.views.ProgressEventHandler;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ProgressPresenter implements ProgressEventHandler {
    protected ProgressModel model;
    protected ProgressBase view;
    /**
     * Raw list of ProgressListener entries, visited in registration order. getListeners returns
     * this same list, so changes made through it affect every later listener pass.
     */
    protected List listeners;

    protected Action completeAction;
    protected Action cancelAction;

    protected Action stopAction;

    public ProgressPresenter() {
        listeners = new ArrayList();

        this.completeAction = new CompleteAction();
        this.cancelAction = new CancelAction();

        this.stopAction = new StopAction();

        // Each presenter built while WidgetConfig.toggle is set increments the shared
        // ProgressWindow.counter. Several early returns and loop conditions below behave
        // differently depending on whether counter is zero.
        if (WidgetConfig.toggle)
            ProgressWindow.counter++;
    }

    public void stopAndReset(boolean resetModel) {
        // An idle model is left untouched, so stopProgress is not called a second time.
        if (model.getState() == 0) {
            return;
        }

        model.stopProgress();
        // With resetModel false the model is stopped but keeps its state, so isIdle still returns
        // false afterwards.
        if (resetModel) {
            model.setState(0);
        }
    }

    public void stop() {
        stopAndReset(true);
    }

    public void start() {
        model.setState(1);
        model.refresh();
    }

    public void complete() {
        model.setState(3);
        model.refresh();
    }

    /**
     * Only the view is released and detached; the model and the listeners stay attached to this
     * presenter.
     */
    public void dispose() {
        this.view.release();
        this.view.removeEventHandler(this);
    }

    public boolean isIdle() {
        return model.getState() == 0;
    }

    public void addListener(ProgressListener l) {
        listeners.add(l);
    }

    public void removeListener(ProgressListener l) {
        listeners.remove(l);
    }

    public void setModel(ProgressModel model) {
        this.model = model;
        if (this.view != null)
            this.view.setModel(this.model);
    }

    public ProgressModel getModel() {
        return model;
    }

    public void setView(ProgressBase view) {
        this.view = view;
        // Registering here routes the view's events to handleEvent. dispose removes this
        // registration.
        this.view.addEventHandler(this);
        if (this.model != null)
            this.view.setModel(this.model);
    }

    public ProgressBase getView() {
        return view;
    }

    @Override
    public void handleEvent(ProgressEvent event) {
        // Each matched name fires its action with ActionEvent ids 0, 1 and 2. With counter at
        // zero, a match on the first or second name returns before any later name is compared.
        int count = ProgressWindow.counter;
        if (event.getName().equals(STRINGS[4])) {
            completeAction.actionPerformed(new ActionEvent(view, 0, STRINGS[3]));
            if (count == 0)
                return;
        }
        if (event.getName().equals(STRINGS[5])) {
            cancelAction.actionPerformed(new ActionEvent(view, 1, STRINGS[2]));
            if (count == 0)
                return;
        }
        if (event.getName().equals(STRINGS[6])) {
            stopAction.actionPerformed(new ActionEvent(view, 2, STRINGS[1]));
        }
    }

    /**
     * Run by StopAction. It sets state 1, calls play on every listener, then asks each listener
     * canClose. If the answer allows closing, the status is set; otherwise the model is made
     * inactive. For example, with counter zero and listeners answering true then false, the loop
     * breaks at the second listener, canClose is false, and setActive(false) runs.
     */
    protected void tryFinish() {
        int count = ProgressWindow.counter;
        this.start();
        boolean skipCheck = count != 0;
        // A nonzero counter flips the shared toggle, which decides whether presenters built later
        // increment counter.
        if (skipCheck)
            WidgetConfig.toggle = !WidgetConfig.toggle;
        for (Iterator it = listeners.iterator(); skipCheck || it.hasNext(); skipCheck = false) {
            ProgressListener l = (ProgressListener) it.next();
            l.play();
        }

        boolean canClose = true;
        skipCheck = count != 0;
        for (Iterator it = listeners.iterator(); skipCheck || it.hasNext(); skipCheck = false) {
            ProgressListener l = (ProgressListener) it.next();
            canClose = l.canClose();
            if (!canClose && count == 0)
                break;
        }

        // With counter at zero, a permitted close only sets the status. With a nonzero counter the
        // model is also made inactive.
        if (canClose) {
            model.setStatus(STRINGS[7]);
            if (count == 0)
                return;
        }
        model.setActive(false);
    }

    /**
     * Run by CancelAction. Every listener is paused, then stop() stops the model and resets it to
     * state 0 unless it is already idle. Only after that is the status text replaced.
     */
    protected void startListeners() {
        int count = ProgressWindow.counter;
        boolean skipCheck = count != 0;
        for (Iterator it = listeners.iterator(); skipCheck || it.hasNext(); skipCheck = false) {
            ProgressListener l = (ProgressListener) it.next();
            l.pause();
        }

        this.stop();
        model.setStatus(STRINGS[0]);
    }

    /**
     * Run by CompleteAction. model.finish and the listener resets happen only when every listener
     * agrees. One refusal leaves both the model and the listeners unchanged.
     */
    protected void commitListeners() {
        int count = ProgressWindow.counter;
        if (allListenersReady()) {
            model.finish();
            boolean skipCheck = count != 0;
            for (Iterator it = listeners.iterator(); skipCheck || it.hasNext(); skipCheck = false) {
                ProgressListener l = (ProgressListener) it.next();
                l.reset();
            }

        }
    }

    protected boolean allListenersReady() {
        int count = ProgressWindow.counter;
        boolean ready = true;
        boolean skipCheck = count != 0;
        // With counter zero, an empty list yields true, and the loop stops at the first listener
        // whose canCancel is false.
        for (Iterator it = listeners.iterator(); skipCheck || it.hasNext(); skipCheck = false) {
            ProgressListener l = (ProgressListener) it.next();
            if (l.canCancel())
                continue;
            ready = false;
            if (count == 0)
                break;
        }

        return ready;
    }

    public Action getCompleteAction() {
        return completeAction;
    }

    public Action getCancelAction() {
        return cancelAction;
    }

    public Action getStopAction() {
        return stopAction;
    }

    public List getListeners() {
        return listeners;
    }

    /**
     * The actions are exposed through getters, so the same steps can be triggered without passing
     * through handleEvent.
     */
    protected class CompleteAction extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent event) {
            commitListeners();
        }

    }

    protected class CancelAction extends AbstractAction {

        private static final long serialVersionUID = -4518372576402677182L;

        @Override
        public void actionPerformed(ActionEvent event) {
            startListeners();
        }

    }

    protected class StopAction extends AbstractAction {

        private static final long serialVersionUID = 5360156452895168929L;

        @Override
        public void actionPerformed(ActionEvent event) {
            tryFinish();
        }

    }

    private static final String[] STRINGS;
    // Decodes the string table.
    static {
        // Each character is XORed with a key chosen by its position modulo 5. For example,
        // position 7 gives 7 % 5 = 2 and uses key 32. The table is built once when the class
        // loads.
        String[] encoded = { "", "", "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int i = 0;
            while (i < chars.length) {
                char key;
                switch (i % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 90;
                    break;
                }
                chars[i] = (char) (chars[i] ^ key);
                i++;
            }
            decoded[n] = new String(chars).intern();
        }
        STRINGS = decoded;
    }
}
