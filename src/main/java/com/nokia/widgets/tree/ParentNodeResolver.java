package com.nokia.widgets.tree;

/**
 * Answers the parent of a tree node, from which a search field builds the node's tree path.
 */
public interface ParentNodeResolver {

    /**
     * @param node a node of the tree model
     * @return the parent of the node, or null for the root
     */
    Object resolveParent( Object node );
}
