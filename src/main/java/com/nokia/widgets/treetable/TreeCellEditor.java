package com.nokia.widgets.treetable;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

/**
 * The editor of a {@link TreeTable}'s tree column. A mouse press on the column goes on to the tree, whose row the
 * cell shows, so that a click on a node's handle expands or collapses it. Where the column is editable, a double
 * click edits the node's text, which the table gives to the tree's model.
 */
public class TreeCellEditor extends DefaultCellEditor {
	private static final long serialVersionUID = 1L;

	private final TreeTableCellRenderer tree;
	private final TreeTable table;
	private boolean editable;

	public TreeCellEditor(TreeTableCellRenderer tree, TreeTable table) {
		super(new JTextField());
		this.tree = tree;
		this.table = table;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	@Override
	public boolean isCellEditable(EventObject event) {
		if (event instanceof MouseEvent && ((MouseEvent) event).getID() == MouseEvent.MOUSE_PRESSED) {
			MouseEvent press = (MouseEvent) event;
			int row = table.rowAtPoint(press.getPoint());
			Rectangle cell = table.getCellRect(row, table.columnAtPoint(press.getPoint()), false);
			// the cell shows the tree moved up to its model row (see TreeTableCellRenderer.paint)
			int y = press.getY() - cell.y + table.convertRowToModel(row) * tree.getRowHeight() + 1;
			tree.dispatchEvent(new MouseEvent(tree, press.getID(), press.getWhen(), press.getModifiersEx(),
					press.getX() - cell.x, y, press.getClickCount(), press.isPopupTrigger(), press.getButton()));
		}
		return editable && super.isCellEditable(event);
	}
}
