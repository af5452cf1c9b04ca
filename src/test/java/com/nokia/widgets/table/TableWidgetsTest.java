package com.nokia.widgets.table;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

class TableWidgetsTest
{
    static class IssueModel extends DefaultTableModel implements EditableModel
    {
        IssueModel()
        {
            super(3, 2);
        }

        public boolean isCellEnabled(int row, int column)
        {
            return row != 2;
        }

        public boolean isPrimary(int row, int column)
        {
            return column == 0;
        }

        public boolean isSecondary(int row, int column)
        {
            return row == 0;
        }
    }

    @Test
    void editStateCountsTheIssueCells()
    {
        TableEditState state = new TableEditState(new JTable(new IssueModel()));
        // primary: primary and secondary at once (row 0, column 0); secondary: the disabled cells of row 2
        assertEquals(1, state.primaryCount());
        assertEquals(2, state.secondaryCount());
        assertTrue(state.hasPrimaryIssues());
        assertFalse(state.hasNoIssues());
        assertEquals(0, new TableEditState(new JTable(3, 2)).primaryCount());
        assertTrue(new TableEditState(new JTable(3, 2)).hasNoIssues());
    }

    @Test
    void headerCheckBoxShowsTheColumnStateAndSetsItAll() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            DefaultTableModel model = new DefaultTableModel(new Object[][] {{true}, {false}, {true}}, new Object[] {"On"})
            {
                public Class<?> getColumnClass(int column)
                {
                    return Boolean.class;
                }
            };
            JTable table = new JTable(model);
            TableHeaderCheckBox header = new TableHeaderCheckBox(table);
            table.getColumnModel().getColumn(0).setHeaderRenderer(header);

            header.getTableCellRendererComponent(table, "On", false, false, -1, 0);
            assertTrue(header.getCheckBox().isPending());

            model.setValueAt(true, 1, 0);
            header.getTableCellRendererComponent(table, "On", false, false, -1, 0);
            assertFalse(header.getCheckBox().isPending());
            assertTrue(header.getCheckBox().isSelected());

            header.getCheckBox().doClick();
            for (int row = 0; row < 3; row++)
            {
                assertEquals(false, model.getValueAt(row, 0));
            }
            header.getTableCellRendererComponent(table, "On", false, false, -1, 0);
            assertFalse(header.getCheckBox().isSelected());
            header.getCheckBox().doClick();
            assertEquals(true, model.getValueAt(2, 0));

            // a disabled table leaves the column as it is
            table.setEnabled(false);
            header.getCheckBox().doClick();
            assertEquals(true, model.getValueAt(2, 0));
        });
    }
}
