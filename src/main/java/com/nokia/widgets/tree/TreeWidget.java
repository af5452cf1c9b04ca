package com.nokia.widgets.tree;

import com.nokia.widgets.util.ClientProperties;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The TreeWidget is a tree component implementation that adds features that are not
 * supported by the generic JTree implementation.
 */
public class TreeWidget extends JTree {
    private static final String[] lookupStrings;

    // Decodes the XOR-encoded lookup strings
    static {
        String[] encoded = { "", "", "", "", "", "" };
        lookupStrings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int pos = 0;
            while (pos < chars.length) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 104;
                        break;
                    case 1:
                        key = 88;
                        break;
                    case 2:
                        key = 9;
                        break;
                    case 3:
                        key = 63;
                        break;
                    default:
                        key = 108;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            }
            lookupStrings[index] = new String(chars).intern();
        }
    }
    
    /**
     * Constructor for TreeWidget with default data model
     */
    public TreeWidget() {
        super();
    }
    
    /**
     * Constructor for tree widgets
     * @param values the data model as objects in an array
     */
    public TreeWidget( Object[] values ) {
        super( values );
    }

    /**
     * Constructor for tree widgets
     * @param values the data model as objects in an vector
     */
    public TreeWidget( Vector<?> values ) {
        super( values );
    }

    /**
     * Constructor for tree widgets
     * @param values the data model as objects in a hashtable
     */
    public TreeWidget( Hashtable<?, ?> values ) {
        super( values );
    }
    
    /**
     * Creates a tree widget with the TreeModel provided
     * @param root a tree node root
     */
    public TreeWidget( TreeNode root ) {
        super( root );
    }
    
    /**
     * Creates a tree widget with the root node provided
     * @param root a tree node root
     * @param asksAllowsChildren how leaf nodes are determined, passed on to {@link JTree}
     */
    public TreeWidget( TreeNode root, boolean asksAllowsChildren ) {
        super( root, asksAllowsChildren );
    }
    
    /**
     * Creates a tree widget with the TreeModel provided
     * @param model tree model 
     */
    public TreeWidget( TreeModel model ) {
        super( model );
    }
    
    /**
     * Refreshes the paths of the Tree, starting from the root of the model. Does nothing when there is no model
     * or no root.
     */
    public void refreshTree() {
        TreeModel model = getModel();
        if ( model != null && model.getRoot() != null ) {
            refreshPath( new TreePath( model.getRoot() ), true );
        }
    }
    
    /**
     * Reloads the paths of the Tree.
     */
    public void reloadTree() {
        TreeUtils.reload( this );
    }	

    /**
     * Expands every node of the tree, those below collapsed nodes too.
     */
    public void expandAll() {
        for ( int row = 0; row < getRowCount(); row++ ) {
            expandRow( row );
        }
    }

    /**
     * Collapses every node that the tree shows; a hidden root stays expanded.
     */
    public void collapseAll() {
        for ( int row = getRowCount() - 1; row >= 0; row-- ) {
            collapseRow( row );
        }
    }
    
    /**
     * Updates the TreePaths from the treeNodes.
     * @see TreeUtils#refresh(JTree, TreePath, boolean)
     */
    private void refreshPath( TreePath path, boolean force ) {
        TreeUtils.refresh( this, path, force );
    }
    
    /**
     * Sets the refreshing mode on or off. When on, the tree layout is refreshed when the tree is painted.
     *
     * @param shouldRefresh whether the tree paths should be refreshed automatically or not.
     */
    public void setRefreshTreeLayoutOnPaint( boolean shouldRefresh ) {
        putClientProperty(lookupStrings[2], shouldRefresh);
    }

    /**
     * Sets the prompt for the tree and repaints it. The prompt is a line of instructional text rather than 
     * actual content of the tree.
     * @param prompt the prompt
     */
    public void setPrompt( String prompt ){
        putClientProperty(lookupStrings[5], prompt);
        repaint();
    }
    
    /**
     * Sets the alternate rendering flag for the tree.
     * @param alternate true if alternate rendering is ON, false otherwise.
     */
    public void setAlternate( boolean alternate ) {
        putClientProperty(lookupStrings[4], alternate);
    }
    
    /**
     * Checks if the tree flag is set or not.
     * @return true if the client property flag is set, false otherwise
     */
    public boolean isTreeFlagSet() {
        return ClientProperties.isTrue( this, lookupStrings[1] );
    }

    /**
     * Sets the empty text for the tree and repaints it. The empty text is used to indicate to the user that there is no content in the tree.
     * @param prompt the text to display
     */
    public void setEmptyText( Object prompt ) {
        putClientProperty(lookupStrings[3], prompt);
        repaint();
    }
    
    /**
     * Sets the tree size variant and repaints the tree
     * @param variant the size variant
     */
    public void setSizeVariant(String variant) {
        putClientProperty(lookupStrings[0], variant);
        repaint();
    }
}
