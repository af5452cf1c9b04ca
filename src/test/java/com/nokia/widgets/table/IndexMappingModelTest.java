/*
 * Tests IndexMappingModel, a row mapping over a source table model that sorts and filters. It
 * covers the sort order flipping on a repeated sort, secondary sort columns, the save and restore
 * callbacks around a sort, conversions in both directions with -1 for rows outside the view,
 * remapping after source edits, and the ColumnComparators used for sorting. The source has names
 * b, a, c and ab with sizes 3, 1, 2 and 1. Equal sizes expose the tie order, and two names
 * containing "a" expose the filter.
 */
package com.nokia.widgets.table;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

class IndexMappingModelTest
{
    static DefaultTableModel source()
    {
        return new DefaultTableModel(new Object[][] {{"b", 3}, {"a", 1}, {"c", 2}, {"ab", 1}}, new Object[] {"Name", "Size"})
        {
            public Class<?> getColumnClass(int column)
            {
                return column == 0 ? String.class : Integer.class;
            }
        };
    }

    /**
     * Reads an Integer column in view order, so the array shows the current sort.
     */
    static int[] column(IndexMappingModel model, int column)
    {
        int[] values = new int[model.getRowCount()];
        for (int row = 0; row < values.length; row++)
        {
            values[row] = (Integer) model.getValueAt(row, column);
        }
        return values;
    }

    @Test
    void sortsFiltersAndConvertsRows()
    {
        IndexMappingModel model = new IndexMappingModel(source());
        List<String> calls = new ArrayList<>();
        // Each callback records the event type and the view position of model row 0, which shows
        // where that row was before and after the sort.
        model.addTableChangeListener(new TableChangeListener()
        {
            public void saveSelection(TableChangeEvent event)
            {
                calls.add("save " + event.getType() + " " + model.convertRowIndexToView(0));
            }

            public void restoreSelection(TableChangeEvent event)
            {
                calls.add("restore " + event.getType() + " " + model.convertRowIndexToView(0));
            }
        });

        // Ascending by Size the view becomes a(1), ab(1), c(2), b(3), that is model rows 1, 3, 2
        // and 0. Model row 0 moves from view 0 to view 3, hence "save 2 0" followed by "restore 2
        // 3".
        model.sort(true, 1);
        assertArrayEquals(new int[] {1, 1, 2, 3}, column(model, 1));
        assertEquals(Arrays.asList("save 2 0", "restore 2 3"), calls);
        // Sort order 1 is reported for the column just sorted, and no other column's order is
        // checked.
        assertEquals(1, model.getSortOrder(1));
        // equal sizes keep the source order
        assertEquals(1, model.convertRowIndexToModel(0));
        assertEquals(3, model.convertRowIndexToModel(1));

        // Sorting the same column again is expected to reverse it to 3, 2, 1, 1. The call with
        // false as first argument then reports ASCENDING.
        model.sort(true, 1);
        assertArrayEquals(new int[] {3, 2, 1, 1}, column(model, 1));
        assertEquals(IndexMappingModel.DESCENDING, model.getSortOrder(1));
        model.sort(false, 1);
        assertEquals(IndexMappingModel.ASCENDING, model.getSortOrder(1));

        FilterGroup group = new FilterGroup();
        // The filter on column 0 has no text yet, so the group is inactive and all four rows
        // remain.
        ColumnFilter filter = new ColumnFilter(null, 0);
        group.addFilter(filter);
        model.setFilterGroup(group);
        assertEquals(4, model.getRowCount());
        assertFalse(group.isActive());
        // The change shows only after reset. Upper-case "A" still keeps the lower-case a and ab,
        // so the match ignores case, and 2 rows remain.
        filter.setFilter("A");
        model.reset();
        assertTrue(group.isActive());
        assertEquals(2, model.getRowCount());
        // getValues(1) gives [1]: both remaining rows have size 1, and the duplicate appears once.
        assertEquals(Arrays.asList(1), model.getValues(1));
        // Model row 0 (b) is filtered out, so it maps to -1. Model row 3 (ab) is view row 1. View
        // row 2 lies beyond the two visible rows, and indexOf finds "ab" at view row 1; valueAt
        // takes a model index, while the source still has all 4 rows.
        assertEquals(-1, model.convertRowIndexToView(0));
        assertEquals(1, model.convertRowIndexToView(3));
        assertEquals(-1, model.convertRowIndexToModel(2));
        assertEquals(1, model.indexOf("ab", 0));
        assertEquals("ab", model.valueAt(model.convertRowIndexToModel(1), 0));
        assertEquals(4, model.getSourceModel().getRowCount());
    }

    @Test
    void sortColumnsAddUpAndSourceChangesMapAnew()
    {
        DefaultTableModel source = source();
        // The added Rank column gives b, a, c and ab the ranks 1, 2, 2 and 1.
        source.addColumn("Rank", new Object[] {1, 2, 2, 1});
        IndexMappingModel model = new IndexMappingModel(source);
        model.sort(true, 1);
        // Within size 1, ab (rank 1, row 3) comes before a (rank 2, row 1), so the order is 3, 1,
        // 2, 0. Adding the same sort again reverses the ranks to 1, 3, 2, 0.
        model.addSort(true, 2);
        assertEquals(Arrays.asList(3, 1, 2, 0), rows(model));
        model.addSort(true, 2);
        assertEquals(Arrays.asList(1, 3, 2, 0), rows(model));
        assertEquals(2, model.getSecondarySortColumn());

        // Afterwards no primary column is reported and Size is the secondary one.
        model.setSecondarySort(IndexMappingModel.ASCENDING, 1);
        assertEquals(-1, model.getPrimarySortColumn());
        assertEquals(1, model.getSecondarySortColumn());

        // Setting b's size to 0 makes it the smallest, so with the remaining Size sort ascending
        // it moves to view row 0 without any explicit sort call.
        source.setValueAt(0, 0, 1);
        assertEquals(0, model.convertRowIndexToModel(0));
        // Removing a source row is reflected in the row count straight away. clearSort then
        // reports order 0 for the column.
        source.removeRow(0);
        assertEquals(3, model.getRowCount());
        model.clearSort();
        assertEquals(0, model.getSortOrder(1));
    }

    static List<Integer> rows(IndexMappingModel model)
    {
        List<Integer> rows = new ArrayList<>();
        for (int row = 0; row < model.getRowCount(); row++)
        {
            rows.add(model.convertRowIndexToModel(row));
        }
        return rows;
    }

    @Test
    @SuppressWarnings("unchecked")
    void comparatorsOrderNumbersComparablesAndNullsFirst()
    {
        // The Double comparator compares an Integer and a Double by numeric value (2 < 10.5). Null
        // sorts before any value, two nulls are equal, and Integer gets the very same comparator
        // instance.
        Comparator<Object> numbers = ColumnComparators.comparatorFor(Double.class);
        assertTrue(numbers.compare(2, 10.5) < 0);
        assertTrue(numbers.compare(null, 1) < 0);
        assertTrue(numbers.compare(1, null) > 0);
        assertEquals(0, numbers.compare(null, null));
        assertSame(numbers, ColumnComparators.comparatorFor(Integer.class));

        // Dates compare in time order: 5 ms before 7 ms after the epoch.
        Comparator<Object> dates = ColumnComparators.comparatorFor(Date.class);
        assertTrue(dates.compare(new Date(5), new Date(7)) < 0);
    }
}
