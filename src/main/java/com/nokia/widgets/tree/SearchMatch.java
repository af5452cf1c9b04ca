package com.nokia.widgets.tree;

import javax.swing.tree.TreePath;

/**
 * One occurrence of the searched text in a node of a tree.
 */
public class SearchMatch {
    private final TreePath path;
    private final String text;
    private final int startIndex;

    /**
     * @param path the path of the node that matches
     * @param text the searched text
     * @param startIndex where the text starts in the node's text
     */
    public SearchMatch( TreePath path, String text, int startIndex ) {
        this.path = path;
        this.text = text;
        this.startIndex = startIndex;
    }

    public TreePath getPath() {
        return path;
    }

    public String getText() {
        return text;
    }

    public int getStartIndex() {
        return startIndex;
    }
}
