package com.nokia.widgets.table;

import java.awt.Component;
import java.awt.Point;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import com.nokia.widgets.util.ClientProperties;

public class TableEditState {

	/**
	 * Masked editor property keys: index 0 for primary, index 1 for secondary.
	 */
	private static final String[] PROPERTY_KEYS = { decode(""), decode("") };

	private JTable table;
	/**
	 * Cell test used to identify disabled cells.
	 */
	private static CellTest disabledCellTest = new CellTest() {
		public boolean test(final EditableModel model, final int row, final int col) {
			return !model.isCellEnabled(row, col);
		}
	};

	/**
	 * Cell test used to identify primary cells.
	 */
	private static CellTest enabledCellTest = new CellTest() {
		public boolean test(final EditableModel model, final int row, final int col) {
			boolean ret = false;
			if (model.isPrimary(row, col)) {
				ret = true;
			}
			return ret;
		}
	};

	/**
	 * Reverses the XOR masking applied to the string literals of this class.
	 */
	private static String decode(final String masked) {
		final char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 40;
				break;
			case 1:
				key = 87;
				break;
			case 2:
				key = 64;
				break;
			case 3:
				key = 8;
				break;
			default:
				key = 44;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Table edit state observer.
	 * 
	 * @param table
	 *            the table to observe.
	 */
	public TableEditState(final JTable table) {
		this.table = table;
	}

	/**
	 * Determines if the table has any cells which are in the primary state.
	 * 
	 * @return true if the table has any cells which are in the primary state.
	 */
	public boolean hasPrimaryIssues() {
		boolean ret = false;
		if (primaryCount() > 0) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Determines if the table has any cells which are in the secondary state.
	 * 
	 * @return true if the table has any cells which are in the secondary state.
	 */
	public boolean hasSecondaryIssues() {
		boolean ret = false;
		if (secondaryCount() > 0) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Determines if the table has any cells which have issues.
	 * 
	 * @return true if the table has any cells which have issues.
	 */
	public boolean hasNoIssues() {
		boolean ret = false;
		if (!hasPrimaryIssues() && !hasSecondaryIssues()) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Gets a collection of cells which are secondary so issues for the user to
	 * fix.
	 * 
	 * @return a collection of cells which are secondary.
	 */
	public Set secondaryCells() {
		return adjustSecondaryForEditing(collectCells(disabledCellTest));
	}

	/**
	 * Gets a collection of cells which are primary so issues for the user to
	 * fix.
	 * 
	 * @return a collection of cells which are primary.
	 */
	public Set primaryCells() {
		return adjustPrimaryForEditing(collectCells(enabledCellTest));
	}

	/**
	 * @return the primary cell issue count.
	 */
	public int primaryCount() {
		return primaryCells().size();
	}

	/**
	 * @return the secondary cell issue count.
	 */
	public int secondaryCount() {
		return secondaryCells().size();
	}

	/**
	 * Determines if the current editing cell is in primary mode.
	 * 
	 * @return true if the current editing cell is in primary mode.
	 */
	public boolean isPrimaryEditing() {
		return editorHasFlag(PROPERTY_KEYS[0]);
	}

	/**
	 * Determines if the current editing cell is in secondary mode.
	 * 
	 * @return true if the current editing cell is in secondary mode.
	 */
	public boolean isSecondaryEditing() {
		return editorHasFlag(PROPERTY_KEYS[1]);
	}

	private boolean editorHasFlag(final String propertyKey) {
		if (!table.isEditing()) {
			return false;
		}
		Component c = table.getEditorComponent();
		if (c instanceof JSpinner) {
			c = ((JSpinner) c).getEditor();
		}
		if (c instanceof JComponent) {
			return ClientProperties.isTrue((JComponent) c, propertyKey);
		} else {
			return false;
		}
	}

	private Set adjustPrimaryForEditing(final Set primaryCells) {
		final Point p = editingCell();
		if (p != null) {
			if (isPrimaryEditing()) {
				primaryCells.add(p); // still primary - so add it.
			} else {
				primaryCells.remove(p);
			}
		}

		return primaryCells;
	}

	private Set adjustSecondaryForEditing(final Set secondaryCells) {
		final Point p = editingCell();
		if (p != null) {
			if (isSecondaryEditing()) {
				secondaryCells.add(p); // still secondary - so add it.
			} else {
				secondaryCells.remove(p);
			}
		}

		return secondaryCells;
	}

	private Point editingCell() {
		final int r = table.getEditingRow();
		final int c = table.getEditingColumn();
		if (table.isEditing() && r > -1 && c > -1) {
			return new Point(r, c);
		} else {
			return null;
		}
	}

	private Set<Point> collectCells(final CellTest test) {
		final Set<Point> ret = new HashSet<Point>();
		final TableModel model = table.getModel();
		if (!(model instanceof EditableModel)) {
			return ret;
		}
		final EditableModel editable = (EditableModel) model;
		for (int col = 0; col < model.getColumnCount(); col++) {
			for (int row = 0; row < model.getRowCount(); row++) {
				if (test.test(editable, row, col)) {
					ret.add(new Point(row, col));
				}
			}
		}
		return ret;
	}

	private static interface CellTest {
		boolean test(EditableModel model, int row, int col);
	}

}
