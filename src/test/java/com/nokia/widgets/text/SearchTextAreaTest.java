/*
 * Checks that while search is on, each change to the area's current document calls refresh on that
 * document's RefreshableDocumentListener, and that turning search off stops the calls.
 */
package com.nokia.widgets.text;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.text.PlainDocument;

import org.junit.jupiter.api.Test;

class SearchTextAreaTest
{
    @Test
    void searchRefreshesTheDocumentsRefreshableListenersOnEachChangeWhileEnabled() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            // A one-element array, so the anonymous listener can count from inside the lambda.
            int[] refreshed = new int[1];
            RefreshableDocumentListener listener = new RefreshableDocumentListener()
            {
                public void refresh()
                {
                    refreshed[0]++;
                }

                public void insertUpdate(DocumentEvent e)
                {
                }

                public void removeUpdate(DocumentEvent e)
                {
                }

                public void changedUpdate(DocumentEvent e)
                {
                }
            };
            SearchTextArea area = new SearchTextArea();
            area.setSearchEnabled(true);
            // search follows a new document; the area's own listener, which stops on a hidden key, stays on the first
            PlainDocument replaced = new PlainDocument();
            // The listener is put on the new document before setDocument, so the area finds it
            // there.
            replaced.addDocumentListener(listener);
            area.setDocument(replaced);
            area.append("a");
            area.setText("");
            // The append and the setText("") are two changes, so two refreshes.
            assertEquals(2, refreshed[0]);
            area.setSearchEnabled(false);
            area.append("b");
            // With search off, the append leaves the count at 2.
            assertEquals(2, refreshed[0]);
        });
    }
}
