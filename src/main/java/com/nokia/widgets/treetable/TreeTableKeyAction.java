package com.nokia.widgets.treetable;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Expands the node of a {@link TreeTable}'s selected row where it is collapsed, and collapses it where it is
 * expanded; the row stays selected.
 */
public class TreeTableKeyAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	private final TreeTable table;

	public TreeTableKeyAction(TreeTable table) {
		this.table = table;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		JTree tree = table.getTree();
		TreePath path = tree.getPathForRow(table.convertRowToModel(table.getSelectedRow()));
		if (path == null) {
			return;
		}
		if (tree.isExpanded(path)) {
			tree.collapsePath(path);
		} else {
			tree.expandPath(path);
		}
		int row = table.convertRowToView(tree.getRowForPath(path));
		table.setRowSelectionInterval(row, row);
	}
}
