package com.nokia.widgets.progress.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The progress model of the step list view: its steps, parents before their children, in the order shown.
 * Add steps to {@link #getItems()} and call {@link #refresh()}.
 */
public class SimpleProgressModel extends ProgressModel {

    private final List items = new ArrayList();
    private boolean paged;

    public List getItems() {
        return items;
    }

    /** The children of the step with the id, in their order. */
    public List getSubItems(String id) {
        for (Iterator it = items.iterator(); it.hasNext();) {
            ProgressStep step = (ProgressStep) it.next();
            if (step.getId().equals(id)) {
                return Collections.unmodifiableList(step.getChildren());
            }
        }
        return Collections.EMPTY_LIST;
    }

    /**
     * The state whose icon the step shows: its own, but a pending parent runs once a child has left pending,
     * and a completed parent warns when a child failed.
     */
    public int getDisplayState(ProgressStep step) {
        int state = step.getState();
        if (state == 0 || state == 1) {
            for (Iterator it = step.getChildren().iterator(); it.hasNext();) {
                int child = getDisplayState((ProgressStep) it.next());
                if (state == 0 && child != 0) {
                    return 2;
                }
                if (state == 1 && child == 4) {
                    return 3;
                }
            }
        }
        return state;
    }

    /** Whether the view shows the steps a page at a time. */
    public boolean isPaged() {
        return paged;
    }

    public void setPaged(boolean paged) {
        this.paged = paged;
    }
}
