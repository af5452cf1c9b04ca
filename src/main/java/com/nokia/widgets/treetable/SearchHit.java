package com.nokia.widgets.treetable;

import com.nokia.widgets.tree.SearchMatch;

import javax.swing.tree.TreePath;

/**
 * One occurrence of the searched text in a cell of a tree table: a match in the node's row, in one column.
 */
public class SearchHit extends SearchMatch {
	private final int column;

	/**
	 * @param path the path of the node whose row matches
	 * @param text the searched text
	 * @param column the model column of the cell
	 * @param startIndex where the text starts in the cell's text
	 */
	public SearchHit(TreePath path, String text, int column, int startIndex) {
		super(path, text, startIndex);
		this.column = column;
	}

	public int getColumn() {
		return column;
	}
}
