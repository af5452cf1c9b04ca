package com.nokia.widgets.treetable;

import com.nokia.widgets.table.IndexMappingModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * The sortable model of a {@link TreeTable}: an {@link IndexMappingModel} over its {@link TreeTableModel} that sorts
 * the rows of the children of each node among themselves, so that each row stays below its parent's.
 */
public class SortableTreeModel extends IndexMappingModel {
	private static final long serialVersionUID = 1L;

	private final JTree tree;

	public SortableTreeModel(TreeTableModel model, JTree tree) {
		super(model);
		this.tree = tree;
	}

	/** Sorts the rows, then puts each below its parent's row, the children in their sorted order. */
	@Override
	protected void sortRows(List<Integer> rows) {
		super.sortRows(rows);
		// the tree is not set yet while the super constructor maps the unsorted rows
		if (tree == null) {
			return;
		}
		Map<TreePath, List<Integer>> children = new HashMap<TreePath, List<Integer>>();
		for (int row : rows) {
			children.computeIfAbsent(tree.getPathForRow(row).getParentPath(), parent -> new ArrayList<Integer>()).add(row);
		}
		Set<Integer> shown = new HashSet<Integer>(rows);
		List<Integer> ordered = new ArrayList<Integer>();
		for (int row : rows) {
			TreePath parent = tree.getPathForRow(row).getParentPath();
			if (parent == null || !shown.contains(tree.getRowForPath(parent))) {
				append(row, children, ordered);
			}
		}
		rows.clear();
		rows.addAll(ordered);
	}

	private void append(int row, Map<TreePath, List<Integer>> children, List<Integer> ordered) {
		ordered.add(row);
		for (int child : children.getOrDefault(tree.getPathForRow(row), Collections.<Integer> emptyList())) {
			append(child, children, ordered);
		}
	}
}
