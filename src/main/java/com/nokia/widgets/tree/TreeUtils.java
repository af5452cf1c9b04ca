package com.nokia.widgets.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Brings a tree in step with a model whose nodes were changed without the model telling the tree.
 */
public class TreeUtils {

    /**
     * Reads the whole model again, as a newly set model: the expanded paths and the selection are dropped.
     * @param tree the tree to reload
     */
    public static void reload( JTree tree ) {
        TreeModel model = tree.getModel();
        tree.setModel( null );
        tree.setModel( model );
    }

    /**
     * Reads the node of the path and its descendants again from the tree nodes of a {@link DefaultTreeModel},
     * keeping the paths below it that are expanded or selected and still in the model. Other models tell the tree
     * of their changes themselves.
     * @param tree the tree to refresh
     * @param path the path whose nodes changed
     * @param force whether a collapsed path is read again too, else only an expanded one
     */
    public static void refresh( JTree tree, TreePath path, boolean force ) {
        if ( !( tree.getModel() instanceof DefaultTreeModel ) || !force && !tree.isExpanded( path ) ) {
            return;
        }
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        Enumeration<TreePath> expanded = tree.getExpandedDescendants( path );
        List<TreePath> kept = expanded == null ? new ArrayList<TreePath>() : Collections.list( expanded );
        TreePath[] selection = tree.getSelectionPaths();
        model.nodeStructureChanged( (TreeNode) path.getLastPathComponent() );
        for ( TreePath keptPath : kept ) {
            if ( isInModel( model, keptPath ) ) {
                tree.expandPath( keptPath );
            }
        }
        for ( int index = 0; selection != null && index < selection.length; index++ ) {
            if ( isInModel( model, selection[ index ] ) ) {
                tree.addSelectionPath( selection[ index ] );
            }
        }
    }

    private static boolean isInModel( TreeModel model, TreePath path ) {
        TreePath parent = path.getParentPath();
        if ( parent == null ) {
            return path.getLastPathComponent() == model.getRoot();
        }
        return model.getIndexOfChild( parent.getLastPathComponent(), path.getLastPathComponent() ) >= 0
                && isInModel( model, parent );
    }
}
