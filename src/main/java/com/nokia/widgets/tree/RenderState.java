package com.nokia.widgets.tree;

import com.nokia.widgets.search.SearchEvent;

import javax.swing.JTree;

/**
 * The search field of a tree: the search events it fires name the tree as their source.
 */
public abstract class RenderState extends SearchField {
    public static int renderFlag;

    /**
     * @param tree the tree that is searched
     */
    protected RenderState( JTree tree ) {
        searchState = new SearchEvent( tree );
    }
}
