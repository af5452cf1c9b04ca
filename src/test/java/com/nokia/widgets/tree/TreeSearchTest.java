/*
 * Tests TreeSearch on a JTree with a hidden root. Setting the text starts a search, after an auto
 * delay unless that delay is 0, which lists each occurrence of the text in the node names,
 * ignoring case, including nodes in collapsed branches. It tells its search listeners when it
 * starts and stops, and its results are SearchMatch paths in tree order, one per occurrence.
 */
package com.nokia.widgets.tree;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import com.nokia.widgets.search.SearchEvent;
import com.nokia.widgets.search.Searchable;

import org.junit.jupiter.api.Test;

class TreeSearchTest
{
    /**
     * Instance fields, so JUnit's new instance for each test gives each test a fresh tree;
     * createTree adds children to them, so calling it twice in one test would add them again.
     */
    private final DefaultMutableTreeNode root = new DefaultMutableTreeNode("Plants");
    private final DefaultMutableTreeNode tropical = new DefaultMutableTreeNode("Tropical");
    private final DefaultMutableTreeNode apple = new DefaultMutableTreeNode("Apple");

    private JTree createTree()
    {
        tropical.add(new DefaultMutableTreeNode("Mango"));
        tropical.add(new DefaultMutableTreeNode("Banana"));
        root.add(tropical);
        root.add(new DefaultMutableTreeNode("Orange"));
        root.add(apple);
        JTree tree = new JTree(root);
        // With the root hidden, "Plants" is left out of the search though it contains "an".
        tree.setRootVisible(false);
        return tree;
    }

    private static List<String> nodes(TreeSearch search)
    {
        List<String> nodes = new ArrayList<>();
        // Takes the last node of each match path, in result order.
        for (SearchMatch match : search.getResults())
        {
            nodes.add(match.getPath().getLastPathComponent().toString());
        }
        return nodes;
    }

    @Test
    void typingFindsEveryOccurrenceInCollapsedNodesToo() throws Exception
    {
        // A CopyOnWriteArrayList because the EDT adds to it while the test thread polls its size.
        List<String> told = new CopyOnWriteArrayList<>();
        // A one-element array carries the search out of the lambda to the later EDT task.
        TreeSearch[] holder = new TreeSearch[1];
        SwingUtilities.invokeAndWait(() -> {
            JTree tree = createTree();
            // Selected before searching, to check that the search leaves the selection alone.
            tree.setSelectionPath(new TreePath(apple.getPath()));
            TreeSearch search = new TreeSearch(tree);
            search.addSearchListener(new Searchable()
            {
                public void searchStarted(SearchEvent event)
                {
                    told.add("started " + (event.getSource() == tree));
                }

                public void searchStopped(SearchEvent event)
                {
                    told.add("stopped " + (event.getSource() == tree));
                }
            });
            // "an" occurs once in Mango, twice in Banana and once in Orange.
            search.setText("an");
            // Emptied in the same EDT task as setText, so the two events the loop waits for must
            // come from the delayed search that runs later.
            told.clear();
            holder[0] = search;
        });
        long end = System.currentTimeMillis() + 5000;
        // Waits up to 5 seconds for the started and stopped events.
        while (told.size() < 2 && System.currentTimeMillis() < end)
        {
            Thread.sleep(20);
        }
        SwingUtilities.invokeAndWait(() -> {
            TreeSearch search = holder[0];
            JTree tree = search.getTree();
            assertEquals(List.of("started true", "stopped true"), told);
            assertEquals(List.of("Mango", "Banana", "Banana", "Orange"), nodes(search));
            // Tropical was collapsed, yet its matches are found and it is expanded to show them.
            assertTrue(tree.isExpanded(new TreePath(tropical.getPath())), "the parents of a match are expanded");
            assertEquals(new TreePath(apple.getPath()), tree.getSelectionPath(), "the selection is kept");
        });
    }

    @Test
    void aLongerAutoDelaySetLaterHoldsTheSearchBack() throws Exception
    {
        TreeSearch[] holder = new TreeSearch[1];
        SwingUtilities.invokeAndWait(() -> {
            holder[0] = new TreeSearch(createTree());
            // The delay is changed after construction, and the 60-second wait applies to the next
            // setText.
            holder[0].setAutoDelay(60000);
            holder[0].setText("an");
        });
        // One second on, no search has run, so the results are empty.
        Thread.sleep(1000);
        SwingUtilities.invokeAndWait(() -> assertTrue(holder[0].getResults().isEmpty()));
    }

    @Test
    void hiddenRootLimitAndEmptyText() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            JTree tree = createTree();
            TreeSearch search = new TreeSearch(tree);
            // A delay of 0 searches within setText, so the results can be read straight after.
            search.setAutoDelay(0);
            // Upper case finds the same four occurrences as "an".
            search.setText("AN");
            assertEquals(List.of("Mango", "Banana", "Banana", "Orange"), nodes(search), "a hidden root is not searched");

            tree.setRootVisible(true);
            // Showing the root takes effect on the next search, which now lists the root first.
            search.search();
            assertEquals("Plants", nodes(search).get(0));

            // With a limit of 1 the search stops at the second result, giving Plants and Mango.
            search.setMaxSearchCount(1);
            search.search();
            assertEquals(List.of("Plants", "Mango"), nodes(search),
                    "the search stops once more than the limit are found");

            // Empty text drops the results.
            search.setText("");
            assertTrue(search.getResults().isEmpty());
        });
    }
}
