package com.nokia.widgets.tree;

import com.nokia.widgets.search.SearchEvent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTree;

/**
 * The search field of a tree: the search events it fires name the tree as their source.
 */
public abstract class RenderState extends SearchField implements PropertyChangeListener {
    public static int renderFlag;

    /**
     * @param tree the tree that is searched
     */
    protected RenderState( JTree tree ) {
        searchState = new SearchEvent( tree );
    }

    /**
     * Told of a property change of the searched component where a subclass registers for one; a tree search keeps
     * its results, so it does nothing here.
     */
    @Override
    public void propertyChange( PropertyChangeEvent event ) {
    }
}
