package com.nokia.widgets.treetable;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

/**
 * The table model of a {@link TreeTable}: its rows are the rows the tree shows, so they follow the tree as it
 * expands and collapses and as its model changes. Column 0 is the tree column: its class is {@link TreeDataModel}
 * and its value the node; the other columns show the values of the {@link TreeDataModel}.
 */
public class TreeTableModel extends AbstractTableModel implements TreeExpansionListener, TreeModelListener {

	private final TreeDataModel treeModel;
	private final JTree tree;

	public TreeTableModel(TreeDataModel treeModel, JTree tree) {
		this.treeModel = treeModel;
		this.tree = tree;
		tree.addTreeExpansionListener(this);
		treeModel.addTreeModelListener(this);
	}

	public TreeDataModel getTreeModel() {
		return treeModel;
	}

	/** Stops following the tree and its model. */
	public void dispose() {
		tree.removeTreeExpansionListener(this);
		treeModel.removeTreeModelListener(this);
	}

	@Override
	public int getRowCount() {
		return tree.getRowCount();
	}

	@Override
	public int getColumnCount() {
		return treeModel.getColumnCount();
	}

	@Override
	public String getColumnName(int column) {
		return treeModel.getColumnName(column);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return column == 0 ? TreeDataModel.class : treeModel.getColumnClass(column);
	}

	@Override
	public Object getValueAt(int row, int column) {
		TreePath path = tree.getPathForRow(row);
		if (path == null) {
			return null;
		}
		return column == 0 ? path.getLastPathComponent() : treeModel.getValueAt(path.getLastPathComponent(), column);
	}

	/** The tree column takes the clicks, which its editor hands on to the tree (see {@link TreeCellEditor}). */
	@Override
	public boolean isCellEditable(int row, int column) {
		return column == 0;
	}

	/** An edited text of the tree column goes to the tree's model. */
	@Override
	public void setValueAt(Object value, int row, int column) {
		if (column == 0) {
			treeModel.valueForPathChanged(tree.getPathForRow(row), value);
		}
	}

	@Override
	public void treeExpanded(TreeExpansionEvent event) {
		fireTableDataChanged();
	}

	@Override
	public void treeCollapsed(TreeExpansionEvent event) {
		fireTableDataChanged();
	}

	@Override
	public void treeNodesChanged(TreeModelEvent event) {
		fireLater();
	}

	@Override
	public void treeNodesInserted(TreeModelEvent event) {
		fireLater();
	}

	@Override
	public void treeNodesRemoved(TreeModelEvent event) {
		fireLater();
	}

	@Override
	public void treeStructureChanged(TreeModelEvent event) {
		fireLater();
	}

	/** The tree reads a change of its model after this listener is told: the rows are read once it has. */
	private void fireLater() {
		SwingUtilities.invokeLater(this::fireTableDataChanged);
	}
}
