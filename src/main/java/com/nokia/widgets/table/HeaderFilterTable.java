package com.nokia.widgets.table;

import com.nokia.laf.TableHeaderUi;
import com.nokia.widgets.util.ClientProperties;
import com.nokia.widgets.util.ComponentChecks;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class HeaderFilterTable extends JTable {

    public static final int UNSET_INDEX = -2;

    public static final int TOOLTIP_OFFSET = 20;

    public static int branchGuard;

    private boolean columnWidthsAdjusted = false;

    private Point lastToolTipCell = new Point(-1, -1);

    /**
     * Client property keys and property change names, stored encoded.
     */
    private static final String[] PROPERTY_KEYS = {
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Decodes a stored string by xor-ing each character with a rotating key.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public HeaderFilterTable() {
        super();
    }

    public HeaderFilterTable(TableModel dm) {
        super(dm);
    }

    public HeaderFilterTable(TableModel dm, TableColumnModel cm) {
        super(dm, cm);
    }

    public HeaderFilterTable(int numRows, int numColumns) {
        super(numRows, numColumns);
    }

    public HeaderFilterTable(Vector<? extends Vector> rowData, Vector<?> columnNames) {
        super(rowData, columnNames);
    }
    
    public HeaderFilterTable(Object[][] rowData, Object[] columnNames) {
        super(rowData, columnNames);
    }
    
    public HeaderFilterTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
        super(dm, cm, sm);
    }

    public int convertRowToView(int modelRowIndex) {

        if (modelRowIndex < 0) {
            return modelRowIndex;
        }

        if (getModel() instanceof IndexMappingModel) {
            return ((IndexMappingModel) getModel()).convertRowIndexToView(modelRowIndex);
        }

        return modelRowIndex;
    }

    public int convertRowToModel(int viewRowIndex) {

        if (viewRowIndex < 0) {
            return viewRowIndex;
        }

        if (getModel() instanceof IndexMappingModel) {
            return ((IndexMappingModel) getModel()).convertRowIndexToModel(viewRowIndex);
        }

        return viewRowIndex;
    }

    /**
     * Indicates whether the row background is alternated.
     *
     * @param alternate <code>true</code> if alternated, otherwise
     *                  <code>false</code>.
     */
    public void setAlternate(boolean alternate) {
        putClientProperty(PROPERTY_KEYS[12], alternate);
    }

    /**
     * {@inheritDoc}
     * Marks the table as being laid out while the layout runs.
     */
    @Override
    public void doLayout() {
        putClientProperty(PROPERTY_KEYS[26], true);
        super.doLayout();
        putClientProperty(PROPERTY_KEYS[27], false);
    }

    /**
     * {@inheritDoc}
     * The rectangle is shifted by the left inset; the last column is one
     * pixel wider when the table sits in a viewport.
     */
    @Override
    public Rectangle getCellRect(int row, int column, boolean includeSpacing) {
        Rectangle cellRect = super.getCellRect(row, column, includeSpacing);
        cellRect.x += getInsets().left;
        if (column == getColumnCount() - 1 && getParent() instanceof JViewport) {
            cellRect.width++;
        }
        return cellRect;
    }

    /**
     * Sets whether the table is read-only.
     *
     * @param readOnly <code>true</code> if the content is read-only, otherwise
     *                 <code>false</code>.
     */
    public void setReadOnly(boolean readOnly) {
        putClientProperty(PROPERTY_KEYS[13], readOnly);
    }

    /**
     * Sets an empty text for this table.
     *
     * @param emptyString The string that should be displayed
     *                    or <code>null</code> to disable the empty text.
     */
    public void setEmptyText(Object emptyString) {
        putClientProperty(PROPERTY_KEYS[9], emptyString);
    }

    /**
     * Sets whether this table is used standalone.
     *
     * @param standalone <code>true</code> if standalone, otherwise
     *                   <code>false</code>.
     */
    public void setStandalone(boolean standalone) {
        putClientProperty(PROPERTY_KEYS[17], standalone);
    }

    /**
     * Enables a simple filter view for each column.
     * @param enabled <code>true</code> for enabling the simple filter, otherwise
     *        false.
     */
    public void setSimpleFilteringEnabled(boolean enabled) {
       putClientProperty(PROPERTY_KEYS[21], enabled);
    }

    /**
     * Returns an instance currently bound to this table.
     *
     * @return custom data
     */
    public Object getCustomData() {
        return getClientProperty(PROPERTY_KEYS[23]);
    }

    /**
     * Sets the caption.
     *
     * @param caption to set
     */
    public void setCaption(String caption) {
        putClientProperty(PROPERTY_KEYS[22], caption);
        repaint();
    }

    /**
     * Calculates the header height from the renderer height.
     *
     * @param calculate <code>true</code> if the header height should be
     *                  changed according to the renderer, otherwise
     *                  <code>false</code>.
     */
    public void setCalculateHeaderHeightFromRendererHeights(boolean calculate) {
        putClientProperty(PROPERTY_KEYS[18], calculate);
    }

    /**
     * Returns whether sorting is enabled or not.
     *
     * @return <code>true</code> if sorting is enabled, otherwise <code>false</code>.
     */
    public boolean isSortingEnabled() {
        Object clientProperty = getClientProperty(PROPERTY_KEYS[8]);
        if (clientProperty == null) {
            return true;
        }
        return Boolean.TRUE.equals(getClientProperty(PROPERTY_KEYS[7]));
    }

    /**
     * Returns whether the Row Height should auto-adjust according to the
     * renderer height.
     *
     * @return <code>true</code> if auto adjusted is set according to the
     *         renderer heights, otherwise <code>false</code>.
     */
    public boolean isRowHeightAutoAdjust() {
        Object clientProperty = getClientProperty(PROPERTY_KEYS[5]);
        return Boolean.TRUE.equals(clientProperty);
    }

    /**
     * Returns whether the header is visible or not.
     *
     * @return <code>true</code> if the header is visible, otherwise <code>false</code>.
     */
    public boolean isHeaderVisible() {
        return ClientProperties.isTrue(this, PROPERTY_KEYS[11]);
    }

    /**
     * Indicates whether the header groups are enabled or not.
     *
     * @return <code>true</code> if the header group is enabled, otherwise
     *         <code>false</code>.
     */
    public boolean isHeaderGroupEnabled() {
        return Boolean.TRUE.equals(getClientProperty(PROPERTY_KEYS[6]));
    }

    /**
     * Sets whether filtering is enabled for a column.
     *
     * @param enabled <code>true</code> if this feature is enabled, otherwise
     *                <code>false</code>.
     */
    public void setFilteringEnabled(int column, boolean enabled) {

        ColumnFilterState filterState = getFilterState();
        if (filterState.setFilteringEnabled(column, enabled)) {
            firePropertyChange(PROPERTY_KEYS[2], null, filterState);
        }
    }

    /**
     * Sets whether a combo box for filtering is visible for a column.
     *
     * @param comboboxFilterVisible <code>true</code> if this feature is enabled,
     *        otherwise <code>false</code>.
     */
    public void setFilterComboBoxVisible(int column, boolean comboboxFilterVisible) {

        ColumnFilterState filterState = getFilterState();
        if (filterState.setFilterComboBoxVisible(column, comboboxFilterVisible)) {
            firePropertyChange(PROPERTY_KEYS[10], null, filterState);
        }
    }

    /**
     * Sets the renderer for the simple filter of a column.
     *
     * @param column column index
     * @param simpleFilterRenderer renderer for the column
     */
    public void setSimpleFilterRenderer(int column, ListCellRenderer simpleFilterRenderer) {
        ColumnFilterState filterState = getFilterState();
        if (filterState.setSimpleFilterRenderer(column, simpleFilterRenderer)) {
            firePropertyChange(PROPERTY_KEYS[4], null, filterState);
        }
    }


    /**
     * Sets the column group caption for the group starting at the given
     * column. Index starts with 0.
     *
     * @param column     the start column
     * @param columnName the name of the column to group
     */
    public void putHeaderGroup(int column, Object columnName) {

        Map<Integer, Object> columnGroupsMap = (Map<Integer, Object>) getClientProperty(PROPERTY_KEYS[24]);
        if (columnGroupsMap == null) {
            columnGroupsMap = new TreeMap<Integer, Object>();
            putClientProperty(PROPERTY_KEYS[25], columnGroupsMap);
        }
        columnGroupsMap.put(column, columnName);

        if (getTableHeader() != null) {
            getTableHeader().revalidate();
            getTableHeader().repaint();
        }
    }

    /**
     * Sets the font to use for the header groups.
     *
     * @param font to set
     */
    public void setHeaderGroupFont(Font font) {
        putClientProperty(PROPERTY_KEYS[1], font);
    }

    /**
     * Removes a column group at the given index.
     * 
     * @param column index
     */
    public void removeHeaderGroup(int column) {
        Map<Integer, Object> columnGroupsMap = (Map<Integer, Object>) getClientProperty(PROPERTY_KEYS[14]);
        if (columnGroupsMap != null) {
            Object removedValue = columnGroupsMap.remove(column);
            if (removedValue != null && getTableHeader() != null) {
                getTableHeader().revalidate();
                getTableHeader().repaint();
            }
        }
    }

    /**
     * Removes all header groups
     */
    public void resetHeaderGroups() {
        if (getClientProperty(PROPERTY_KEYS[15]) != null) {
            putClientProperty(PROPERTY_KEYS[16], null);
            if (getTableHeader() != null) {
                getTableHeader().revalidate();
                getTableHeader().repaint();
            }
        }
    }

    /**
     * Sets whether the count of error marked cells is shown in the table header.
     * 
     * @param errorMessageCountVisible <code>true</code> to show the count,
     *                                 otherwise <code>false</code>.
     */
    public void setErrorCountsVisibleInHeader(boolean errorMessageCountVisible) {
        putClientProperty(PROPERTY_KEYS[3], errorMessageCountVisible);
    }

    /**
     * Packs all columns with their preferred width
     *
     * @param padding amount for spacing between columns
     */
    public void fitColumnsToContent(int padding) {

        columnWidthsAdjusted = true;
        TableColumnModel tcm = getColumnModel();
        for (int col = 0; col < getColumnCount(); col++) {
            // first the header
            TableColumn tableColumn = tcm.getColumn(col);
            int headerWidth = getHeaderWidth(tableColumn);

            // now the content
            int contentWidth = headerWidth;
            for (int row = 0; row < getRowCount(); row++) {
                TableCellRenderer cellRenderer = getCellRenderer(row, col);
                Object valueAt = getValueAt(row, col);
                Component renderer = cellRenderer
                    .getTableCellRendererComponent(
                        this, valueAt, false,
                        false, row, col);
                contentWidth = Math.max(contentWidth,
                    renderer.getPreferredSize().width);
            }

            tableColumn.setPreferredWidth(contentWidth + tcm.getColumnMargin() + padding);
        }
    }

    /**
     * Packs all columns with their preferred width and without padding
     *
     */
    public void fitColumnsToContentDefault() {
        fitColumnsToContent(0);
    }


    /**
     * Adjusts rows sizes to fit renderer content 
     * 
     */
    public void fitRowsToContent() {
        for (int row = 0; row < getRowCount(); row++) {
            int height = 0;
            for (int col = 0; col < getColumnCount(); col++) {
                TableCellRenderer cellRenderer = getCellRenderer(row, col);
                Object valueAt = getValueAt(row, col);
                Component renderer = cellRenderer
                    .getTableCellRendererComponent(
                        this, valueAt, false,
                        false, row, col);
                
                height = Math.max(height,
                    renderer.getPreferredSize().height);
            }            
            height += getRowMargin();
            if (getRowHeight(row) < height) {
                setRowHeight(row, height);
            }
        }
    }
    
    /**
     * Packs all columns and rows with their preferred width/height and
     * without padding
     * 
     */
    public void fitAllToContentDefault() {
        fitAllToContent(0);
    }
    
    /**
     * Packs all columns and rows with their preferred width/height
     *
     * @param padding amount for spacing between columns
     */
    public void fitAllToContent(int padding) {
        columnWidthsAdjusted = true;
        TableColumnModel tcm = getColumnModel();
        int[] rowHeights = new int[getRowCount()];
        for (int col = 0; col < getColumnCount(); col++) {
            // first the header
            TableColumn tableColumn = tcm.getColumn(col);
            int headerWidth = getHeaderWidth(tableColumn);

            // now the content
            int contentWidth = headerWidth;
            for (int row = 0; row < getRowCount(); row++) {
                TableCellRenderer cellRenderer = getCellRenderer(row, col);
                Object valueAt = getValueAt(row, col);
                Component renderer = cellRenderer
                    .getTableCellRendererComponent(
                        this, valueAt, false,
                        false, row, col);
                contentWidth = Math.max(contentWidth,
                    renderer.getPreferredSize().width);
                rowHeights[row] = Math.max(rowHeights[row], renderer.getPreferredSize().height);
            }

            tableColumn.setPreferredWidth(contentWidth + tcm.getColumnMargin() + padding);
        }
        
        int rowMargin = getRowMargin();
        for (int i = 0; i < getRowCount(); i++) {
            int height = rowMargin + rowHeights[i];
            if (getRowHeight(i) < height) {
                setRowHeight(i, height);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Dimension getPreferredScrollableViewportSize() {
        Dimension scrollableViewportSize = super.getPreferredScrollableViewportSize();
        if (columnWidthsAdjusted) {
            scrollableViewportSize.width = getPreferredSize().width;
        }

        return scrollableViewportSize;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getWidth() {
        int width = super.getWidth();
        if (ClientProperties.isTrue(this, PROPERTY_KEYS[0])) {
            Insets insets = getInsets();
            width -= (insets.left + insets.right);
        }
        return width;
    }

    /**
     * Adjust column width with current padding
     *
     * Width = Preferred Header Width + Margin + padding
     *
     * @param padding amount for spacing between columns
     */
    public void padColumns(int padding) {
        columnWidthsAdjusted = true;
        TableColumnModel tcm = getColumnModel();
        for (int col = 0; col < getColumnCount(); col++) {
            // first the header
            TableColumn tableColumn = tcm.getColumn(col);
            int headerWidth = getHeaderWidth(tableColumn);

            tableColumn.setPreferredWidth(headerWidth + tcm.getColumnMargin() + padding);
        }
    }

    /**
     * Adjust column width with default padding
     *
     */
    public void padColumnsDefault() {
        padColumns(0);
    }

    /**
     * Returns the preferred width of the header renderer of the given column,
     * or 0 if there is no header renderer.
     *
     * @param tableColumn the column
     * @return the preferred header width
     */
    private int getHeaderWidth(TableColumn tableColumn) {
        TableCellRenderer headerRenderer = tableColumn.getHeaderRenderer();
        if (headerRenderer == null && getTableHeader() != null) {
            headerRenderer = getTableHeader().getDefaultRenderer();
        }
        if (headerRenderer != null) {
            return headerRenderer.getTableCellRendererComponent(this, tableColumn.getHeaderValue(), false, false, -1,
                tableColumn.getModelIndex()).getPreferredSize().width;
        }
        return 0;
    }

    /**
     * Correctly sets the table columns array
     *
     * @param tableColumns to set
     */
    public void setTableColumnArray(final TableColumn[] tableColumns) {

        // remove all current columns, then add the new ones
        final int toRemove = getColumnCount();
        for (int i = 0; i < toRemove; i++) {
            removeColumn(getColumnModel().getColumn(getColumnCount() - 1));
        }
        for (int i = 0; i < tableColumns.length; i++) {
            addColumn(tableColumns[i]);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        if (ComponentChecks.isReadOnly(this)) {
            return false;
        }
        return super.isCellEditable(row, column);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean editCellAt(int row, int column, EventObject e) {
        if (ComponentChecks.isReadOnly(this)) {
            return false;
        }
        return super.editCellAt(row, column, e);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, final int condition, final boolean pressed) {
        boolean arrowPressed = ks.getKeyCode() == KeyEvent.VK_RIGHT ||
            ks.getKeyCode() == KeyEvent.VK_LEFT ||
            ks.getKeyCode() == KeyEvent.VK_UP ||
            ks.getKeyCode() == KeyEvent.VK_DOWN ||
            ks.getKeyCode() == KeyEvent.VK_SPACE ||
            ks.getKeyCode() == KeyEvent.VK_HOME ||
            ks.getKeyCode() == KeyEvent.VK_END;
        if (arrowPressed) {
            return super.processKeyBinding(ks, e, condition, pressed);
        }
        if (e.isAltDown() || e.isControlDown() || ks.getKeyCode() == KeyEvent.VK_F1) {
            // do not consume these here
            return false;
        }

        if (e.getKeyChar() == KeyEvent.VK_ESCAPE && !isEditing()) {
            return false;
        }
        return super.processKeyBinding(ks, e, condition, pressed);
    }

    /**
     * Processes the key binding with the {@link JTable} implementation,
     * bypassing the filtering done in {@link #processKeyBinding}.
     *
     * @param ks the key stroke
     * @param e the key event
     * @param condition the focus condition
     * @param pressed whether the key is pressed
     * @param ok not used
     * @return <code>true</code> if the key event was processed, false otherwise
     */
    protected boolean processKeyBindingDirect(KeyStroke ks, KeyEvent e, final int condition, final boolean pressed,
        final boolean ok) {
        return super.processKeyBinding(ks, e, condition, pressed);
    }

    /**
     * Returns the current filter settings stored as a client property,
     * creating them if none are stored yet.
     *
     * @return the filter settings
     */
    private ColumnFilterState getFilterState() {
        Object columFilterState = getClientProperty(PROPERTY_KEYS[19]);
        if (columFilterState != null) {
            return (ColumnFilterState) columFilterState;
        } else {
            ColumnFilterState result = new ColumnFilterState();
            putClientProperty(PROPERTY_KEYS[20], result);
            return result;
        }
    }

    /**
     * {@inheritDoc}
     * This one is overridden to return a better tooltip location.
     * The X position is the mouse location, the Y position is the mouse
     * location moved down by {@link #TOOLTIP_OFFSET}.
     */
    @Override
    public Point getToolTipLocation(MouseEvent event) {

        Point mousePoint = event.getPoint();
        int rowAtMousePoint = rowAtPoint(mousePoint);
        int colAtMousePoint = columnAtPoint(mousePoint);
        String toolTipText = getToolTipText(event);

        // only override from super if there is a tooltip text
        if (toolTipText == null || toolTipText.isEmpty()) {
            return super.getToolTipLocation(event);
        }

        // if we have the same cell as the last time, let super decide
        if (rowAtMousePoint == lastToolTipCell.x && colAtMousePoint == lastToolTipCell.y) {
            return super.getToolTipLocation(event);
        }

        lastToolTipCell.setLocation(rowAtMousePoint, colAtMousePoint);

        return new Point(mousePoint.x, mousePoint.y + TOOLTIP_OFFSET);
    }

    /**
     * Calls {@link TableHeaderUi#disposeCells()} on the associated UI. 
     * 
     * For convenience only.
     */
    public void refreshHeaderUi() {
        JTableHeader tableHeader = getTableHeader();
        if (tableHeader.getUI() instanceof TableHeaderUi) {
            TableHeaderUi header = (TableHeaderUi) tableHeader.getUI();
            header.disposeCells();
            repaint();
        }
    }
}
