package com.nokia.widgets.treetable;

import javax.swing.tree.TreeModel;

/**
 * The model of a {@link TreeTable}, implemented by its caller: a tree model whose nodes have a value in each column.
 * Column 0 is the tree column, which shows the nodes as the tree does.
 */
public interface TreeDataModel extends TreeModel {

	int getColumnCount();

	String getColumnName(int column);

	/** The class of the values of a column after the tree column. */
	Class<?> getColumnClass(int column);

	/** The value of the node in a column after the tree column. */
	Object getValueAt(Object node, int column);
}
