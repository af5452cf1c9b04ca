/*
 * Searches every node of a tree table for a text pattern across all columns and keeps the hits
 * sorted in on-screen order. applySearch clears old hits, publishes the search text as client
 * properties, builds an upper-case regular expression and passes a model iterator to findMatches.
 * findMatches converts each node's column values to upper-case text, records one hit per match,
 * expands the node's parents on its first hit, then scrolls and restores the earlier selection.
 * Hits are re-sorted whenever the table's model is replaced or an observable model restores its
 * selection, because row order may have changed; on replacement, the change listener also moves
 * from the old model to the new one.
 */
package com.nokia.widgets.treetable;

import com.nokia.widgets.table.ObservableTableModel;
import com.nokia.widgets.table.TableChangeListener;
import com.nokia.widgets.table.TableChangeEvent;
import com.nokia.widgets.table.IndexMappingModel;
import com.nokia.widgets.tree.TreeModelIterator;
import com.nokia.widgets.tree.TreeSearch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class TreeTableSearch2 extends TreeSearch implements
		TableChangeListener {

	/**
	 * Orders hits by view row, then view column, then start offset; for example, hits (row 2,
	 * column 1, offset 4) and (row 2, column 0, offset 7) sort with the second first.
	 */
	private class MatchOrder implements Comparator<SearchHit> {
		private final IndexMappingModel model;

		public MatchOrder(IndexMappingModel model) {
			this.model = model;
		}

		@Override
		public int compare(SearchHit o1, SearchHit o2) {
			final JTree tree = table.getTree();
			// JTree returns -1 for a path that is hidden under a collapsed ancestor.
			int row1 = tree.getRowForPath(o1.getPath());
			int row2 = tree.getRowForPath(o2.getPath());

			row1 = model != null ? model.convertRowIndexToView(row1) : row1;
			row2 = model != null ? model.convertRowIndexToView(row2) : row2;

			// order by row
			if (row1 != row2) {
				return row1 - row2;
			}

			// then order by column
			final int column1 = table.convertColumnIndexToView(o1.getColumn());
			final int column2 = table.convertColumnIndexToView(o2.getColumn());
			if (column1 != column2) {
				return column1 - column2;
			}

			// then order by position within cell
			return o1.getStartIndex() - o2.getStartIndex();
		}

	}

	protected TreeTable table;
	/**
	 * getMatches returns this list itself, so callers see it change as searches run.
	 */
	private List<SearchHit> matches = new LinkedList<SearchHit>();
	
	public TreeTableSearch2(TreeTable table) {
		super(table.getTree());
		this.setName(strings[7]);
		this.table = table;
		// Lets propertyChange move the table-change listener when the table's model is replaced.
		this.table.addPropertyChangeListener(strings[6], this);

		if (this.table.getModel() instanceof ObservableTableModel) {
			((ObservableTableModel) this.table.getModel()).addTableChangeListener(this);
		}

	}

	public TreeTable getTable() {
		return table;
	}

	public List<SearchHit> getMatches() {
		return matches;
	}

	@Override
	protected ActionListener createActionListener() {
		return new SearchAction();
	}

	public final class SearchAction implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent ae) {
			searchFromStart();
		}
	}

	protected void findMatches(Iterator<?> iterator, Pattern searchPattern) {
		findMatches(iterator, searchPattern, null, true);
	}

	protected void findMatches(Iterator<?> iterator, Pattern searchPattern, TreePath path, boolean resetCursorPos) {
		boolean verbose = TreeTable.debugMode;
		// Every hit stores this adjusted pattern text rather than the compiled pattern.
		final String patternString = searchPattern.pattern().replaceAll(strings[5], strings[4]);

		JTree tree = table.getTree();
		// Captured before any parents are expanded, so the selection can be re-added after
		// scrolling.
		TreePath selectionPath = tree.getSelectionPath();

		boolean checkNext = !verbose;
		while (!checkNext || iterator.hasNext()) {
			checkNext = true;

			// stop once the match limit has been exceeded
			if (maxSearchCount != -1 && getMatches().size() > maxSearchCount && !verbose) {
				break;
			}

			Object item = iterator.next();

			// do not search currently hidden not visible root nodes.
			if (tree.isRootVisible() == false && getParentNode(item) == null && !verbose) {
				continue;
			}

			TreePath itemPath = getTreePath(item);
			int row = tree.getRowForPath(itemPath);
			String string = table.convertValueToText(item, tree
					.isRowSelected(row), tree.isExpanded(row), true, row, 0,
					false);

			boolean expandParents = true;
			// Text is upper-cased to match the upper-cased pattern from applySearch, which makes
			// the search ignore case.
			Matcher matcher = searchPattern.matcher(string.toUpperCase());
			boolean skipFind = verbose;

			// collect all matches in the first column
			while (skipFind || matcher.find()) {
				skipFind = false;
				if (expandParents) {
					// Parents are expanded only on the node's first hit, and the row is looked up
					// again because expanding can move rows below.
					tree.expandPath(itemPath.getParentPath());

					// if parents have been expanded the row index may have changed
					row = tree.getRowForPath(itemPath);

					expandParents = false;
				}
				// Column 0 is the tree column, whose text was converted above.
				getMatches().add(new SearchHit(itemPath, patternString, 0, matcher.start()));
			}

			// then collect all matches in the other columns
			boolean checkColumn = !verbose;
			// Remaining columns use the row refreshed by any expansion above.
			for (int col = 1; !checkColumn || col < table.getColumnCount(); col++) {
				checkColumn = true;
				matcher = searchPattern
						.matcher(table
								.convertValueToText(item,
										tree.isRowSelected(row), tree
												.isExpanded(row), true,
										row, col, false).toUpperCase());
				skipFind = verbose;
				while (skipFind || matcher.find()) {
					skipFind = false;
					if (expandParents) {
						tree.expandPath(itemPath.getParentPath());

						// if parents have been expanded the row index may have changed
						row = tree.getRowForPath(itemPath);

						expandParents = false;
					}
					getMatches().add(new SearchHit(itemPath, patternString, col, matcher.start()));
				}
			}
		}

		// Sorting happens before the first hit is picked, so the first hit is the topmost,
		// leftmost one.
		sortMatches();

		TreePath selection = null;
		// An explicit path takes priority over the first hit.
		if (path != null) {
			selection = path;
		} else if (getMatches().size() > 0) {
			selection = getMatches().get(0).getPath();
		}

		// scroll to the given path or else to the first match
		table.scrollToPath(selection);

		if (selectionPath != null) {
			// Converts the saved path's current tree row to a view row and adds it to the table
			// selection without clearing other selected rows.
			int viewRow = table.convertRowToView(tree.getRowForPath(selectionPath));
			table.getSelectionModel().addSelectionInterval(viewRow, viewRow);
		}
		
	}

	public void search(boolean resetCursorPos) {
		applySearch(null, resetCursorPos);
	}

	/**
	 * Performs the search over all tree elements.
	 */
	public void searchFromStart() {
		applySearch(null, true);
	}

	/**
	 * Applies the search. If a path is given it is scrolled to instead of the
	 * first match.
	 * 
	 * @see TreeTableSearch2#searchFromStart()
	 */
	public void applySearch(TreePath path, boolean resetCursorPos) {
		// Any edit in progress is ended before the search text is read and old hits are discarded.
		fireSearchStarted();
		matches.clear();
		table.getTree().stopEditing();
		
		final String searchValue = getText();
		// Published to both the table and the tree on every search, even when the text is null or
		// empty.
		table.putClientProperty(strings[3], searchValue);
		table.getTree().putClientProperty(strings[2], searchValue);
		if (searchValue != null && searchValue.length() != 0) {
			// The text goes through one substitution and is then upper-cased, matching the
			// upper-cased cell text in findMatches.
			String normalizedRegexp = searchValue.replaceAll(strings[0], strings[1]).toUpperCase();
			Pattern pattern = Pattern.compile(normalizedRegexp);
			try {
				findMatches(createIterator(), pattern, path, resetCursorPos);
			} catch (NullPointerException e) {
				// a failed search keeps the matches found so far
			}
		} else {
			// With no search text there is nothing to search; the repaint makes the display
			// reflect the cleared hits.
			table.repaint();
		}
		fireSearchStopped();
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		super.propertyChange(e);

		// check if model was changed
		if (!strings[8].equals(e.getPropertyName())) {
			return;
		}

		final Object newValue = e.getNewValue();
		if (e.getOldValue() instanceof ObservableTableModel) {
			((ObservableTableModel) e.getOldValue()).removeTableChangeListener(this);
		}

		if (newValue instanceof ObservableTableModel) {
			((ObservableTableModel) newValue).addTableChangeListener(this);
		}

		// The new model may order rows differently, so existing hits are re-sorted.
		sortMatches();
	}

	private void sortMatches() {
		// sort matches based on current model ordering
		IndexMappingModel sorter = table.getModel() instanceof IndexMappingModel ? (IndexMappingModel) table.getModel() : null;
		Collections.sort(getMatches(), new MatchOrder(sorter));
	}

	protected Iterator<?> createIterator() {
		return new TreeModelIterator(table.getTree().getModel());
	}

	/**
	 * Nothing needs saving before a model change; only the re-sort afterwards matters.
	 */
	@Override
	public void saveSelection(TableChangeEvent e) {
	}

	@Override
	public void restoreSelection(TableChangeEvent e) {
		// Keeps hit order in step with rows after the model reorders.
		sortMatches();
	}
	
	
	private static final String[] strings;

	static {
		String[] result = new String[9];
		String[] target = result;
		int index = 0;
		String encoded = "";
		int next = -1;
		decode: while (true) {
			int state = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int phase;
			if (length == 1) {
				phase = 0;
			} else {
				phase = 1;
			}
			while (true) {
				if (phase == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char c = work[at];
						int key;
						switch (pos % 5) {
						case 0:
							key = 21;
							break;
						case 1:
							key = 84;
							break;
						case 2:
							key = 70;
							break;
						case 3:
							key = 67;
							break;
						default:
							key = 78;
							break;
						}
						work[at] = (char) (c ^ key);
						pos++;
						if (limit != 0) {
							break;
						}
						work = buffer;
						at = limit;
					}
					phase = 1;
					continue;
				}
				if (limit <= pos) {
					String decoded = new String(buffer).intern();
					switch (state) {
					case 0:
						target[index] = decoded;
						target = result;
						index = 2;
						encoded = "";
						next = 1;
						continue decode;
					case 1:
						target[index] = decoded;
						target = result;
						index = 3;
						encoded = "";
						next = 2;
						continue decode;
					case 2:
						target[index] = decoded;
						target = result;
						index = 4;
						encoded = "";
						next = 3;
						continue decode;
					case 3:
						target[index] = decoded;
						target = result;
						index = 5;
						encoded = "";
						next = 4;
						continue decode;
					case 4:
						target[index] = decoded;
						target = result;
						index = 6;
						encoded = "";
						next = 5;
						continue decode;
					case 5:
						target[index] = decoded;
						target = result;
						index = 7;
						encoded = "";
						next = 6;
						continue decode;
					case 6:
						target[index] = decoded;
						target = result;
						index = 8;
						encoded = "";
						next = 7;
						continue decode;
					case 7:
						target[index] = decoded;
						strings = result;
						break decode;
					default:
						target[index] = decoded;
						target = result;
						index = 1;
						encoded = "";
						next = 0;
						continue decode;
					}
				}
				phase = 0;
			}
		}
	}

}
