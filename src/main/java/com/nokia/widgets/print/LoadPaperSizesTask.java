package com.nokia.widgets.print;

import com.nokia.widgets.util.BackgroundTask;

import java.util.Arrays;
import java.util.Collections;

import javax.print.attribute.standard.Media;

/**
 * The {@link BackgroundTask} that fetches the paper sizes of the selected printer and fills the dialog's
 * paper size combo box with them; if that fails, it empties the combo box.
 */
class LoadPaperSizesTask extends BackgroundTask<java.util.List<Media>> {
    /** Reference to the dialog whose combo box is filled. */
    final PrintDialog dialog;

    LoadPaperSizesTask(PrintDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    protected java.util.List<Media> doInBackground() {
        return Arrays.asList(dialog.helper.getMediaSizes(dialog.selectedPrintService()));
    }

    @Override
    protected void done() {
        try {
            dialog.fillPaperSizes(get());
        } catch (Exception err) {
            dialog.fillPaperSizes(Collections.<Media>emptyList());
        }
    }
}
