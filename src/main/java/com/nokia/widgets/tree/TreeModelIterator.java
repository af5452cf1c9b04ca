package com.nokia.widgets.tree;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.swing.tree.TreeModel;

/**
 * Iterates over every node of a tree model, collapsed ones too: the root first, then each child
 * followed by its descendants.
 */
public class TreeModelIterator implements Iterator<Object> {
    private final TreeModel model;
    private final Deque<Object> pending = new ArrayDeque<Object>();

    public TreeModelIterator( TreeModel model ) {
        this.model = model;
        if ( model.getRoot() != null ) {
            pending.push( model.getRoot() );
        }
    }

    @Override
    public boolean hasNext() {
        return !pending.isEmpty();
    }

    @Override
    public Object next() {
        if ( pending.isEmpty() ) {
            throw new NoSuchElementException();
        }
        Object node = pending.pop();
        for ( int index = model.getChildCount( node ) - 1; index >= 0; index-- ) {
            pending.push( model.getChild( node, index ) );
        }
        return node;
    }
}
