/*
 * Holds one step of a progress tree: an id, a title, a state and a visibility flag, linked up to
 * its parent and down to its children. Creating a step with a parent is all it takes to build the
 * tree, and children keep their creation order. The children are read only inside the package,
 * where SimpleProgressModel walks them.
 */
package com.nokia.widgets.progress.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A step of a {@link SimpleProgressModel}, under a parent step or at the top. States: 0 pending, 1 completed,
 * 2 running, 3 warning, 4 failed, 5 cancelled; 6 shows as running.
 */
public class ProgressStep {

    private final String id;
    private final String title;
    private final ProgressStep parent;
    private final List children = new ArrayList();
    private int state;
    private boolean visible = true;

    public ProgressStep(String id, String title, ProgressStep parent) {
        this.id = id;
        this.title = title;
        this.parent = parent;
        if (parent != null) {
            // Adding here ties each step to its parent for good, since nothing removes or moves a
            // child once it has been created.
            parent.children.add(this);
        }
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public ProgressStep getParent() {
        return parent;
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    List getChildren() {
        return children;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
