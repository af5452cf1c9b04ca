/*
 * Drives HighlightSearch over a JTextPane: a search term highlights every match, ignoring case,
 * counts them and puts the caret on one. The next and previous buttons step the caret through the
 * matches and wrap at either end, and updateWith reruns the search after a text change.
 */
package com.nokia.widgets.text.search;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class HighlightSearchTest
{
    @Test
    void highlightsAndCountsEveryMatchAndMovesTheCaretThroughThem() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            JTextPane pane = new JTextPane();
            pane.setText("one two one three ONE");
            HighlightSearch search = new HighlightSearch(pane);
            // With no search term the buttons are disabled; the buttons are fields read directly
            // from this package.
            assertFalse(search.nextButton.isEnabled());

            search.updateSearchField("one");
            // "one" occurs at offsets 0, 8 and 18, the last as "ONE", so three matches.
            assertEquals(3, search.getMatchCount());
            assertEquals(3, pane.getHighlighter().getHighlights().length);
            assertTrue(search.nextButton.isEnabled());
            // The caret starts on the first match.
            assertEquals(0, pane.getCaretPosition());

            search.nextButton.doClick();
            assertEquals(8, pane.getCaretPosition());
            search.previousButton.doClick();
            assertEquals(0, pane.getCaretPosition());
            search.previousButton.doClick();
            assertEquals(18, pane.getCaretPosition(), "previous goes round to the last match");
            search.nextButton.doClick();
            assertEquals(0, pane.getCaretPosition(), "next goes round to the first match");
            assertEquals(3, pane.getHighlighter().getHighlights().length);

            // an update keeps the current match where its offset stays, else ends on the first; none where none is left
            search.nextButton.doClick();
            search.updateWith(() -> pane.setText("one two one three ONE"));
            assertEquals(8, pane.getCaretPosition());
            search.updateWith(() -> pane.setText("1 one two one"));
            // The new text has matches at 2 and 10, so offset 8 is gone and the caret moves to 2.
            assertEquals(2, pane.getCaretPosition());
            search.updateWith(() -> pane.setText("two"));
            assertEquals(0, search.getMatchCount());

            search.updateSearchField("four");
            assertEquals(0, search.getMatchCount());
            assertEquals(0, pane.getHighlighter().getHighlights().length);
            // Without matches the buttons are disabled.
            assertFalse(search.previousButton.isEnabled());
            search.clearSearchField();
            // null, unlike 0, tells that no search is active.
            assertNull(search.getMatchCount());
        });
    }
}
