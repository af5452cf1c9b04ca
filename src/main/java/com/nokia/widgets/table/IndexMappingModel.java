package com.nokia.widgets.table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A sorted, filtered view of a source table model. Its rows are the source rows that its filter group keeps,
 * ordered by up to three sort columns (primary, secondary, tertiary), each ascending or descending; rows that
 * compare equal keep their source order. View rows convert to source (model) rows and back. It maps its rows anew
 * whenever the source changes, a sort is set or {@link #reset()} is called, and tells its
 * {@link TableChangeListener}s before and after.
 */
public class IndexMappingModel extends AbstractTableModel implements ObservableTableModel, TableModelListener {
    private static final long serialVersionUID = 1L;

    /** Sort orders, as {@link #getSortOrder(int)} answers them; 0 where a column is not sorted. */
    public static final int ASCENDING = 1;
    public static final int DESCENDING = 2;

    private final TableModel sourceModel;
    private final List<TableChangeListener> changeListeners = new ArrayList<TableChangeListener>();
    private final int[] sortColumns = {-1, -1, -1};
    private final int[] sortOrders = new int[3];
    private final Map<Integer, Character> mnemonics = new HashMap<Integer, Character>();
    private FilterGroup filterGroup;
    private int[] viewToModel = new int[0];
    private int[] modelToView = new int[0];

    public IndexMappingModel(TableModel sourceModel) {
        this.sourceModel = sourceModel;
        sourceModel.addTableModelListener(this);
        map(TableChangeEvent.FILTER, false);
    }

    public TableModel getSourceModel() {
        return sourceModel;
    }

    public int getRowCount() {
        return viewToModel.length;
    }

    public int getColumnCount() {
        return sourceModel.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return sourceModel.getColumnName(column);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return sourceModel.getColumnClass(column);
    }

    public Object getValueAt(int row, int column) {
        return sourceModel.getValueAt(viewToModel[row], column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return sourceModel.isCellEditable(viewToModel[row], column);
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        sourceModel.setValueAt(value, viewToModel[row], column);
    }

    /** The source row shown at the view row, or -1 where there is none. */
    public int convertRowIndexToModel(int viewRow) {
        return viewRow >= 0 && viewRow < viewToModel.length ? viewToModel[viewRow] : -1;
    }

    /** The view row that shows the source row, or -1 where the filter leaves it out. */
    public int convertRowIndexToView(int modelRow) {
        return modelRow >= 0 && modelRow < modelToView.length ? modelToView[modelRow] : -1;
    }

    /** The value of the source row. */
    public Object valueAt(int modelRow, int column) {
        return sourceModel.getValueAt(modelRow, column);
    }

    /** The text the value of the source row shows. */
    public String getDisplayText(int modelRow, int column) {
        Object value = valueAt(modelRow, column);
        return value == null ? "" : value.toString();
    }

    /** The first view row whose value in the column equals the value, or -1. */
    public int indexOf(Object value, int column) {
        for (int row = 0; row < getRowCount(); row++) {
            Object cell = getValueAt(row, column);
            if (value == null ? cell == null : value.equals(cell)) {
                return row;
            }
        }
        return -1;
    }

    /** The values the column shows, each once, in view order; nulls left out. */
    public List<Object> getValues(int column) {
        Set<Object> values = new LinkedHashSet<Object>();
        for (int row = 0; row < getRowCount(); row++) {
            Object value = getValueAt(row, column);
            if (value != null) {
                values.add(value);
            }
        }
        return new ArrayList<Object>(values);
    }

    public FilterGroup getFilterGroup() {
        return filterGroup;
    }

    public void setFilterGroup(FilterGroup filterGroup) {
        this.filterGroup = filterGroup;
        reset();
    }

    /** Filters and sorts the source rows anew, as after a change of the filters. */
    public void reset() {
        map(TableChangeEvent.FILTER, false);
    }

    /**
     * Sorts by the column alone, ascending; where toggle is set and the column is the primary sort column
     * already, its order is reversed instead.
     */
    public void sort(boolean toggle, int column) {
        int order = toggle && sortColumns[0] == column ? reverse(sortOrders[0]) : ASCENDING;
        clearKeys();
        sortColumns[0] = column;
        sortOrders[0] = order;
        map(TableChangeEvent.SORT, false);
    }

    /**
     * Adds the column as the next sort column, ascending (the tertiary one is replaced when all three are set);
     * where the column is a sort column already, its order is reversed if toggle is set.
     */
    public void addSort(boolean toggle, int column) {
        int key = keyOf(column);
        if (key >= 0) {
            if (toggle) {
                sortOrders[key] = reverse(sortOrders[key]);
            }
        } else {
            key = keyOf(-1);
            key = key < 0 ? sortColumns.length - 1 : key;
            sortColumns[key] = column;
            sortOrders[key] = ASCENDING;
        }
        map(TableChangeEvent.SORT, false);
    }

    public void clearSort() {
        clearKeys();
        map(TableChangeEvent.SORT, false);
    }

    public void setPrimarySort(int order, int column) {
        setSort(0, order, column);
    }

    public void setSecondarySort(int order, int column) {
        setSort(1, order, column);
    }

    public void setTertiarySort(int order, int column) {
        setSort(2, order, column);
    }

    public int getPrimarySortColumn() {
        return sortColumns[0];
    }

    public int getSecondarySortColumn() {
        return sortColumns[1];
    }

    public int getTertiarySortColumn() {
        return sortColumns[2];
    }

    /** {@link #ASCENDING} or {@link #DESCENDING} where the column is a sort column, else 0. */
    public int getSortOrder(int column) {
        int key = column < 0 ? -1 : keyOf(column);
        return key < 0 ? 0 : sortOrders[key];
    }

    /** Every column of the model sorts, by the comparator of its class. */
    public boolean isSortable(int column) {
        return column >= 0 && column < getColumnCount();
    }

    /** Sets the mnemonic of the column: Alt with that key sorts by the column. */
    public void setMnemonic(int column, char mnemonic) {
        mnemonics.put(column, mnemonic);
    }

    /** The mnemonic of the column, or 0. */
    public char getMnemonic(int column) {
        Character mnemonic = mnemonics.get(column);
        return mnemonic == null ? 0 : mnemonic;
    }

    /** The key code of the column's mnemonic, or 0. */
    public int getColumnKey(int column) {
        return Character.toUpperCase(getMnemonic(column));
    }

    /** Where the column's mnemonic stands in its name, or -1. */
    public int getMnemonicIndex(int column) {
        char mnemonic = getMnemonic(column);
        return mnemonic == 0 ? -1 : getColumnName(column).toUpperCase().indexOf(Character.toUpperCase(mnemonic));
    }

    public void addTableChangeListener(TableChangeListener listener) {
        changeListeners.add(listener);
    }

    public void removeTableChangeListener(TableChangeListener listener) {
        changeListeners.remove(listener);
    }

    /** A change of the source: its rows are mapped anew (and the sort cleared where its columns changed). */
    public void tableChanged(TableModelEvent e) {
        boolean structure = e.getFirstRow() == TableModelEvent.HEADER_ROW;
        if (structure) {
            clearKeys();
        }
        map(TableChangeEvent.FILTER, structure);
    }

    private void setSort(int key, int order, int column) {
        for (int i = 0; i < sortColumns.length; i++) {
            if (sortColumns[i] == column) {
                sortColumns[i] = -1;
            }
        }
        sortColumns[key] = column;
        sortOrders[key] = order;
        map(TableChangeEvent.SORT, false);
    }

    private int keyOf(int column) {
        for (int i = 0; i < sortColumns.length; i++) {
            if (sortColumns[i] == column) {
                return i;
            }
        }
        return -1;
    }

    private void clearKeys() {
        Arrays.fill(sortColumns, -1);
        Arrays.fill(sortOrders, 0);
    }

    private static int reverse(int order) {
        return order == ASCENDING ? DESCENDING : ASCENDING;
    }

    /** Orders the source rows that the view shows by the sort columns. */
    protected void sortRows(List<Integer> rows) {
        rows.sort(this::compareRows);
    }

    @SuppressWarnings("unchecked")
    private int compareRows(int row1, int row2) {
        for (int i = 0; i < sortColumns.length; i++) {
            int column = sortColumns[i];
            if (column < 0) {
                continue;
            }
            Comparator<Object> comparator = ColumnComparators.comparatorFor(sourceModel.getColumnClass(column));
            int result = comparator.compare(sourceModel.getValueAt(row1, column), sourceModel.getValueAt(row2, column));
            if (result != 0) {
                return sortOrders[i] == DESCENDING ? -result : result;
            }
        }
        return 0;
    }

    private void map(int type, boolean structure) {
        TableChangeEvent event = new TableChangeEvent(this, type);
        for (TableChangeListener listener : new ArrayList<TableChangeListener>(changeListeners)) {
            listener.saveSelection(event);
        }
        List<Integer> rows = new ArrayList<Integer>();
        for (int row = 0; row < sourceModel.getRowCount(); row++) {
            if (filterGroup == null || filterGroup.includes(sourceModel, row)) {
                rows.add(row);
            }
        }
        sortRows(rows);
        viewToModel = new int[rows.size()];
        modelToView = new int[sourceModel.getRowCount()];
        Arrays.fill(modelToView, -1);
        for (int view = 0; view < viewToModel.length; view++) {
            viewToModel[view] = rows.get(view);
            modelToView[viewToModel[view]] = view;
        }
        if (structure) {
            fireTableStructureChanged();
        } else {
            fireTableDataChanged();
        }
        for (TableChangeListener listener : new ArrayList<TableChangeListener>(changeListeners)) {
            listener.restoreSelection(event);
        }
    }
}
