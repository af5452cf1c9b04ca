package com.nokia.widgets.progress;

import com.nokia.widgets.progress.models.PersistentProgressModel;
import com.nokia.widgets.progress.models.SimpleProgressModel;
import com.nokia.widgets.progress.models.WindowProgressModel;
import com.nokia.widgets.progress.views.FramedProgressWindow;
import com.nokia.widgets.progress.views.ModalProgressWindow;
import com.nokia.widgets.progress.views.ProgressBarPanel;
import com.nokia.widgets.progress.views.StepListView;

import java.awt.Window;

public class ProgressFactory {
    private static final String PROPERTY;

    // Decodes the property name.
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        while (i < chars.length) {
            char key;
            switch (i % 5) {
            case 0:
                key = 64;
                break;
            case 1:
                key = 30;
                break;
            case 2:
                key = 56;
                break;
            case 3:
                key = 12;
                break;
            default:
                key = 116;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        PROPERTY = new String(chars).intern();
    }

    /**
     * Creates a new progress controller with a ProgressBarPanel view.
     * 
     * @param model
     *            the progress model to use
     * @return the new progress instance
     */
    public static ProgressPresenter createProgress(PersistentProgressModel model) {
        ProgressPresenter presenter = new ProgressPresenter();
        presenter.setModel(model);
        presenter.setView(new ProgressBarPanel(presenter));
        return presenter;
    }

    public static ProgressPresenter createDefaultProgress() {
        return createProgress(new PersistentProgressModel());
    }

    /**
     * Creates a new persistent progress controller with a ProgressBarPanel
     * view.
     * 
     * @param progressModel
     *            the explicit progress model to use
     * @return a new persistent progress instance
     */
    public static ProgressPresenter createPersistentProgress(PersistentProgressModel progressModel) {
        progressModel.setProperty(PROPERTY, true);
        return createProgress(progressModel);
    }

    /**
     * Creates a new persistent progress controller with a ProgressBarPanel
     * view.
     * 
     * @return a new persistent progress instance
     */
    public static ProgressPresenter createPersistentDefaultProgress() {
        return createPersistentProgress(new PersistentProgressModel());
    }

    public static ProgressPresenter createDefaultAlternativeProgress() {
        return createAlternativeProgress(new SimpleProgressModel());
    }

    /**
     * Creates a new progress controller with a StepListView view.
     * 
     * @param progressModel
     *            the progress model contains the information shown by the
     *            progress view
     * @return the new progress instance
     */
    public static ProgressPresenter createAlternativeProgress(SimpleProgressModel progressModel) {
        ProgressPresenter presenter = new ProgressPresenter();
        presenter.setModel(progressModel);
        presenter.setView(new StepListView(presenter));
        return presenter;
    }

    public static ProgressWindow createDialog(Window owner, WindowProgressModel model) {
        return createDialogWithModel(owner, model, new PersistentProgressModel());
    }

    public static ProgressWindow createDialogWithModel(Window owner, WindowProgressModel model,
            PersistentProgressModel progressModel) {
        ProgressPresenter presenter = createProgress(progressModel);
        ProgressWindow dialog = new ProgressWindow(presenter);
        dialog.setModel(model);
        dialog.setView(new ModalProgressWindow(owner, dialog));
        return dialog;
    }

    public static ProgressWindow createDialogWithAlternativeModel(final Window owner,
            final WindowProgressModel model, final SimpleProgressModel progressModel) {
        ProgressPresenter presenter = createAlternativeProgress(progressModel);
        ProgressWindow dialog = new ProgressWindow(presenter);
        dialog.setModel(model);
        dialog.setView(new FramedProgressWindow(owner, dialog));
        return dialog;
    }

    public static ProgressWindow createDefaultDialog(Window owner) {

        return createDialog(owner, new WindowProgressModel());

    }

    /**
     * See {@link #createPersistentDialog(Window, WindowProgressModel)}.
     */
    public static ProgressWindow createPersistentDefaultDialog(Window owner) {
        return createPersistentDialog(owner, new WindowProgressModel());
    }

    public static ProgressWindow createPersistentDialog(Window owner, WindowProgressModel model) {
        return createPersistentDialogWithProgressModel(owner, model, new PersistentProgressModel());
    }

    /**
     * See {@link #createPersistentProgress(PersistentProgressModel)}.
     * 
     * @param owner
     *            the owner window for the dialog
     * @param model
     *            the window model
     * @param progressModel
     *            the progress model the progress controller uses
     * @return a new persisted progress dialog instance
     */
    public static ProgressWindow createPersistentDialogWithProgressModel(Window owner, WindowProgressModel model,
            PersistentProgressModel progressModel) {
        ProgressPresenter progPresenter = createPersistentProgress(progressModel);
        ProgressWindow dialog = new ProgressWindow(progPresenter);
        dialog.setModel(model);
        dialog.setView(new ModalProgressWindow(owner, dialog));
        return dialog;
    }

    /**
     * See {@link #createPersistentDialogWithModel(Window, WindowProgressModel)}.
     */
    public static ProgressWindow createPersistentDefaultDialogWithModel(Window owner) {
        return createPersistentDialogWithModel(owner, new WindowProgressModel());
    }

    /**
     * Creates a dialog with a StepListView based progress and a new
     * SimpleProgressModel.
     * 
     * @param owner
     *            the owner window for the dialog
     * @param model
     *            the window model
     * @return a new progress dialog instance
     */
    public static ProgressWindow createPersistentDialogWithModel(Window owner, WindowProgressModel model) {
        return createDialogWithAlternativeModel(owner, model, new SimpleProgressModel());
    }
}
