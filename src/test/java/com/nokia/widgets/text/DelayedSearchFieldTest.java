/*
 * Tests the timing of DelayedSearchField. Typing runs one search after the auto delay, Enter
 * (postActionEvent) and clearing the text search at once, a negative delay turns the automatic
 * search off, and shortening the delay of a waiting timer takes effect. The subclass replaces the
 * search action so that each run records the text and fires start and stop events; this shows both
 * how many runs happen and that the events carry the constructor's component as source. The lists
 * are CopyOnWriteArrayList because they are written on the event thread and read on the test
 * thread.
 */
package com.nokia.widgets.text;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import com.nokia.widgets.search.SearchEvent;
import com.nokia.widgets.search.Searchable;

import org.junit.jupiter.api.Test;

class DelayedSearchFieldTest
{
    @Test
    void searchRunsOnceTheTypingStopsAndAtOnceOnEnterOrWhenCleared() throws Exception
    {
        JLabel searched = new JLabel();
        List<String> searches = new CopyOnWriteArrayList<>();
        List<String> told = new CopyOnWriteArrayList<>();
        // The one-element array carries the field out of the lambda to the later invokeAndWait
        // blocks.
        DelayedSearchField[] holder = new DelayedSearchField[1];
        SwingUtilities.invokeAndWait(() -> {
            DelayedSearchField field = new DelayedSearchField(searched)
            {
                protected ActionListener createSearchAction()
                {
                    return e -> {
                        fireSearchStarted();
                        searches.add(getText());
                        fireSearchStopped();
                    };
                }
            };
            field.addSearchListener(new Searchable()
            {
                public void searchStarted(SearchEvent event)
                {
                    told.add("started " + (event.getSource() == searched));
                }

                public void searchStopped(SearchEvent event)
                {
                    told.add("stopped " + (event.getSource() == searched));
                }
            });
            field.setAutoDelay(100);
            try
            {
                // Both inserts come within the 100 ms delay, so nothing has run right after them,
                // and a single search with "ab" is expected later.
                field.getDocument().insertString(0, "a", null);
                field.getDocument().insertString(1, "b", null);
            }
            catch (Exception e)
            {
                fail(e);
            }
            assertTrue(searches.isEmpty());
            holder[0] = field;
        });
        // The loop polls for up to 5 seconds for the first run. The extra 300 ms then gives a
        // second, unwanted run time to show up as an extra entry.
        long end = System.currentTimeMillis() + 5000;
        while (searches.isEmpty() && System.currentTimeMillis() < end)
        {
            Thread.sleep(20);
        }
        Thread.sleep(300);
        assertEquals(List.of("ab"), searches);
        assertEquals(List.of("started true", "stopped true"), told);

        SwingUtilities.invokeAndWait(() -> {
            DelayedSearchField field = holder[0];
            // JTextField.postActionEvent calls the action listeners directly, so the search has
            // run before the next line. Clearing the text is also expected to search at once, with
            // "".
            field.postActionEvent();
            assertEquals(List.of("ab", "ab"), searches);
            field.setText("");
            assertEquals(List.of("ab", "ab", ""), searches);

            // With the delay negative, typing "c" is followed by a 300 ms wait, and the count must
            // still be 3.
            field.setAutoDelay(-1);
            field.setText("c");
        });
        Thread.sleep(300);
        assertEquals(3, searches.size(), "a negative delay turns the automatic search off");

        SwingUtilities.invokeAndWait(() -> {
            holder[0].setAutoDelay(60000);
            holder[0].setAutoDelay(50); // the timer is there: its wait is shortened
            try
            {
                // Inserting "d" after the "c" makes "cd", which is expected once the shortened 50
                // ms wait has passed.
                holder[0].getDocument().insertString(1, "d", null);
            }
            catch (Exception e)
            {
                fail(e);
            }
        });
        // Polls again for up to 5 seconds until the fourth search arrives.
        end = System.currentTimeMillis() + 5000;
        while (searches.size() < 4 && System.currentTimeMillis() < end)
        {
            Thread.sleep(20);
        }
        assertEquals(List.of("ab", "ab", "", "cd"), searches);
    }
}
