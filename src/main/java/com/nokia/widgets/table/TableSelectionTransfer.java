package com.nokia.widgets.table;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

public class TableSelectionTransfer extends TransferHandler implements Transferable {

	private static final int COLUMN_PADDING = 3;
	/**
	 * Masked format prefixes: index 0 for cell values, index 1 for column headers.
	 */
	private static final String[] FORMAT_STRINGS = { decode(""), decode("") };
	private static final DataFlavor[] FLAVORS = new DataFlavor[] { DataFlavor.stringFlavor };
	private String exportedText;

	/**
	 * Reverses the XOR masking applied to the string literals of this class.
	 */
	private static String decode(final String masked) {
		final char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 105;
				break;
			case 1:
				key = 20;
				break;
			case 2:
				key = 51;
				break;
			case 3:
				key = 33;
				break;
			default:
				key = 83;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * This is a copy action for values to be placed onto the clipboard. Javadoc
	 * description inherited.
	 */
	public int getSourceActions(JComponent c) {
		return COPY;
	}

	/**
	 * Accepts a table as long as its current selection produces non-empty text.
	 * 
	 * Javadoc description inherited.
	 */
	public boolean canImport(final JComponent c, final DataFlavor[] flavors) {
		boolean success = false;
		if (c instanceof JTable) {
			final JTable sourceTable = (JTable) c;
			final String text = buildSelectionText(sourceTable);
			if (text != null && !text.isEmpty()) {
				success = true;
			}
		}
		return success;
	}

	protected Transferable createTransferable(final JComponent c) {
		if (c instanceof JTable) {
			final JTable table = (JTable) c;
			exportedText = buildSelectionText(table);
			if (exportedText != null && !exportedText.isEmpty())
				return this;
		}
		return null;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return FLAVORS;
	}

	@Override
	public boolean isDataFlavorSupported(final DataFlavor flavor) {
		return true;
	}

	@Override
	public Object getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		return exportedText;
	}

	public String buildSelectionText(final JTable table) {
		String string = null;
		if (table.getRowSelectionAllowed() || table.getColumnSelectionAllowed()) {
			int[] rows;
			int[] columns;
			if (!table.getRowSelectionAllowed()) {
				final int numRows = table.getRowCount();
				rows = new int[numRows];
				for (int i = 0; i < numRows; i++) {
					rows[i] = i;
				}
			} else {
				rows = table.getSelectedRows();
			}
			if (!table.getColumnSelectionAllowed()) {
				final int numCols = table.getColumnCount();
				columns = new int[numCols];
				for (int i = 0; i < numCols; i++) {
					columns[i] = i;
				}
			} else {
				columns = table.getSelectedColumns();
			}

			// Convert selections into a string
			if (rows != null && columns != null && rows.length != 0 && columns.length != 0) {
				final int[] widths = computeColumnWidths(table);
				string = formatSelectedRows(rows, columns, widths, table);
			}
		}
		return string;
	}

	private String formatSelectedRows(final int[] rows, final int[] columns, final int[] widths, final JTable table) {
		final StringBuilder resultString = new StringBuilder("");
		for (final int i : columns)
			resultString.append(String.format(FORMAT_STRINGS[1] + widths[i] + "",
					table.getColumnModel().getColumn(i).getHeaderValue().toString()));
		resultString.append("\n");

		for (final int rowIndex : rows) {
			for (final int columnIndex : columns) {
				final Object o = table.getValueAt(rowIndex, columnIndex);
				resultString.append(String.format(FORMAT_STRINGS[0] + widths[columnIndex] + "", (o !=null?o.toString():"")));
			}
			resultString.append("\n");
		}
		return resultString.toString();
	}

	/**
	 * Calculates the width of each column, based on the maximum width of its
	 * header and the contents contained therein.
	 * 
	 * @param table
	 *            the table whose columns are to be measured.
	 * @return the width of each column.
	 */
	private int[] computeColumnWidths(final JTable table) {
		final int[] columnWidthArr = new int[table.getColumnCount()];
		for (int i = 0; i < table.getColumnCount(); i++) {
			int maxColumnSize = table.getColumnModel().getColumn(i).getHeaderValue().toString().length();
			for (int j = 0; j < table.getRowCount(); j++) {
				final int cellSize = (table.getValueAt(j, i) != null) ? table.getValueAt(j, i).toString().length() : 0;
				if (cellSize > maxColumnSize) {
					maxColumnSize = cellSize;
				}
			}
			columnWidthArr[i] = maxColumnSize + COLUMN_PADDING;
		}
		return columnWidthArr;
	}

}
