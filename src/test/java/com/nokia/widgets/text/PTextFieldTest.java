/*
 * Exercises PTextField on the event dispatch thread: validation when focus is lost, the mandatory
 * and read-only checks, clearing through the clear button and Escape, and document listeners that
 * move with a replaced document. Each test builds its own field inside invokeAndWait. An assertion
 * that fails there reaches JUnit wrapped in the InvocationTargetException that invokeAndWait
 * throws, which is why each test declares Exception.
 */
package com.nokia.widgets.text;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.PlainDocument;

import com.nokia.widgets.util.ComponentChecks;

import org.junit.jupiter.api.Test;

class PTextFieldTest
{
    /**
     * Calls every focus listener directly instead of moving real focus, so the field needs no
     * window or focus owner; temporary is passed into the event as its temporary flag.
     */
    static void loseFocus(PTextField field, boolean temporary)
    {
        for (FocusListener listener : field.getFocusListeners())
        {
            listener.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST, temporary));
        }
    }

    @Test
    void losingTheFocusValidatesTheEntry() throws Exception
    {
        List<ValidationTarget> validated = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            PTextField field = new PTextField();
            EntryListener listener = validated::add;
            field.addEntryListener(listener);
            // Before setValidateOnFocusLost(true), this permanent loss adds nothing to validated.
            loseFocus(field, false);
            field.setValidateOnFocusLost(true);
            // A temporary loss is skipped even with validation on, so only the next, permanent
            // loss adds the field, leaving exactly one entry.
            loseFocus(field, true);
            loseFocus(field, false);
            assertEquals(List.of(field), validated);

            field.removeEntryListener(listener);
            // With the listener removed, validateEntry reaches nothing, so the count stays at 1.
            field.validateEntry();
            assertEquals(1, validated.size());
        });
    }

    @Test
    void mandatoryAndEditableChecks() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            PTextField field = new PTextField();
            // An optional empty field reports false; after setMandatoryEntry(true) the empty field
            // reports true, and any text turns it back to false.
            assertFalse(field.checkMandatoryEntry());
            field.setMandatoryEntry(true);
            assertTrue(field.checkMandatoryEntry());
            field.setText("x");
            assertFalse(field.checkMandatoryEntry());

            assertFalse(field.checkEditable());
            // checkEditable reports true only once the READ_ONLY client property is Boolean.TRUE.
            field.putClientProperty(ComponentChecks.READ_ONLY, Boolean.TRUE);
            assertTrue(field.checkEditable());
        });
    }

    @Test
    void clearButtonAndEscapeClearTheText() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            PTextField field = new PTextField("text");
            field.setSize(200, 24);
            // The point lies 5 pixels inside the right inset, at half the 24-pixel height; with a
            // right inset of 20 it would be (185, 12).
            Point button = new Point(200 - field.getInsets().right + 5, 12);
            assertFalse(field.isOverClearButton(button));
            field.setClearable(true);
            // Recomputed after setClearable, reading the right inset again from the now clearable
            // field.
            button = new Point(200 - field.getInsets().right + 5, 12);
            assertTrue(field.isOverClearButton(button));
            assertFalse(field.isOverClearButton(new Point(20, 12)));

            // A release away from the button, at (20, 12), leaves the text alone.
            field.dispatchEvent(new MouseEvent(field, MouseEvent.MOUSE_RELEASED, 0, 0, 20, 12, 1, false));
            assertEquals("text", field.getText());
            field.dispatchEvent(new MouseEvent(field, MouseEvent.MOUSE_RELEASED, 0, 0, button.x, button.y, 1, false));
            assertEquals("", field.getText());
            // With the text gone, the same point no longer counts as over the button.
            assertFalse(field.isOverClearButton(button));

            KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            field.setText("query");
            // Escape has no binding until the field becomes a search field.
            assertNull(field.getInputMap().get(escape));
            field.setSearchField(true);
            // Runs the bound action directly, with a null event, as a press of Escape would.
            field.getActionMap().get(field.getInputMap().get(escape)).actionPerformed(null);
            assertEquals("", field.getText());
        });
    }

    @Test
    void documentListenersFollowANewDocument() throws Exception
    {
        List<DocumentEvent> events = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            PTextField field = new PTextField();
            PlainDocument first = (PlainDocument) field.getDocument();
            // Registered through the field rather than on the document, so the field can carry it
            // over to a later document.
            field.addDocumentListener(new DocumentListener()
            {
                public void insertUpdate(DocumentEvent e)
                {
                    events.add(e);
                }

                public void removeUpdate(DocumentEvent e)
                {
                    events.add(e);
                }

                public void changedUpdate(DocumentEvent e)
                {
                    events.add(e);
                }
            });
            field.setDocument(new PlainDocument());
            // On the empty new document this is one insert, the only event expected.
            field.setText("new");
            try
            {
                // An edit of the first document must no longer reach the listener; insertString
                // declares BadLocationException, hence the catch.
                first.insertString(0, "old", null);
            }
            catch (Exception e)
            {
                fail(e);
            }
        });
        // Checked after invokeAndWait returns, when the EDT has finished filling events.
        assertEquals(1, events.size());
    }
}
