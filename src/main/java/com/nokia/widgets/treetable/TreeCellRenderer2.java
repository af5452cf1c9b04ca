/*
 * Renders the tree column's nodes to match the table rows around them: the default tree renderer
 * sets up the label first, then the table's font and colours replace the tree's.
 */
package com.nokia.widgets.treetable;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders the nodes of a {@link TreeTable}'s tree column in the table's font and colours.
 */
public class TreeCellRenderer2 extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = 1L;

	private final TreeTable table;

	public TreeCellRenderer2(TreeTable table) {
		this.table = table;
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		// The super call sets the text, icon and colours first, so the font and foreground set
		// after it win.
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		setFont(table.getFont());
		setForeground(selected ? table.getSelectionForeground() : table.getForeground());
		setBackgroundSelectionColor(table.getSelectionBackground());
		return this;
	}
}
