package com.nokia.widgets.print;

import com.nokia.widgets.util.BackgroundTask;

import java.util.ArrayList;

/**
 * The custom {@link BackgroundTask} subclass, which performs the fetching of the printing information.
 * If everything goes OK, it fills the labels, otherwise it clears them.
 * 
 */
class LoadInfoTask extends BackgroundTask<java.util.List<String>> {
    /** Reference to the dialog whose labels are filled. */
    final PrintDialog dialog;

    LoadInfoTask(PrintDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    protected java.util.List<String> doInBackground() {
        java.util.List<String> list = new ArrayList<String>();
        list.add(dialog.helper.getAcceptingJobsStatus(dialog.selectedPrintService()));
        list.add(dialog.helper.getMakeAndModel(dialog.selectedPrintService()));
        list.add(dialog.helper.getLocation(dialog.selectedPrintService()));
        list.add(dialog.helper.getOperatorMessage(dialog.selectedPrintService()));
        return list;
    }

    @Override
    protected void done() {
        try {
            dialog.setInfoLabels(get());
        } catch (Exception err) {
            // Something went wrong, should clear the printer info labels.
            dialog.clearInfoLabels();
        }
    }
}
