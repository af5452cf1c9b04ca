/*
 * Puts a ProgressPresenter inside a window and keeps the window model's close button in step with
 * the progress. A ModelListener added to the presenter enables or disables closing when the
 * presenter pauses, plays or resets its listeners. Observing the progress model lets update catch
 * a change from state 0 to state 1. handleEvent receives events from both the window view and the
 * presenter's view, because setView registers with both. Showing and closing are deferred onto the
 * AWT event thread. update, launch and handleEvent all read the window model, so setModel must run
 * before any of them.
 */
package com.nokia.widgets.progress;

import com.nokia.widgets.progress.models.ProgressModel;
import com.nokia.widgets.progress.models.WindowProgressModel;
import com.nokia.widgets.progress.views.ProgressBase;
import com.nokia.widgets.progress.views.ProgressButtons;
import com.nokia.widgets.progress.views.ProgressEvent;
import com.nokia.widgets.progress.views.ProgressEventHandler;
import com.nokia.widgets.progress.views.ProgressWindowView;

import java.awt.EventQueue;
import java.util.Observable;
import java.util.Observer;

public class ProgressWindow implements ProgressEventHandler, Observer {
    protected WindowProgressModel model;
    protected ProgressWindowView view;
    protected ProgressPresenter controller;

    /**
     * Starts at 1 rather than 0, so the first notification can never count as a change from state
     * 0 to 1.
     */
    protected int lastState = 1;

    protected ProgressButtons listener;

    public ProgressWindow(final ProgressPresenter controller) {
        this.controller = controller;
        // The window's listener is added once, here, and never removed, so a presenter shared by
        // several windows notifies each of them.
        this.controller.addListener(new ModelListener());
    }

    public ProgressPresenter getController() {
        return controller;
    }

    /**
     * show(true) goes through launch(true), which resets a busy model; with counter zero it then
     * returns. show(false) only schedules a deferred close.
     */
    public void show(boolean start) {
        if (start) {
            start2();
            if (counter == 0)
                return;
        }
        closeLater();
    }

    /**
     * A busy presenter is stopped first; start decides whether the model is also reset to state 0.
     * The window is then shown at once when the model asks for it, or else later through
     * DeferredShow on the event thread. With a nonzero counter both of these happen.
     */
    public void launch(boolean start) {
        if (!controller.isIdle()) {
            updateState();
            getController().stopAndReset(start);
        }
        if (model.isShowImmediately()) {
            view.setVisible(true);
            if (counter == 0)
                return;
        }
        EventQueue.invokeLater(new DeferredShow(this));
    }

    public void start2() {
        launch(true);
    }

    public void closeLater() {
        EventQueue.invokeLater(new DeferredClose(this));
    }

    /**
     * The presenter is disposed before the window view. The null check covers a window whose
     * setView was never called.
     */
    public void destroy() {
        controller.dispose();
        if (view != null) {
            view.release();
            view.removeEventHandler(this);
            view.dispose();
        }
    }

    public void setListener(ProgressButtons listener) {
        this.listener = listener;
    }

    public void setModel(WindowProgressModel model) {
        this.model = model;
        // java.util.Observable skips an observer that is already registered, so this call and the
        // one in setView register the window once.
        controller.getModel().addObserver(this);
        if (this.view != null)
            this.view.setModel(this.model);
    }

    public WindowProgressModel getModel() {
        return model;
    }

    public void setView(ProgressWindowView view) {
        this.view = view;
        this.view.addEventHandler(this);
        if (this.model != null)
            this.view.setModel(this.model);
        controller.getModel().addObserver(this);
        // Events raised by the presenter's view also arrive here, so each of its named events
        // reaches both this handler and the presenter's.
        controller.getView().addEventHandler(this);
    }

    public ProgressWindowView getView() {
        return view;
    }

    public ProgressModel getProgressModel() {
        return controller.getModel();
    }

    public void setProgressModel(ProgressModel model) {
        controller.setModel(model);
    }

    public ProgressBase getProgressView() {
        return controller.getView();
    }

    public void setProgressView(ProgressBase view) {
        controller.setView(view);
    }

    @Override
    public void handleEvent(ProgressEvent event) {
        int count = ProgressWindow.counter;
        // This name is the public CLOSE constant. With a listener set and counter zero, only
        // onClose runs and the window stays. Otherwise the window is destroyed only when it is
        // both closable and disposed on close; if not, the method returns at once.
        if (event.getName().equals(STRINGS[2])) {
            if (listener != null) {
                listener.onClose();
                if (count == 0)
                    return;
            }
            if (model.isClosable() && model.isDisposeOnClose())
                destroy();
            else
                return;
            if (count == 0)
                return;
        }
        if (event.getName().equals(STRINGS[4])) {
            controller.commitListeners();
            if (count == 0)
                return;
        }
        // After a state update the window may change size, so it is packed and put back at its
        // default location.
        if (event.getName().equals(STRINGS[3])) {
            updateState();
            view.pack();
            view.setDefaultLocation();
        }
    }

    /**
     * This acts only while the progress model is enabled and its status equals STRINGS[0]. In the
     * STRINGS[1] mode the progress is disabled, and with counter zero the method stops there;
     * otherwise closing is disabled.
     */
    protected void updateState() {
        ProgressModel progress = getController().getModel();
        if (progress.isEnabled() && STRINGS[0].equals(progress.getStatus())) {
            if (STRINGS[1].equals(model.getMode())) {
                progress.setEnabled(false);
                if (counter == 0)
                    return;
            }
            model.setCloseEnabled(false);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Observable calls this on whatever thread notifies, so lastState is read and written
        // under the window's lock.
        synchronized (this) {
            ProgressModel progress = (ProgressModel) o;
            if (lastState == 0 && progress.getState() == 1) {
                if (progress.isEnabled() && progress.isActive())
                    progress.setActive(false);
                // On a change from state 0 to 1, an enabled and active progress is made inactive,
                // and closing becomes possible again.
                model.setCloseEnabled(true);
                // The delay goes to Thread.sleep, so it is in milliseconds. A value of zero or
                // less skips the timer, and the event is never sent.
                if (model.getCloseDelay() > 0) {
                    // Sleeping on a separate thread keeps the notifying thread free. An interrupt
                    // ends the wait early, and the event is still posted.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(model.getCloseDelay());
                            } catch (InterruptedException e) {
                            }
                            EventQueue.invokeLater(new Runnable() {
                                private final static String COMMAND;

                                static {
                                    char[] chars = "".toCharArray();
                                    int i = 0;
                                    while (i < chars.length) {
                                        char key;
                                        switch (i % 5) {
                                        case 0:
                                            key = 21;
                                            break;
                                        case 1:
                                            key = 41;
                                            break;
                                        case 2:
                                            key = 77;
                                            break;
                                        case 3:
                                            key = 79;
                                            break;
                                        default:
                                            key = 69;
                                            break;
                                        }
                                        chars[i] = (char) (chars[i] ^ key);
                                        i++;
                                    }
                                    COMMAND = new String(chars)
                                            .intern();
                                }

                                @Override
                                public void run() {
                                    // The synthetic event goes through the same name matching as
                                    // events from a view, on the event thread.
                                    handleEvent(new ProgressEvent(
                                            COMMAND));
                                }
                            });
                        }

                    }).start();
                }
            }
            // Recorded after the check, so the next notification is compared against this one.
            lastState = progress.getState();
        }
    }

    /**
     * canClose and canCancel always return true, so this listener never blocks the presenter's
     * finish or close checks.
     */
    protected class ModelListener implements ProgressListener {

        @Override
        public void pause() {
            model.setCloseEnabled(false);
        }

        @Override
        public void play() {
            model.setCloseEnabled(true);
        }

        @Override
        public boolean canClose() {
            return true;
        }

        @Override
        public boolean canCancel() {
            return true;
        }

        @Override
        public void reset() {
            model.setCloseEnabled(true);
        }

    }

    /**
     * Shared by every window and presenter. It starts at zero and is increased only by the
     * ProgressPresenter constructor.
     */
    public static int counter;

    private static final String[] STRINGS;
    // Decodes the string table.
    static {
        // Decoded with the same five-key positional XOR as the presenter's table, but with its own
        // keys. CLOSE is read from it once the table is ready.
        String[] encoded = { "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int i = 0;
            while (i < chars.length) {
                char key;
                switch (i % 5) {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 16;
                    break;
                }
                chars[i] = (char) (chars[i] ^ key);
                i++;
            }
            decoded[n] = new String(chars).intern();
        }
        STRINGS = decoded;
    }

    /** The name of the event that closes the window. */
    public static final String CLOSE = STRINGS[2];
}
