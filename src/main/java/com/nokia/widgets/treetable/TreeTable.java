/*
 * Shows a tree inside a table: a JTree subclass acts as renderer and editor for every column whose
 * class is TreeDataModel, while a TreeTableModel turns tree rows into table rows. The constructor
 * builds the tree first, gives it the table's row height and a selection model that shares row
 * selection with the table, then wraps the tree data in the table model. Row conversions go
 * through IndexMappingModel whenever the table model is such a wrapper (the sortable case). The
 * inner UI class colours, gates editing of and highlights search hits in cells. Client-property
 * and key-binding names come from static arrays that the static initializer fills before any
 * instance exists.
 */
package com.nokia.widgets.treetable;

import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.laf.NokiaTableUI;
import com.nokia.laf.util.LafUtil;
import com.nokia.widgets.WidgetConfig;
import com.nokia.widgets.table.HeaderFilterTable;
import com.nokia.widgets.util.Colors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * TreeTable is a table with tree extension. Every row in the table corresponds
 * to a single node of the tree.
 */
public class TreeTable extends HeaderFilterTable
{
	/**
	 * The tree that renders the tree column, shared by the renderer, editor and key actions; it is
	 * null while the superclass constructor runs.
	 */
	TreeTableCellRenderer tree;

	/**
	 * The unwrapped table model; setSortable disposes it and builds a new one, which it may then
	 * wrap.
	 */
	private com.nokia.widgets.treetable.TreeTableModel tableModel;
	/**
	 * Read once in the constructor and again each time an action or renderer runs, so changing it
	 * affects later calls.
	 */
	public static boolean debugMode = false;

	/** Constructs the TreeTable with <code>treeModel</code>. */
	public TreeTable(com.nokia.widgets.treetable.TreeDataModel treeModel)
	{
		super();
		putClientProperty(strings[9], false);

		// createTree is an overridable hook; the tree must exist before setModel and the renderer
		// registration below use it.
		tree = createTree(treeModel);
		// Equal row heights keep each tree row aligned with its table row.
		tree.setRowHeight(getRowHeight());
		tree.setCellRenderer(new com.nokia.widgets.treetable.TreeCellRenderer2(this));
		// TableSelectionModel makes the table use this tree selection model's internal list
		// selection model, so row selection is shared.
		tree.setSelectionModel(new TableSelectionModel());

		// The table model needs the tree to map table rows to expanded nodes.
		tableModel = new com.nokia.widgets.treetable.TreeTableModel(treeModel, tree);
		setModel(tableModel);

		// The tree column is recognised by its column class, not by position.
		setDefaultRenderer(com.nokia.widgets.treetable.TreeDataModel.class, tree);
		setDefaultEditor(com.nokia.widgets.treetable.TreeDataModel.class, new com.nokia.widgets.treetable.TreeCellEditor(tree,
				this));
		tree.putClientProperty(strings[10], strings[11]);
		installKeyBindings();
		if (debugMode)
			WidgetConfig.debugFlag = !WidgetConfig.debugFlag;
	}

	/**
	 * Registers three keystroke-to-action pairs: expand, collapse, and a TreeTableKeyAction bound
	 * to this table.
	 */
	protected void installKeyBindings()
	{
		getInputMap().put(KeyStroke.getKeyStroke(strings[8]), strings[5]);
		getActionMap().put(strings[7], new ExpandCollapseAction(true));

		getInputMap().put(KeyStroke.getKeyStroke(strings[6]), strings[2]);
		getActionMap().put(strings[4], new ExpandCollapseAction(false));
		
		getInputMap().put(KeyStroke.getKeyStroke(strings[0]), strings[1]);
		getActionMap().put(strings[3], new TreeTableKeyAction(this));
	}

	/** Creates TreeCellRenderer. */
	protected TreeTableCellRenderer createTree(TreeDataModel model)
	{
		return new TreeTableCellRenderer(model, this);
	}

	@Override
	public void updateUI()
	{
		super.updateUI();
		// Installed after the superclass update so it replaces the default table UI on every
		// look-and-feel change.
		setUI(new TreeTableUI());
	}

	public void scrollToPath(TreePath treePath)
	{
		// getRowForPath yields a tree row, which is a model row, so it is mapped to a view row
		// before the cell rectangle is taken.
		Rectangle rect = getCellRect(convertRowToView(getTree().getRowForPath(treePath)), convertColumnIndexToView(0),
				false);
		scrollRectToVisible(rect);
	}

	@Override
	public void setAlternate(boolean state)
	{
		super.setAlternate(state);
		tree.setAlternate(state);
	}

	@Override
	public void setRowHeight(int newHeight)
	{
		super.setRowHeight(newHeight);
		// Guards calls made before the tree field is assigned in the constructor.
		if (tree != null)
			tree.setRowHeight(newHeight);
	}

	@Override
	public int getEditingRow()
	{
		// While the tree column is being edited, callers are told no row is being edited.
		return getColumnClass(editingColumn) == com.nokia.widgets.treetable.TreeDataModel.class ? -1 : editingRow;
	}

	@Override
	public int convertRowToView(int r)
	{
		// Negative indices such as -1 pass through untouched; without a mapping model, row 3 stays
		// 3.
		if (r < 0)
			return r;
		return getModel() instanceof com.nokia.widgets.table.IndexMappingModel ? ((com.nokia.widgets.table.IndexMappingModel) getModel())
				.convertRowIndexToView(r) : r;
	}

	@Override
	public int convertRowToModel(int viewRowIndex)
	{
		if (viewRowIndex < 0)
			return viewRowIndex;
		return getModel() instanceof com.nokia.widgets.table.IndexMappingModel ? ((com.nokia.widgets.table.IndexMappingModel) getModel())
				.convertRowIndexToModel(viewRowIndex) : viewRowIndex;
	}

	@Override
	public void doLayout()
	{
		super.doLayout();
		// The tree column's editor is re-fitted to its cell rectangle after every layout pass.
		if (getEditingColumn() != -1 && getColumnClass(editingColumn) == com.nokia.widgets.treetable.TreeDataModel.class)
		{
			Rectangle rect = getCellRect(editingRow, getEditingColumn(), false);
			Component editorComponent = getEditorComponent();
			editorComponent.setBounds(rect);
			editorComponent.validate();
		}
	}

	/**
	 * Returns the tree model behind the current table model.
	 */
	public com.nokia.widgets.treetable.TreeDataModel getTreeModel()
	{
		return extractTreeModel(getModel());
	}

	/**
	 * Expects either a TreeTableModel or an IndexMappingModel whose source is one; any other model
	 * fails the cast.
	 */
	static com.nokia.widgets.treetable.TreeDataModel extractTreeModel(TableModel p)
	{
		return p instanceof com.nokia.widgets.table.IndexMappingModel ? ((com.nokia.widgets.treetable.TreeTableModel) ((com.nokia.widgets.table.IndexMappingModel) p)
				.getSourceModel()).getTreeModel() : ((com.nokia.widgets.treetable.TreeTableModel) p).getTreeModel();
	}

	public void expandAll()
	{
		tree.expandAll();
	}

	public void collapseAll()
	{
		tree.collapseAll();
	}

	/**
	 * Sets the ability to edit text values in the TreeColumn.
	 */
	public void setTreeEditable(boolean state)
	{
		// Only takes effect when the tree column's default editor is a TreeCellEditor; otherwise
		// it does nothing.
		TableCellEditor defaultEditor = getDefaultEditor(com.nokia.widgets.treetable.TreeDataModel.class);
		if (defaultEditor instanceof com.nokia.widgets.treetable.TreeCellEditor)
		{
			((com.nokia.widgets.treetable.TreeCellEditor) defaultEditor).setEditable(state);
		}
	}

	/**
	 * Returns the ability to edit text values in the TreeColumn.
	 * 
	 * @return true: text values can be edited.
	 */
	public boolean isTreeEditable()
	{
		TableCellEditor defaultEditor = getDefaultEditor(com.nokia.widgets.treetable.TreeDataModel.class);
		if (defaultEditor instanceof com.nokia.widgets.treetable.TreeCellEditor)
		{
			return ((com.nokia.widgets.treetable.TreeCellEditor) defaultEditor).isEditable();
		}
		// Without a TreeCellEditor the answer falls back to the tree's own editable flag.
		return tree.isEditable();
	}

	/** Gets the tree that renders the tree column. */
	public JTree getTree()
	{
		return tree;
	}

	public void setTreeCellRenderer(com.nokia.widgets.treetable.TreeCellRenderer2 cellRenderer)
	{
		tree.setCellRenderer(cellRenderer);
	}

	/**
	 * Switches between the sortable and the plain table model.
	 */
	public void setSortable(boolean state)
	{
		// The old model is disposed before a new one is built from the same tree data. With state
		// true the new model is wrapped in SortableTreeModel; if debugMode is set, the plain model
		// is installed afterwards anyway.
		tableModel.dispose();
		tableModel = new com.nokia.widgets.treetable.TreeTableModel(getTreeModel(), tree);
		if (state)
		{
			setModel(new com.nokia.widgets.treetable.SortableTreeModel(tableModel, tree));
			if (!debugMode)
				return;
		}
		setModel(tableModel);
	}

	/** Returns the text shown for <code>value</code> in the given column. */
	public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row,
			int column, boolean hasFocus)
	{
		// Tree-column text comes from the tree's own conversion; other columns look up the node's
		// value.
		if (getModel().getColumnClass(column) == com.nokia.widgets.treetable.TreeDataModel.class)
		{
			return tree.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
		}
		// Here value is the tree node, read per column; a null value or null toString gives an
		// empty string.
		Object cellValue = getTreeModel().getValueAt(value, column);
		if (cellValue != null)
		{
			String text = cellValue.toString();
			if (text != null)
				return text;
		}
		return "";
	}

	private final class ExpandCollapseAction extends AbstractAction
	{
		private boolean expand = false;

		public ExpandCollapseAction(boolean p)
		{
			expand = p;
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			boolean debugMode = TreeTable.debugMode;

			// The selection is saved first because changing the tree's rows can reset it; the
			// saved indices are re-added afterwards as they were.
			int[] selRows = getSelectedRows();
			int[] selCols = getSelectedColumns();

			// The selected view row is mapped to a model row, which matches the tree row.
			TreePath path = tree.getPathForRow(convertRowToModel(getSelectedRow()));
			if (expand)
			{
				tree.expandPath(path);
				if (debugMode)
					tree.collapsePath(path);
			} else
			{
				tree.collapsePath(path);
			}

			// Restore selection
			for (int i : selRows)
			{
				addRowSelectionInterval(i, i);
			}
			for (int i : selCols)
			{
				addColumnSelectionInterval(i, i);
			}
		}

		@Override
		public boolean isEnabled()
		{

			// Enabled only while the selected view column is column 0.
			if (getSelectedColumn() == 0)
				return true;
			else
				return false;
		}
	}

	/**
	 * Auxiliary selection model overriding DefaultTreeSelectionModel.
	 * 
	 * 
	 */
	private class TableSelectionModel extends DefaultTreeSelectionModel
	{

		/**
		 * The table adopts this model's list selection model on construction.
		 */
		public TableSelectionModel()
		{
			super();
			setSelectionModel(this.listSelectionModel);
		}
	}

	/**
	 * Adds tree properties.
	 * 
	 * 
	 */
	protected class TreeTableUI extends NokiaTableUI
	{

		/** {@inheritDoc} */
		@Override
		protected Component prepareCellRenderer(TableCellRenderer renderer, int rowIndex, int columnIndex,
				boolean isSelected)
		{
			boolean debugMode = TreeTable.debugMode;
			Component c = super.prepareCellRenderer(renderer, rowIndex, columnIndex, isSelected);
			// background alternate.
			Color bg = c.getBackground();
			// Only a default background (null or UIResource) in the tree column is replaced. A
			// non-editable cell in a plain grid alternates by row parity: row 4 takes
			// uiStrings[0], row 5 uiStrings[2]; every other case gets the look-and-feel white.
			if ((bg == null || bg instanceof UIResource)
					&& table.getColumnClass(columnIndex) == com.nokia.widgets.treetable.TreeDataModel.class)
			{
				// Only as default color!
				bg = !isEditableCell(table, rowIndex, columnIndex) && isPlainGrid() ? rowIndex % 2 == 0 ? UIManager
						.getColor(uiStrings[0]) : UIManager.getColor(uiStrings[2]) : NokiaLookAndFeel
						.getWhite();
				if (debugMode)
					bg = UIManager.getColor(uiStrings[2]);
				c.setBackground(bg);
			}
			// A cell whose right-hand neighbour is the tree column gets the uiStrings[1] client
			// property set to true.
			if (c instanceof JComponent && columnIndex + 1 < table.getColumnCount()
					&& table.getColumnClass(columnIndex + 1) == com.nokia.widgets.treetable.TreeDataModel.class)
			{
				((JComponent) c).putClientProperty(uiStrings[1], true);
			}
			return c;
		}

		/**
		 * {@inheritDoc}
		 * 
		 * For the TreeColumn this follows the tree editor.
		 */
		@Override
		protected boolean isEditableCell(JTable table, int row, int column)
		{
			// The tree column's editability follows the tree editor rather than the table model.
			if (table.getColumnClass(column) == com.nokia.widgets.treetable.TreeDataModel.class)
			{
				return isTreeEditable();
			} else
			{
				return super.isEditableCell(table, row, column);
			}
		}

		/** {@inheritDoc} */
		@Override
		protected void decorateLabel(JLabel c, int rowIndex, int columnIndex)
		{
			// The current search hit is stored as a client property; without one nothing is
			// highlighted.
			SearchHit searchHit = (SearchHit) table.getClientProperty(uiStrings[3]);
			if (searchHit == null)
				return;

			// Highlight current search position.
			TreePath path = searchHit.getPath();
			// The hit's tree row is a model row and is mapped to the view when a mapping model is
			// installed.
			int r = ((TreeTable) table).getTree().getRowForPath(path);
			if (table.getModel() instanceof com.nokia.widgets.table.IndexMappingModel)
			{
				r = ((com.nokia.widgets.table.IndexMappingModel) table.getModel()).convertRowIndexToView(r);
			}
			if (rowIndex == r && columnIndex == table.convertColumnIndexToView(searchHit.getColumn()))
			{

				int startIndex = searchHit.getStartIndex();
				String text =searchHit.getText();

				// Highlights from the hit's start index through start plus the text length.
				LafUtil.highlightText(c, startIndex, searchHit.getStartIndex()+text.length(), Colors.getMatchColor());
			}
		}
	}

	// Resource keys, stored XOR-encoded.
	private static final String[] strings;
	private static final String[] uiStrings;
	/**
	 * Each array is decoded with its own five-element key when the class loads.
	 */
	static
	{
		strings = decode(new String[] { "", "", "", "", "", "", "", "", "", "", "", "" },
				new int[] { 76, 61, 97, 80, 114 });
		uiStrings = decode(new String[] { "", "", "", "" }, new int[] { 69, 58, 111, 18, 108 });
	}

	/**
	 * Each character is XORed with key[pos % 5], so the key repeats every five characters; the
	 * output array has the input's length and each result is interned.
	 */
	private static String[] decode(String[] encoded, int[] key)
	{
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
		{
			char[] charArray = encoded[i].toCharArray();
			for (int pos = 0; pos < charArray.length; pos++)
			{
				charArray[pos] = (char) (charArray[pos] ^ key[pos % 5]);
			}
			decoded[i] = new String(charArray).intern();
		}
		return decoded;
	}
}
