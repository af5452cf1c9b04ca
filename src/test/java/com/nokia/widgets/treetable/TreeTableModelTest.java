/*
 * Tests the table models behind a tree table. TreeTableModel's rows follow the rows a TreeWidget
 * shows, with column 0 holding the node and the other columns coming from a TreeDataModel.
 * SortableTreeModel sorts siblings by a column while keeping children under their parent. The
 * Files model gives each node a size by its name, so sorting by column 1 has numbers to compare.
 */
package com.nokia.widgets.treetable;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.jupiter.api.Test;

import com.nokia.widgets.table.IndexMappingModel;
import com.nokia.widgets.tree.TreeWidget;

/**
 * A tree table cannot be made here (its table delegate looks up a hidden key stroke, NokiaTableUI.java:316, and its
 * tree renderer reads a hidden colour, TreeTableCellRenderer.java:30): these are the models it shows, over its tree.
 */
class TreeTableModelTest
{
    /** A caller's model: files with their size in column 1. */
    static class Files extends DefaultTreeModel implements TreeDataModel
    {
        /**
         * Sizes keyed by node name; the root "disk" has none.
         */
        static final Map<String, Integer> SIZES = Map.of("docs", 5, "b.txt", 3, "a.txt", 9, "music", 2, "song", 7, "x", 4, "y", 1);

        Files()
        {
            super(new DefaultMutableTreeNode("disk"));
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) getRoot();
            DefaultMutableTreeNode docs = new DefaultMutableTreeNode("docs");
            docs.add(new DefaultMutableTreeNode("b.txt"));
            docs.add(new DefaultMutableTreeNode("a.txt"));
            DefaultMutableTreeNode music = new DefaultMutableTreeNode("music");
            music.add(new DefaultMutableTreeNode("song"));
            root.add(docs);
            root.add(music);
            root.add(new DefaultMutableTreeNode("x"));
        }

        public int getColumnCount()
        {
            return 2;
        }

        public String getColumnName(int column)
        {
            return column == 0 ? "Name" : "Size";
        }

        public Class<?> getColumnClass(int column)
        {
            // Integer for every column; the table model reports its own class for column 0.
            return Integer.class;
        }

        public Object getValueAt(Object node, int column)
        {
            // The column is ignored, so every data column shows the node's size.
            return SIZES.get(node.toString());
        }
    }

    static List<String> names(TableModel model)
    {
        List<String> names = new ArrayList<>();
        for (int row = 0; row < model.getRowCount(); row++)
        {
            // Column 0 holds the node, whose toString is its name.
            names.add(model.getValueAt(row, 0).toString());
        }
        return names;
    }

    @Test
    void rowsAreTheRowsTheTreeShows() throws Exception
    {
        Files files = new Files();
        // The model is built off the EDT; everything after is done on it.
        TreeWidget tree = new TreeWidget(files);
        TreeTableModel model = new TreeTableModel(files, tree);
        List<Integer> told = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            tree.setRootVisible(false);
            // Records the row count at each table event.
            model.addTableModelListener(e -> told.add(model.getRowCount()));
            assertEquals(TreeDataModel.class, model.getColumnClass(0), "column 0 is the tree column");
            assertEquals(Integer.class, model.getColumnClass(1));
            assertEquals(List.of("docs", "music", "x"), names(model));
            // Row 0 is docs, with size 5.
            assertEquals(5, model.getValueAt(0, 1));

            tree.expandAll();
            assertEquals(List.of("docs", "b.txt", "a.txt", "music", "song", "x"), names(model));
            tree.collapseAll();
            assertEquals(3, model.getRowCount());
            // The first event came when docs was expanded, with rows docs, b.txt, a.txt, music and
            // x: 5.
            assertEquals(5, told.get(0), "told once the tree shows the first expanded node's children");

            // Inserted through the model, so a tree model event is fired; "y" goes fourth under
            // the root.
            files.insertNodeInto(new DefaultMutableTreeNode("y"), (DefaultMutableTreeNode) files.getRoot(), 3);
            // Editing column 0 renames the node through the tree model.
            model.setValueAt("papers", 0, 0);
            assertEquals("papers", model.getValueAt(0, 0).toString(), "an edited tree cell renames the node");
        });
        // A second EDT task runs after anything the first one queued, so the tree has handled the
        // insert: papers, music, x and y make 4 rows.
        SwingUtilities.invokeAndWait(() -> {
            assertEquals(4, told.get(told.size() - 1), "told of the model's change once the tree has read it");
            // After dispose the model no longer hears the tree, so expanding reports nothing.
            model.dispose();
            told.clear();
            tree.expandAll();
            assertTrue(told.isEmpty());
        });
    }

    @Test
    void sortingKeepsEachRowBelowItsParent() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            Files files = new Files();
            TreeWidget tree = new TreeWidget(files);
            tree.setRootVisible(false);
            // Expanded before the sortable model is built, so it starts with all six rows.
            tree.expandAll();
            SortableTreeModel sorted = new SortableTreeModel(new TreeTableModel(files, tree), tree);
            assertEquals(List.of("docs", "b.txt", "a.txt", "music", "song", "x"), names(sorted));

            // Sorting by size, ascending: at the top music 2, x 4, docs 5; under docs b.txt 3
            // before a.txt 9.
            sorted.sort(true, 1);
            assertEquals(List.of("music", "song", "x", "docs", "b.txt", "a.txt"), names(sorted));
            // Sorted row 1 is song, at row 4 in the tree's order.
            assertEquals(4, sorted.convertRowIndexToModel(1));
            // Sorting the same column again turns the order to descending: docs 5, x 4, music 2,
            // and a.txt 9 before b.txt 3.
            sorted.sort(true, 1);
            assertEquals(IndexMappingModel.DESCENDING, sorted.getSortOrder(1));
            assertEquals(List.of("docs", "a.txt", "b.txt", "x", "music", "song"), names(sorted));

            // Tree row 0 is docs; collapsing it removes its children and leaves the sorted order
            // of the rest.
            tree.collapsePath(tree.getPathForRow(0));
            assertEquals(List.of("docs", "x", "music", "song"), names(sorted), "collapsing keeps the order");
        });
    }
}
