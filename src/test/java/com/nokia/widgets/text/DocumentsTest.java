/*
 * Tests that ByteLengthDocument refuses inserts beyond its byte limit, that RestrictedTextDocument
 * applies its length limit as its LimitPolicy says, and that the number documents fire a property
 * change event with old and new value whenever a limit changes.
 */
package com.nokia.widgets.text;

import static org.junit.jupiter.api.Assertions.*;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.Document;

import org.junit.jupiter.api.Test;

class DocumentsTest
{
    /**
     * Returns the whole text of the document.
     */
    static String text(Document document) throws Exception
    {
        return document.getText(0, document.getLength());
    }

    @Test
    void byteLengthDocumentRefusesTextBeyondItsLimit() throws Exception
    {
        // lenient: the check for disallowed substrings (hidden) is skipped
        ByteLengthDocument document = new ByteLengthDocument(5, true);
        // "def" would bring the text to 3 + 3 = 6 against the limit of 5, so it is refused as a
        // whole rather than cut. "xy" brings it to exactly 5 and is accepted at the front.
        document.insertString(0, "abc", null);
        document.insertString(3, "def", null);
        assertEquals("abc", text(document));
        document.insertString(0, "xy", null);
        assertEquals("xyabc", text(document));
    }

    /**
     * Builds a LimitPolicy with a fixed active flag and limit.
     */
    static LimitPolicy policy(boolean active, int limit)
    {
        return new LimitPolicy()
        {
            public boolean isActive()
            {
                return active;
            }

            public int getLimit()
            {
                return limit;
            }
        };
    }

    @Test
    void restrictedDocumentAppliesItsLimitAsThePolicySays() throws Exception
    {
        // An active policy with limit 0 lets all 6 characters in, past the document's own 3.
        RestrictedTextDocument unlimited = new RestrictedTextDocument(3, true, policy(true, 0));
        unlimited.insertString(0, "abcdef", null);
        assertEquals("abcdef", text(unlimited));

        // An active policy with limit 10 and an inactive one both leave the document's limit of 3
        // in force. "abcd" is refused as a whole, and "abc" fits exactly.
        for (LimitPolicy limiting : new LimitPolicy[] { policy(true, 10), policy(false, 0) })
        {
            RestrictedTextDocument document = new RestrictedTextDocument(3, true, limiting);
            document.insertString(0, "abcd", null);
            document.insertString(0, "abc", null);
            assertEquals("abc", text(document));
        }
    }

    @Test
    void numberDocumentsReportTheirLimits()
    {
        List<PropertyChangeEvent> events = new ArrayList<>();
        // One listener list collects the events of all three documents, so the events are checked
        // in the order of the three changes.
        IntegerDocument integers = new IntegerDocument(0, 10);
        LongDocument longs = new LongDocument(0L, 10L);
        DecimalDocument decimals = new DecimalDocument(2, 0.0, 10.0);
        integers.addPropertyChangeListener(events::add);
        longs.addPropertyChangeListener(events::add);
        decimals.addPropertyChangeListener(events::add);

        integers.setMaxValue(20);
        longs.setMin(-5L);
        // The maximum is passed as the float 12.5f but is expected back as the Double 12.5, with
        // old value 10.0. 12.5 is exact in both types.
        decimals.setMaxValue(12.5f);

        assertEquals(3, events.size());
        // List.of compares the boxed values, so the types must match as well: Integer for the
        // integer document and Long for the long one.
        assertEquals(List.of(10, 20), List.of(events.get(0).getOldValue(), events.get(0).getNewValue()));
        assertEquals(List.of(0L, -5L), List.of(events.get(1).getOldValue(), events.get(1).getNewValue()));
        assertEquals(List.of(10.0, 12.5), List.of(events.get(2).getOldValue(), events.get(2).getNewValue()));
    }
}
