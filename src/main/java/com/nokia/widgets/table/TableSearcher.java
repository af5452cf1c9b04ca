/*
 * Search bar for a JTable that steps forward and backward through the matches collected by a
 * TableSearchField. It walks the field's match list with a ListIterator that wraps at either end.
 * The chosen match is stored as a table client property, scrolled into view, and the table is
 * repainted. Editing the search text or starting a new search discards the iterator and the
 * current match. Model changes rebuild the matches and reselect the current one, and the model
 * listeners follow the table when its model is replaced.
 */
package com.nokia.widgets.table;

import com.nokia.widgets.search.SearchEvent;
import com.nokia.widgets.search.Searchable;
import com.nokia.widgets.text.PTextField;
import com.nokia.widgets.text.search.AbstractSearchBar;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ListIterator;

import javax.swing.JTable;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;
import javax.swing.text.Position.Bias;

public class TableSearcher extends AbstractSearchBar implements Searchable, PropertyChangeListener {

	private JTable table;

	private TableSearchField searchField3;

	/**
	 * Cursor into the field's match list; null means the next find builds a new one starting from
	 * the beginning.
	 */
	ListIterator<Match> iterator;
	/**
	 * Last selected match, found again by equals after the match list is rebuilt.
	 */
	private Object current = null;

	private TableChangeListener rowListener = new MatchListener();

	private TableChangeHandler modelListener = new TableChangeHandler();
	private final static String[] keys;

	static {
		// Fills slots 0 to 4 one stage at a time, XORing each character of an encoded literal with
		// a position-mod-5 mask and interning it; stage 3 publishes the array.
		String[] decoded = new String[5];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int stage = -1;
		outer: while (true) {
			int currentStage = stage;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int end = length;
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
						char ch = work[at];
						int mask;
						switch (pos % 5) {
						case 0:
							mask = 122;
							break;
						case 1:
							mask = 42;
							break;
						case 2:
							mask = 86;
							break;
						case 3:
							mask = 7;
							break;
						default:
							mask = 104;
							break;
						}
						work[at] = (char) (ch ^ mask);
						pos++;
						if (end != 0) {
							break;
						}
						work = buffer;
						at = end;
					}
					phase = 1;
					continue;
				}
				if (end <= pos) {
					String value = new String(buffer).intern();
					switch (currentStage) {
					case 0:
						target[index] = value;
						target = decoded;
						index = 2;
						encoded = "";
						stage = 1;
						continue outer;
					case 1:
						target[index] = value;
						target = decoded;
						index = 3;
						encoded = "";
						stage = 2;
						continue outer;
					case 2:
						target[index] = value;
						target = decoded;
						index = 4;
						encoded = "";
						stage = 3;
						continue outer;
					case 3:
						target[index] = value;
						keys = decoded;
						break outer;
					default:
						target[index] = value;
						target = decoded;
						index = 1;
						encoded = "";
						stage = 0;
						continue outer;
					}
				}
				phase = 0;
			}
		}
	}

	public TableSearcher(JTable table) {
		this.table = table;
		this.searchField3 = createSearchField(table);
		// Any edit to the text drops both the current match and the iterator, so the next find
		// starts over.
		searchField3.addDocumentListener(new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				current = null;
				iterator = null;
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				removeUpdate(e);
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				removeUpdate(e);
			}
		});
		searchField3.addSearchListener(this);
		// Listeners attach to the model present now; propertyChange moves them when the table gets
		// a new model.
		table.getModel().addTableModelListener(modelListener);
		if (table.getModel() instanceof ObservableTableModel) {
			ObservableTableModel model = (ObservableTableModel) table.getModel();
			model.addTableChangeListener(rowListener);
		}
		initComponents();
		// Registered only for the property named in slot 1, while propertyChange acts only on the
		// name in slot 4.
		table.addPropertyChangeListener(keys[1], this);
	}

	public void setStringConverter(StringConverter converter) {
		searchField3.setStringConverter(converter);
	}

	@Override
	protected PTextField getSearchField() {
		return searchField3;
	}

	protected TableSearchField createSearchField(JTable table) {
		return new TableSearchField(table);
	}

	/**
	 * Does nothing if there is no current match or the iterator was reset. Otherwise it scans a
	 * fresh iterator for an entry equal to current and reselects it, leaving the iterator just
	 * past that entry.
	 */
	private void selectCurrentMatch() {
		int guard = HeaderFilterTable.branchGuard;
		if (current == null || iterator == null)
			return;
		// Forward matches the iterator position, which sits just after the found match.
		previousDirection = Bias.Forward;
		iterator = searchField3.getMatches().listIterator();
		boolean checkNext = guard == 0;
		while (!checkNext || iterator.hasNext()) {
			Match next = iterator.next();
			if (next.equals(current)) {
				selectMatch(next);
				return;
			}
			checkNext = true;
		}
	}

	private void selectMatch(Match next) {
		current = next;
		// Client property in slot 0 holds the selected match, which may be null when there are no
		// matches.
		table.putClientProperty(keys[0], next);
		scrollToMatch(next);
		table.repaint();
	}

	@Override
	public void setMaxSearchCount(int value) {
		super.setMaxSearchCount(value);
		searchField3.setMaxSearchCount(value);
	}

	private void search(Bias direction) {
		// Must be computed before the stored direction is overwritten on the next line.
		boolean directionChanged = isDirectionChanged(direction);
		setPreviousSearchDirection(direction);
		if (iterator == null) {
			iterator = searchField3.getMatches().listIterator();
		}
		// Null when the match list is empty; selectMatch then stores null and scrollToMatch
		// returns at once.
		Match match = findMatch(direction, directionChanged);
		selectMatch(match);
	}

	private void clearClientProperties() {
		table.putClientProperty(keys[2], (Object) null);
		table.putClientProperty(keys[3], (Object) null);
	}

	@Override
	public void searchStopped(SearchEvent event) {
		// Match count and button state are refreshed from the final match list; empty search text
		// also clears two client properties.
		matchCount = searchField3.getMatches().size();
		setButtonsEnabled(matchCount > 0);
		if (searchField3.getText().isEmpty()) {
			clearClientProperties();
		}
		updateMatchCountLabel();
		// Direction is reset to null after each search so the first find afterwards starts with no
		// stored direction.
		setPreviousSearchDirection(null);
		table.repaint();
	}

	/**
	 * Reversing direction takes two steps, because a ListIterator returns the same element again
	 * when you switch between next and previous. For example, after next gave match 3, one
	 * previous gives 3 again and a second previous gives 2.
	 */
	private Match findMatch(Bias direction, boolean directionChanged) {
		Match match = null;
		if (direction == Bias.Forward) {
			match = nextMatch();
			if (directionChanged) {
				match = nextMatch();
			}
		} else {
			match = previousMatch();
			if (directionChanged) {
				match = previousMatch();
			}
		}
		return match;
	}

	private void scrollToMatch(Match match) {
		if (match == null)
			return;

		// match is stored with model coordinates
		int row = match.getRow();
		// Model rows become view rows only when the model implements IndexMappingModel; columns
		// always go through the table's own conversion.
		if (table.getModel() instanceof IndexMappingModel) {
			row = ((IndexMappingModel) table.getModel()).convertRowIndexToView(row);
		}
		int column = table.convertColumnIndexToView(match.getColumn());
		Rectangle cellBounds = table.getCellRect(row, column, false);
		table.scrollRectToVisible(cellBounds);
	}

	private Match previousMatch() {
		if (iterator.hasPrevious())
			return iterator.previous();

		// At the start of the list, wraps to a new iterator placed after the last match.
		iterator = searchField3.getMatches().listIterator(searchField3.getMatches().size());
		if (iterator.hasPrevious())
			return iterator.previous();

		return null;
	}

	private Match nextMatch() {
		if (iterator.hasNext())
			return iterator.next();

		// At the end of the list, wraps to a new iterator at the first match.
		iterator = searchField3.getMatches().listIterator();
		if (iterator.hasNext())
			return iterator.next();

		return null;
	}

	@Override
	public void searchStarted(SearchEvent event) {
		this.iterator = null;
	}

	public StringConverter getStringConverter() {
		return searchField3.getStringConverter();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (!keys[4].equals(evt.getPropertyName())) {
			return;
		}

		// Listeners move from the old model to the new one, and either value may be null.
		TableModel oldModel = (TableModel) evt.getOldValue();
		if (oldModel != null) {
			oldModel.removeTableModelListener(modelListener);
			if (oldModel instanceof ObservableTableModel) {
				ObservableTableModel model = (ObservableTableModel) oldModel;
				model.removeTableChangeListener(rowListener);
			}
		}

		TableModel newModel = (TableModel) evt.getNewValue();
		if (newModel != null) {
			newModel.addTableModelListener(modelListener);
			if (newModel instanceof ObservableTableModel) {
				ObservableTableModel model = (ObservableTableModel) newModel;
				model.addTableChangeListener(rowListener);
			}
		}
	}

	@Override
	protected void findNext(ActionEvent e) {
		search(Bias.Forward);
	}

	@Override
	protected void findPrevious(ActionEvent e) {
		search(Bias.Backward);
	}

	private class TableChangeHandler implements TableModelListener {
		@Override
		public void tableChanged(TableModelEvent e) {
			// Skipped when updating on model changes is turned off or the search text is empty.
			if (!isUpdateSearchResultsOnModelUpdate() || "".equals(searchField3.getText())) {
				return;
			}

			searchField3.updateMatches(false);
			// Fresh iterator so that selectCurrentMatch does not return early on a null iterator.
			iterator = searchField3.getMatches().listIterator();
			selectCurrentMatch();
		}
	}

	private class MatchListener implements TableChangeListener {

		@Override
		public void saveSelection(TableChangeEvent event) {
		}

		@Override
		public void restoreSelection(TableChangeEvent event) {
			// After the model restores its selection, the current match is selected again.
			selectCurrentMatch();
		}
	}
}
