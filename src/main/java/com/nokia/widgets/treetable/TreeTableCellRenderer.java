/*
 * Lets a single tree component act as the renderer for the tree column of a table. For each cell,
 * it records the row, mapped to model order when the table's model remaps rows, along with the
 * column and focus state, picks a background and returns itself. Painting then shifts the whole
 * tree upward so that only the recorded row falls inside the cell, and it draws a focus rectangle
 * as wide as the cell. Row-selection queries from the tree are mapped back to view order, so tree
 * highlighting follows the table's selection.
 */
package com.nokia.widgets.treetable;

import com.nokia.laf.LafColors;
import com.nokia.laf.util.LafUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import com.nokia.widgets.table.IndexMappingModel;
import com.nokia.widgets.tree.TreeWidget;

/**
 * One instance serves every row, so its fields describe only the cell most recently prepared, and
 * each paint must follow the matching getTableCellRendererComponent call.
 */
public class TreeTableCellRenderer extends TreeWidget implements TableCellRenderer {

	private JTable table;
	private int row;
	private boolean focused;
	private int column;

	/**
	 * Rebuilt from the RGB value, so each field holds a plain Color instance.
	 */
	private Color selectedBackground = new Color(LafColors.getSelectionBackground().getRGB());
	private Color oddRowBackground = new Color(UIManager.getColor(strings[2]).getRGB());
	private Color evenRowBackground = new Color(UIManager.getColor(strings[1]).getRGB());

	private static final String[] strings;

	static {
		String[] result = new String[8];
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
							key = 127;
							break;
						case 1:
							key = 29;
							break;
						case 2:
							key = 9;
							break;
						case 3:
							key = 68;
							break;
						default:
							key = 34;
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

	public TreeTableCellRenderer(TreeModel model, JTable table) {
		super(model);
		this.table = table;

		putClientProperty(strings[0], true);

	}

	@Override
	protected void setExpandedState(TreePath path,
			boolean state) {
		// Saves one table client property, sets another to FALSE while the tree expands or
		// collapses, then stores the saved value under a third key.
		Object oldEditor = table.getClientProperty(strings[7]);
		table.putClientProperty(strings[5], Boolean.FALSE);
		super.setExpandedState(path, state);
		table.putClientProperty(strings[6], oldEditor);
	}

	@Override
	protected void processMouseEvent(MouseEvent e) {
		// ignore mouse events while either control or shift is down
		if (e.isControlDown() || e.isShiftDown()) {
			return;
		}

		super.processMouseEvent(e);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean cellHasFocus, int row, int column) {
		boolean verbose = TreeTable.debugMode;
		// The row kept for painting is the model row when the table remaps rows; the view row is
		// still used below for the selection property and stripes.
		this.row = row;

		if (table.getModel() instanceof IndexMappingModel) {
			this.row = ((IndexMappingModel) table.getModel()).convertRowIndexToModel(row);
		}

		this.focused = cellHasFocus;
		this.column = column;

		// Cleared on every call, before the selection branch can set anything.
		putClientProperty(strings[3], null);

		if (isSelected) {
			setBackground(selectedBackground);
			setForeground(table.getSelectionForeground());

			// Stores a one-element array holding the view row, not the converted row.
			putClientProperty(strings[4], new int[] { row });
			if (!verbose) {
				return this;
			}
		}

		if (com.nokia.widgets.util.ComponentChecks.hasCustomStripes(table)) {
			// Stripes follow the view row; for example, view row 3 gets the odd-row colour even if
			// it maps to model row 0.
			setBackground(row % 2 == 0 ? evenRowBackground : oddRowBackground);
			if (!verbose) {
				return this;
			}
		}

		// A null background makes the component use its parent's background.
		setBackground(null);
		return this;
	}

	@Override
	public void setBounds(int x, int y, int w, int h) {
	    // Forces y to 0 and the height to the full table height, so the whole tree is laid out;
	    // for example, a 400-pixel table with 20-pixel rows holds 20 tree rows, and paint's
	    // translation picks the one shown.
	    super.setBounds(x, 0, w, table.getHeight());
	}

	@Override
	public boolean isRowSelected(int row) {
		int subClassRow = row;
		// The table field is still null while the superclass constructor runs, so calls made then
		// skip the conversion.
		if (table != null && table.getModel() instanceof IndexMappingModel) {
			subClassRow = ((IndexMappingModel) table.getModel()).convertRowIndexToView(subClassRow);
		}
		return super.isRowSelected(subClassRow);
	}

	@Override
	public void paint(Graphics g) {
		
		// draw only one cell by offsetting the tree so the rendered row
		// is found on the top left corner
		g.translate(0, -row * getRowHeight() - 1);
		
		// With row 5 and a row height of 20, the translation is -101, so row 5's top edge (y =
		// 100) lands at -1 in the cell.
		super.paint(g);
		// paint selection rectangle for focused cell
		if (focused) {
			int selectedRow = table.getSelectedRow();
			if (selectedRow < 0) {
				return;
			}
			// The width is taken from the selected row's cell in this column, and the rectangle is
			// shrunk by one pixel in each direction so its outline stays inside the cell.
			int cellWidth = table.getCellRect(selectedRow, column, false).width;
			Rectangle rowBounds = getRowBounds(row);
			Rectangle rectangle = new Rectangle(0, rowBounds.y, cellWidth - 1, rowBounds.height - 1);
			LafUtil.drawFocusRect(g, rectangle.x, rectangle.y, rectangle.width, rectangle.height);
		}
	}
}
