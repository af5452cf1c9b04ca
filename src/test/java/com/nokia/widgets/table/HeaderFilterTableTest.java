/*
 * Tests that HeaderFilterTable sizes columns and rows to their rendered content, converts row
 * indices through an IndexMappingModel, announces its column filter settings as ColumnFilterState
 * property events, and refuses edits when the READ_ONLY client property is set. The source model
 * has three rows, with the longest name in row 0 and sizes 3, 1 and 2; the sizes drive both the
 * sort and the row heights below.
 */
package com.nokia.widgets.table;

import static org.junit.jupiter.api.Assertions.*;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

import com.nokia.widgets.util.ComponentChecks;

class HeaderFilterTableTest
{
    /**
     * DefaultTableModel reports Object for every column, so getColumnClass is overridden to give
     * String for Name and Integer for Size.
     */
    static DefaultTableModel source()
    {
        return new DefaultTableModel(new Object[][] {{"a rather long name", 3}, {"b", 1}, {"c", 2}}, new Object[] {"Name", "Size"})
        {
            public Class<?> getColumnClass(int column)
            {
                return column == 0 ? String.class : Integer.class;
            }
        };
    }

    @Test
    void fitsColumnsAndRowsToTheirContent() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            HeaderFilterTable table = new HeaderFilterTable(source());
            // The expected width is the rendered width of the long name in row 0, plus the column
            // margin, plus the 4 passed to fitColumnsToContent.
            int margin = table.getColumnModel().getColumnMargin();
            int name = table.prepareRenderer(table.getCellRenderer(0, 0), 0, 0).getPreferredSize().width;
            table.fitColumnsToContent(4);
            assertEquals(name + margin + 4, table.getColumnModel().getColumn(0).getPreferredWidth());
            assertTrue(table.getPreferredScrollableViewportSize().width >= table.getPreferredSize().width);

            // This renderer makes each Size cell 10 pixels high per unit of its value, so rows 0,
            // 1 and 2 need 30, 10 and 20. Each row is expected to take its tallest cell plus the
            // row margin, so row 0 gets 30 plus the margin.
            table.getColumnModel().getColumn(1).setCellRenderer((t, value, selected, focus, row, column) -> {
                JLabel label = new JLabel(String.valueOf(value));
                label.setPreferredSize(new java.awt.Dimension(10, 10 * (Integer) value));
                return label;
            });
            table.fitRowsToContent();
            assertEquals(30 + table.getRowMargin(), table.getRowHeight(0));
            // Row 2 keeps 20 plus the margin after fitAllToContentDefault, so the custom renderer
            // is still taken into account.
            table.fitAllToContentDefault();
            assertEquals(20 + table.getRowMargin(), table.getRowHeight(2));
        });
    }

    @Test
    void convertsRowsOverAnIndexMappingModel() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            IndexMappingModel model = new IndexMappingModel(source());
            HeaderFilterTable table = new HeaderFilterTable(model);
            // Sorting by Size ascending gives b (1), c (2), then the long name (3). View row 0 is
            // therefore model row 1, and model row 0 now sits at view row 2. -1 maps to -1, and a
            // table over a plain model maps rows one to one.
            model.sort(true, 1);
            assertEquals(1, table.convertRowToModel(0));
            assertEquals(2, table.convertRowToView(0));
            assertEquals(-1, table.convertRowToModel(-1));
            assertEquals(1, new HeaderFilterTable(source()).convertRowToView(1));
        });
    }

    @Test
    void keepsItsColumnFilterSettingsAndHonoursReadOnly() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            HeaderFilterTable table = new HeaderFilterTable(source());
            // Any property change whose new value is a ColumnFilterState is collected, whatever
            // the property name.
            List<ColumnFilterState> states = new ArrayList<>();
            table.addPropertyChangeListener((PropertyChangeEvent e) -> {
                if (e.getNewValue() instanceof ColumnFilterState)
                {
                    states.add((ColumnFilterState) e.getNewValue());
                }
            });
            table.setFilteringEnabled(1, false);
            int events = states.size();
            // Setting the same value again is expected to fire no further event, so the count
            // stays unchanged.
            table.setFilteringEnabled(1, false);
            assertEquals(events, states.size());
            table.setFilterComboBoxVisible(0, false);
            assertEquals(events + 1, states.size());
            ColumnFilterState state = states.get(events);
            // Both events carry the same ColumnFilterState object, so it holds both settings:
            // column 1 is hidden after its filtering was disabled, and column 0's filter button is
            // hidden.
            assertSame(states.get(0), state);
            assertFalse(state.isColumnVisible(1));
            assertTrue(state.isColumnVisible(0));
            assertFalse(state.isButtonVisible(0));

            assertTrue(table.isCellEditable(0, 0));
            // The same cell is editable without the client property and becomes neither editable
            // nor editable through editCellAt once READ_ONLY is true.
            table.putClientProperty(ComponentChecks.READ_ONLY, true);
            assertFalse(table.isCellEditable(0, 0));
            assertFalse(table.editCellAt(0, 0));
        });
    }
}
