/*
 * Tests a set of JTable helpers. These are TableEditState counting cells flagged by an
 * EditableModel, TableHeaderCheckBox mirroring and setting a Boolean column, and
 * SortHeaderRenderer keeping text and icon per column and mapping mnemonics through moved columns.
 * TableSearcher listing matches in view order, TableHeaderPanel showing total and filtered row
 * counts, TableSelectionTransfer copying a header line plus rows, and TableInfoPanel laying a
 * toggle left of its scroll pane are also covered. Several children are fetched by index, so the
 * tests depend on each widget's child order.
 */
package com.nokia.widgets.table;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.table.DefaultTableModel;

import com.nokia.widgets.TableHeaderPanel;

import org.junit.jupiter.api.Test;

class TableWidgetsTest
{
    /**
     * In this 3 by 2 model, row 2 is disabled, column 0 is primary and row 0 is secondary.
     */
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
        // primary: the cells of column 0, secondary or not; secondary: the disabled cells of row 2
        assertEquals(3, state.primaryCount());
        assertEquals(2, state.secondaryCount());
        assertTrue(state.hasPrimaryIssues());
        assertFalse(state.hasNoIssues());
        // DefaultTableModel, the model of a plain JTable, cannot implement the EditableModel
        // interface, so no cell is expected to count as an issue.
        assertEquals(0, new TableEditState(new JTable(3, 2)).primaryCount());
        assertTrue(new TableEditState(new JTable(3, 2)).hasNoIssues());
    }

    @Test
    void headerCheckBoxShowsTheColumnStateAndSetsItAll() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            // A single Boolean column holds true, false and true.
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

            // With row 1 set, every row is true, and rendering the header reads the column and
            // ticks the box.
            model.setValueAt(true, 1, 0);
            header.getTableCellRendererComponent(table, "On", false, false, -1, 0);
            assertTrue(header.getCheckBox().isSelected());

            // Clicking while every row is true sets every row to false. After a new render the box
            // is unticked, and the next click sets every row true again, with row 2 checked.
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

    @Test
    void sortHeaderRendererShowsOnlyItsOwnColumnsTextIconAndMnemonic() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            // One renderer instance serves three columns. A null value and an icon value are each
            // expected to leave no text behind from "Name", and the icon set for column 2 is not
            // kept when column 1 is rendered.
            JTable table = new JTable(1, 3);
            SortHeaderRenderer renderer = new SortHeaderRenderer();
            renderer.getTableCellRendererComponent(table, "Name", false, false, -1, 0);
            assertEquals("Name", renderer.getText());
            renderer.getTableCellRendererComponent(table, null, false, false, -1, 1);
            assertNull(renderer.getText());
            renderer.getTableCellRendererComponent(table, "Name", false, false, -1, 0);
            renderer.getTableCellRendererComponent(table, new ImageIcon(), false, false, -1, 2);
            assertNull(renderer.getText());
            renderer.getTableCellRendererComponent(table, "Size", false, false, -1, 1);
            assertFalse(renderer.getIcon() instanceof ImageIcon);

            // Moved to the front, "Number" keeps its own mnemonic's place, not that of "Name"
            IndexMappingModel model = numbered(1);
            // Mnemonics are set per model column: 'a' for Name and 'm' for Number. After Number is
            // moved to view column 0, the renderer must use model column 1's 'm', which is at
            // index 2 in "Number".
            model.setMnemonic(0, 'a');
            model.setMnemonic(1, 'm');
            JTable sorted = new JTable(model);
            sorted.moveColumn(1, 0);
            renderer.getTableCellRendererComponent(sorted, "Number", false, false, -1, 0);
            assertEquals(2, renderer.getDisplayedMnemonicIndex());
        });
    }

    /**
     * Builds rows "row 0", "row 1" and so on with the matching number. The column classes are
     * String and Integer.
     */
    static IndexMappingModel numbered(int rows)
    {
        DefaultTableModel source = new DefaultTableModel(new Object[] {"Name", "Number"}, 0)
        {
            public Class<?> getColumnClass(int column)
            {
                return column == 0 ? String.class : Integer.class;
            }
        };
        for (int row = 0; row < rows; row++)
        {
            source.addRow(new Object[] {"row " + row, row});
        }
        return new IndexMappingModel(source);
    }

    @Test
    void searcherFindsTheMatchesInViewOrder() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            IndexMappingModel model = numbered(60);
            // The first sort on Number is ascending and the second reverses it, so the view runs
            // from 59 down to 0.
            model.sort(true, 1);
            model.sort(true, 1);
            TableSearcher searcher = new TableSearcher(new JTable(model));
            // Child 0 is the search field and child 2 is the next button, which stays disabled
            // while there are no matches.
            TableSearchField field = (TableSearchField) searcher.getComponent(0);
            AbstractButton next = (AbstractButton) searcher.getComponent(2);
            assertFalse(next.isEnabled());
            // With a delay of 0, the matches are already there when setText returns, as the
            // assertions right after rely on.
            field.setAutoDelay(0);
            field.setText("ROW 5");
            // "row 5" and "row 50" to "row 59", in view order (descending numbers), in model rows
            assertEquals(11, field.getMatches().size());
            // The first match is model row 59 in column 0, the top of the descending view, and the
            // eleventh is row 5. "ROW 5" matching "row 5" shows that case is ignored.
            assertEquals(new Match(59, 0, 0, "ROW 5"), field.getMatches().get(0));
            assertEquals(5, field.getMatches().get(10).getRow());
            assertTrue(next.isEnabled());

            field.setMaxSearchCount(3);
            field.updateMatches(false);
            assertEquals(4, field.getMatches().size());
            // The converter turns Integer cells into "#n" and everything else into an empty
            // string, so only the Number column can match. Among "#0" to "#59", only model row 7
            // in column 1 contains "#7".
            field.setStringConverter(value -> value instanceof Integer ? "#" + value : "");
            field.setText("#7");
            assertEquals(1, field.getMatches().size());
            assertEquals(new Match(7, 1, 0, "#7"), field.getMatches().get(0));
        });
    }

    @Test
    void headerPanelShowsTheRowCountAndTheFilteredCount() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            // Child 2 is the filtered-count label and child 4 the total label. With the filter
            // empty, the count label is hidden.
            IndexMappingModel model = numbered(12);
            FilterGroup group = new FilterGroup();
            ColumnFilter filter = new ColumnFilter(null, 0);
            group.addFilter(filter);
            model.setFilterGroup(group);
            TableHeaderPanel panel = new TableHeaderPanel(new JTable(model));
            JLabel count = (JLabel) panel.getComponent(2);
            JLabel summary = (JLabel) panel.getComponent(4);
            assertEquals("12", summary.getText());
            assertFalse(count.isVisible());

            // "row 1" keeps row 1, row 10 and row 11, so 3 are shown as filtered while the total
            // stays 12.
            filter.setFilter("row 1");
            model.reset();
            assertEquals("3", count.getText());
            assertTrue(count.isVisible());
            assertEquals("12", summary.getText());

            // A plain JTable with 4 rows shows only its total, and the filtered count stays
            // hidden.
            TableHeaderPanel plain = new TableHeaderPanel(new JTable(4, 1));
            assertEquals("4", ((JLabel) plain.getComponent(4)).getText());
            assertFalse(plain.getComponent(2).isVisible());
        });
    }

    @Test
    void selectionTransferCopiesALineForTheHeaderAndEachSelectedRow() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            // Without a selection there is no text to copy, so buildSelectionText gives null.
            JTable table = new JTable(numbered(5));
            TableSelectionTransfer transfer = new TableSelectionTransfer();
            assertNull(transfer.buildSelectionText(table));
            // Rows 1 and 2 are selected, so the copied text has 3 lines: the header plus two rows.
            table.setRowSelectionInterval(1, 2);
            assertTrue(transfer.canImport(table, new DataFlavor[] {DataFlavor.stringFlavor}));
            Clipboard clipboard = new Clipboard("test");
            transfer.exportToClipboard(table, clipboard, TransferHandler.COPY);
            try
            {
                String text = (String) clipboard.getData(DataFlavor.stringFlavor);
                assertEquals(3, text.split("\n").length);
                // a later selection that is only checked for a paste leaves the copy as it was
                table.setRowSelectionInterval(0, 0);
                transfer.canImport(table, new DataFlavor[] {DataFlavor.stringFlavor});
                assertEquals(text, clipboard.getData(DataFlavor.stringFlavor));
                // with column selection only, every row of the selected column
                table.setRowSelectionAllowed(false);
                table.setColumnSelectionAllowed(true);
                table.setColumnSelectionInterval(1, 1);
                // With only column 1 selected, every row counts, giving the header plus all 5
                // rows: 6 lines.
                assertEquals(6, transfer.buildSelectionText(table).split("\n").length);
            }
            catch (Exception e)
            {
                fail(e);
            }
        });
    }

    @Test
    void infoPanelSetsItsToggleBeforeTheScrollPane() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            // The toggle is child 1 and sits at x 0. The scroll pane starts at the toggle's right
            // edge and fills the rest of the 300 pixels.
            JScrollPane scrollPane = new JScrollPane(new JTable(numbered(3)));
            TableInfoPanel panel = new TableInfoPanel(scrollPane, new Object[] {"sum", 3});
            panel.setSize(300, 120);
            panel.doLayout();
            Component toggle = panel.getComponent(1);
            assertTrue(toggle instanceof JToggleButton);
            assertEquals(0, toggle.getX());
            assertEquals(toggle.getWidth(), scrollPane.getX());
            assertEquals(300 - toggle.getWidth(), scrollPane.getWidth());
        });
    }
}
