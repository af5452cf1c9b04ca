/*
 * Renders a table cell's Boolean value as a centered radio button, reusing this one component for
 * every cell it paints. The static initializer fills a three-entry key table once, at class load.
 * The constructor uses two entries as a client-property key and value. The render method uses the
 * third as the UIManager key for the focus border. Each render call resets enabled state, colours,
 * selection, rollover and border from the table and cell, so nothing carries over from the
 * previous cell.
 */
package com.nokia.widgets.table;

import com.nokia.widgets.util.ComponentChecks;

import java.awt.Component;

import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/**
 * Provides a renderer for cells in a table that contain boolean type data.
 */
public class RadioCellRenderer extends JRadioButton implements TableCellRenderer {
	/**
	 * One-pixel empty border given to every unfocused cell; it is created in the static
	 * initializer only after the keys have been decoded.
	 */
	private static final Border emptyBorder;
	private final static String[] keys;

	static {
		// Each pass of the outer loop turns one encoded literal into a string: every character is
		// XORed with a mask picked by its position modulo 5, and the result is interned. Stage -1
		// fills slot 0, stage 0 fills slot 1 and stage 1 fills slot 2, after which the array is
		// published.
		String[] decoded = new String[3];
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
						// Phase 0 transforms one character per pass, and phase 1 then checks
						// whether pos has reached end.
						char ch = work[at];
						int mask;
						switch (pos % 5) {
						case 0:
							mask = 2;
							break;
						case 1:
							mask = 8;
							break;
						case 2:
							mask = 42;
							break;
						case 3:
							mask = 108;
							break;
						default:
							mask = 82;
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
						keys = decoded;
						emptyBorder = new EmptyBorder(1, 1, 1, 1);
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

	public RadioCellRenderer() {
		this.setHorizontalAlignment(SwingConstants.CENTER);
		// Client-property key is slot 1 of the decoded table and the value is slot 0.
		this.putClientProperty(keys[1], keys[0]);
		this.setBorderPainted(true);
		this.setFocusPainted(false);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		int guard = HeaderFilterTable.branchGuard;
		// A cell is enabled only when it is editable and the table itself is enabled, so read-only
		// cells are drawn disabled.
		this.setEnabled(table.isCellEditable(row, column) && table.isEnabled());
		if (isSelected) {
			setForeground(table.getSelectionForeground());
			super.setBackground(table.getSelectionBackground());
			if (guard != 0) {
				setForeground(table.getForeground());
				setBackground(table.getBackground());
			}
		} else {
			setForeground(table.getForeground());
			setBackground(table.getBackground());
		}

		// A null value shows as unselected, and any non-null value that is not a Boolean throws
		// ClassCastException.
		setSelected(value != null && ((Boolean) value).booleanValue());
		// Rollover state comes from ComponentChecks, which is asked about this particular row and
		// column.
		getModel().setRollover(ComponentChecks.isRolloverCell(table, row, column));
		if (hasFocus) {
			// A focused cell takes the look-and-feel border stored under the key in slot 2.
			setBorder(UIManager.getBorder(keys[2]));
			if (guard == 0) {
				return this;
			}
		}
		// Unfocused cells reset the border here, because the shared component may still carry the
		// focus border from the cell painted before.
		setBorder(emptyBorder);

		return this;
	}
}
