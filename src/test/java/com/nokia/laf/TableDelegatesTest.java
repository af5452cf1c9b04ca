/*
 * Tests the table delegates. The table delegate's number and object editors and its number
 * renderer are put on a plain JTable. Header clicks sort through an IndexMappingModel, and the
 * header popup menu sets the primary and secondary sort columns. The editable-cell marker is
 * painted within its cell. source builds a three-row model whose column 0 holds strings and whose
 * columns 1 and 2 hold integers. click sends a left click to the centre of one header cell with
 * the given modifiers. All Swing work runs on the event thread, and every frame that is shown is
 * disposed in a finally block.
 */
package com.nokia.laf;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.TableHeaderUI;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.nokia.laf.table.TableHeaderPopupMenu;
import com.nokia.widgets.table.EditableTableModel;
import com.nokia.widgets.table.IndexMappingModel;

class TableDelegatesTest
{
    @BeforeAll
    static void install() throws Exception
    {
        UIManager.getLookAndFeel();
        SwingUtilities.invokeAndWait(NokiaLookAndFeel::installLookAndFeel);
    }

    static DefaultTableModel source()
    {
        // The rows are b/3/1, a/1/2 and c/2/1. The getColumnClass override lets JTable choose
        // editors and renderers by type, so the Integer columns pick up a Number editor.
        return new DefaultTableModel(new Object[][] {{"b", 3, 1}, {"a", 1, 2}, {"c", 2, 1}}, new Object[] {"Name", "Size", "Rank"})
        {
            public Class<?> getColumnClass(int column)
            {
                return column == 0 ? String.class : Integer.class;
            }
        };
    }

    static void click(JTableHeader header, int column, int modifiers)
    {
        // Clicking at the centre of the header rectangle makes the header resolve the intended
        // column.
        Rectangle r = header.getHeaderRect(column);
        header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, modifiers, r.x + r.width / 2, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    void tableUiEditorsKeepABadNumberOpenAndRenderersAlignNumbers() throws Exception
    {
        // installing the delegate stops on a hidden key stroke (NokiaTableUI.java:316): its editors and renderers
        // are put on a plain table here
        SwingUtilities.invokeAndWait(() -> {
            JTable table = new JTable(source());
            // JTable looks up editors through the superclasses of the column class, so the Integer
            // columns 1 and 2 use this Number editor.
            table.setDefaultEditor(Number.class, new NokiaTableUI.NumberEditor());
            table.setDefaultEditor(Object.class, new NokiaTableUI.ObjectEditor());
            assertEquals(SwingConstants.RIGHT, new NokiaTableUI.NumberRenderer().getHorizontalAlignment());
            assertTrue(table.editCellAt(0, 1));
            JTextField editor = (JTextField) table.getEditorComponent();
            assertEquals(SwingConstants.RIGHT, editor.getHorizontalAlignment());
            editor.setText("many");
            // "many" is not a number: stopCellEditing returns false, and the editor stays open.
            assertFalse(table.getCellEditor().stopCellEditing());
            assertTrue(table.isEditing());
            editor.setText("12");
            assertTrue(table.getCellEditor().stopCellEditing());
            // assertEquals against the int 12 boxes it to Integer, so the editor must store an
            // Integer, not a String or another number type.
            assertEquals(12, table.getValueAt(0, 1));

            // an empty entry keeps "" in a text column and leaves null in others
            table.editCellAt(0, 0);
            ((JTextField) table.getEditorComponent()).setText("");
            table.getCellEditor().stopCellEditing();
            // An empty entry stores "" in the String column but null in the Integer column.
            assertEquals("", table.getValueAt(0, 0));
            table.editCellAt(0, 1);
            ((JTextField) table.getEditorComponent()).setText("");
            table.getCellEditor().stopCellEditing();
            assertNull(table.getValueAt(0, 1));
        });
    }

    @Test
    void headerClickSortsCtrlClickAddsASortAndThePopupSetsTheOrder() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            JTable table = new JTable(source());
            JTableHeader header = table.getTableHeader();
            // a header renderer of one's own: the delegate's default renderer cannot paint (colours of hidden keys)
            header.setDefaultRenderer(new DefaultTableCellRenderer());
            header.setUI((TableHeaderUI) TableHeaderUi.createUI(header));
            // the mapping model comes after the delegate: installed with it, the delegate builds its filter row, whose
            // combo boxes cannot be made (their editor alignment is read under a hidden key)
            IndexMappingModel model = new IndexMappingModel(table.getModel());
            // The mapping model replaces the plain model only after the header delegate is
            // installed.
            table.setModel(model);
            JFrame frame = new JFrame();
            frame.add(new JScrollPane(table));
            frame.pack();
            frame.setVisible(true);
            try
            {
                // A first click on view column 1 (Size) makes it the ascending primary sort. Sizes
                // 3, 1 and 2 then put model row 1 ("a", size 1) first.
                click(header, 1, 0);
                assertEquals(1, model.getPrimarySortColumn());
                assertEquals(IndexMappingModel.ASCENDING, model.getSortOrder(1));
                assertEquals(1, model.convertRowIndexToModel(0));
                // A second click on the same column flips it to descending.
                click(header, 1, 0);
                assertEquals(IndexMappingModel.DESCENDING, model.getSortOrder(1));
                // A Ctrl-click adds column 2 as the secondary sort and leaves the primary sort
                // unchanged.
                click(header, 2, InputEvent.CTRL_DOWN_MASK);
                assertEquals(2, model.getSecondarySortColumn());
                assertEquals(1, model.getPrimarySortColumn());

                TableHeaderPopupMenu popup = new TableHeaderPopupMenu(header);
                Rectangle r = header.getHeaderRect(2);
                // As with a real right-click, a button-3 press at view column 2 reaches the header
                // first, and then the popup is shown at the same point.
                header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON3));
                popup.show(header, r.x + 5, r.y + 5);
                JMenu primary = (JMenu) popup.getComponent(0);
                JMenu secondary = (JMenu) popup.getComponent(1);
                // Column 2 is the secondary sort at this point: the secondary menu is enabled, and
                // its first item is selected.
                assertTrue(secondary.isEnabled());
                assertTrue(secondary.getItem(0).isSelected());
                // Choosing the primary menu's second item makes column 2 the descending primary
                // sort. The secondary sort becomes -1, since column 2 had held it.
                primary.getItem(1).doClick();
                assertEquals(2, model.getPrimarySortColumn());
                assertEquals(IndexMappingModel.DESCENDING, model.getSortOrder(2));
                assertEquals(-1, model.getSecondarySortColumn());
                popup.setVisible(false);
            }
            finally
            {
                frame.dispose();
            }
        });
    }

    @Test
    void headerPopupComparesTheSortColumnsWithTheModelColumnOfAMovedColumn() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            JTable table = new JTable(source());
            // This test installs no header delegate; the popup is built directly from the header.
            table.getTableHeader().setDefaultRenderer(new DefaultTableCellRenderer());
            IndexMappingModel model = new IndexMappingModel(table.getModel());
            table.setModel(model);
            // After the move, the view order is Rank, Name, Size, so view column 2 shows model
            // column 1.
            table.moveColumn(2, 0);
            // Both sorts are given by model index: Size is the primary sort and Rank the
            // secondary.
            model.setPrimarySort(IndexMappingModel.ASCENDING, 1);
            model.setSecondarySort(IndexMappingModel.ASCENDING, 2);
            JFrame frame = new JFrame();
            frame.add(new JScrollPane(table));
            frame.pack();
            frame.setVisible(true);
            try
            {
                // view column 2 is model column 1, the primary sort column
                JTableHeader header = table.getTableHeader();
                TableHeaderPopupMenu popup = new TableHeaderPopupMenu(header);
                Rectangle r = header.getHeaderRect(2);
                header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON3));
                popup.show(header, r.x + 5, r.y + 5);
                // The second and third popup entries are disabled because the clicked column is
                // the primary sort column by its model index. Comparing the view index 2 would
                // instead match the secondary sort column.
                assertFalse(popup.getComponent(1).isEnabled());
                assertFalse(popup.getComponent(2).isEnabled());
                popup.setVisible(false);
            }
            finally
            {
                frame.dispose();
            }
        });
    }

    /**
     * A one-row, two-column model in which every cell is editable, shows its marker and has no
     * custom style.
     */
    static class EditableModel extends DefaultTableModel implements EditableTableModel
    {
        EditableModel()
        {
            super(1, 2);
        }

        public boolean isEditable(int row, int column)
        {
            return true;
        }

        public boolean isMarkerShown(int row, int column)
        {
            return true;
        }

        public boolean hasCustomStyle(int row, int column)
        {
            return false;
        }
    }

    @Test
    void editMarkerIsPaintedInsideTheCell() throws Exception
    {
        // the delegate cannot be installed (hidden key stroke, NokiaTableUI.java:316): it is handed the table directly
        SwingUtilities.invokeAndWait(() -> {
            JTable grid = new JTable(new EditableModel());
            // The anonymous subclass's instance initializer sets the delegate's table field, so
            // the delegate works on grid without being installed on it.
            NokiaTableUI ui = new NokiaTableUI()
            {
                {
                    table = grid;
                }
            };
            // Called only after table has been set.
            ui.updateModelReferences();
            JLabel label = new JLabel();
            label.setForeground(Color.BLACK);
            // The white background matches the reference pixel (1,1) that inkColumns uses, so
            // anything the marker paints counts as ink.
            BufferedImage image = new BufferedImage(80, 20, BufferedImage.TYPE_INT_RGB);
            Graphics g = image.getGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 80, 20);
            // The cell is 60 pixels wide inside an 80-pixel image, so ink at x 60 or beyond would
            // show the marker spilling out of its cell.
            ui.paintEditableMarker(g, new Rectangle(0, 0, 60, 20), 0, 0, label, false);
            g.dispose();
            int[] ink = MenuDelegatesTest.inkColumns(image);
            // Only the right bound is checked, since inkColumns never counts columns 0 and 1.
            assertTrue(ink[1] >= 0 && ink[1] < 60, "marker's rightmost pixel at x " + ink[1]);
        });
    }
}
