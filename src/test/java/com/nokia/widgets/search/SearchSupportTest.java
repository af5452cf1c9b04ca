package com.nokia.widgets.search;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.text.PlainDocument;

import com.nokia.widgets.text.RefreshableDocumentListener;

import org.junit.jupiter.api.Test;

class SearchSupportTest
{
    @Test
    void whileOnEachChangeRefreshesTheDocumentsRefreshableListeners() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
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
            JTextArea area = new JTextArea();
            area.getDocument().addDocumentListener(listener);
            SearchSupport search = new SearchSupport(area);
            area.append("a");
            assertEquals(0, refreshed[0]);
            search.setEnabled(true);
            area.append("b");
            area.setText("");
            assertEquals(2, refreshed[0]);
            search.setEnabled(false);
            area.append("c");
            assertEquals(2, refreshed[0]);

            search.setEnabled(true);
            PlainDocument replaced = new PlainDocument();
            replaced.addDocumentListener(listener);
            area.setDocument(replaced);
            area.append("d");
            assertEquals(3, refreshed[0], "search follows a new document");
        });
    }
}
