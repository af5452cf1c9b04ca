/*
 * Tests TreeWidget's refreshTree, reloadTree, expandAll and collapseAll on a small food tree with
 * its root hidden. The first test changes nodes without notifying the model, so the tree keeps
 * showing old rows until refreshTree, which keeps expansion and selection, or reloadTree, which
 * drops them.
 */
package com.nokia.widgets.tree;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

class TreeWidgetTest
{
    /**
     * Fresh for each test instance; createTree adds the children, so it runs once per test.
     */
    private final DefaultMutableTreeNode root = new DefaultMutableTreeNode("Food");
    private final DefaultMutableTreeNode fruits = new DefaultMutableTreeNode("Fruits");
    private final DefaultMutableTreeNode vegetables = new DefaultMutableTreeNode("Vegetables");
    private final DefaultMutableTreeNode apple = new DefaultMutableTreeNode("Apple");
    private final DefaultMutableTreeNode pear = new DefaultMutableTreeNode("Pear");

    private TreeWidget createTree()
    {
        fruits.add(apple);
        fruits.add(pear);
        vegetables.add(new DefaultMutableTreeNode("Carrot"));
        root.add(fruits);
        root.add(vegetables);
        TreeWidget tree = new TreeWidget(root);
        tree.setRootVisible(false);
        return tree;
    }

    private static List<String> rows(JTree tree)
    {
        List<String> rows = new ArrayList<>();
        for (int row = 0; row < tree.getRowCount(); row++)
        {
            // Row order is display order, with children directly after their expanded parent.
            rows.add(tree.getPathForRow(row).getLastPathComponent().toString());
        }
        return rows;
    }

    @Test
    void refreshAndReloadShowNodesChangedBehindTheModel() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            TreeWidget tree = createTree();
            TreePath vegetablesPath = new TreePath(vegetables.getPath());
            // Expanding and then collapsing Vegetables makes the tree read that branch once though
            // it ends collapsed.
            tree.expandPath(vegetablesPath);
            tree.collapsePath(vegetablesPath);
            tree.expandPath(new TreePath(fruits.getPath()));
            tree.setSelectionPath(new TreePath(apple.getPath()));
            // These changes go straight to the nodes, without model events, so the rows still show
            // Pear.
            fruits.remove(pear);
            fruits.add(new DefaultMutableTreeNode("Cherry"));
            vegetables.add(new DefaultMutableTreeNode("Leek"));
            assertEquals(List.of("Fruits", "Apple", "Pear", "Vegetables"), rows(tree));

            // Rereads the nodes while keeping Fruits expanded and Apple selected.
            tree.refreshTree();
            assertEquals(List.of("Fruits", "Apple", "Cherry", "Vegetables"), rows(tree), "expanded paths stay expanded");
            assertEquals(new TreePath(apple.getPath()), tree.getSelectionPath());
            tree.expandPath(vegetablesPath);
            assertEquals(List.of("Fruits", "Apple", "Cherry", "Vegetables", "Carrot", "Leek"), rows(tree),
                    "nodes below collapsed paths are read again too");

            root.add(new DefaultMutableTreeNode("Nuts"));
            // Unlike refreshTree, reloadTree collapses every branch and clears the selection; Nuts
            // appears as a third top row.
            tree.reloadTree();
            assertEquals(List.of("Fruits", "Vegetables", "Nuts"), rows(tree));
            assertNull(tree.getSelectionPath());
        });
    }

    @Test
    void expandAllAndCollapseAll() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            TreeWidget tree = createTree();
            apple.add(new DefaultMutableTreeNode("Cox"));
            // expandAll opens every level, so Cox appears under Apple.
            tree.expandAll();
            assertEquals(List.of("Fruits", "Apple", "Cox", "Pear", "Vegetables", "Carrot"), rows(tree));

            tree.collapseAll();
            assertEquals(List.of("Fruits", "Vegetables"), rows(tree));
            tree.expandPath(new TreePath(fruits.getPath()));
            // Apple stays collapsed when Fruits is reopened, so Cox is hidden.
            assertEquals(List.of("Fruits", "Apple", "Pear", "Vegetables"), rows(tree), "nested nodes are collapsed too");

            tree.setRootVisible(true);
            // With the root shown, collapsing all leaves only the root row.
            tree.collapseAll();
            assertEquals(List.of("Food"), rows(tree));
        });
    }
}
