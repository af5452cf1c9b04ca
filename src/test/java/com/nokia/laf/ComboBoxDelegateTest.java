/*
 * Drives a searchable combo box popup with synthetic key events on the event dispatch thread. It
 * checks that typing filters the list, arrows move the selection and Enter commits it, and that a
 * search with no match selects nothing.
 */
package com.nokia.laf;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.nokia.laf.combobox.SearchComboPopup;
import com.nokia.widgets.text.PTextField;

class ComboBoxDelegateTest
{
    @BeforeAll
    static void install() throws Exception
    {
        UIManager.getLookAndFeel();
        SwingUtilities.invokeAndWait(NokiaLookAndFeel::installLookAndFeel);
    }

    /**
     * Builds a key event with no modifiers and time zero and dispatches it to the component.
     */
    static void key(Component c, int id, int code, char ch)
    {
        c.dispatchEvent(new KeyEvent(c, id, 0, 0, code, ch));
    }

    @Test
    void typingFiltersTheSearchPopupAndEnterSelects() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            JComboBox<Object> combo = new JComboBox<>(new Object[] {"alpha", "beta", "gamma", "delta"});
            JFrame frame = new JFrame();
            frame.add(combo);
            frame.pack();
            // The frame puts the combo box on screen before its popup is shown; finally disposes
            // the frame even when an assertion fails.
            frame.setVisible(true);
            try
            {
                SearchComboPopup popup = new SearchComboPopup(combo);
                popup.setSearchField();
                assertTrue(popup.isSearchable());
                popup.show();
                assertTrue(popup.isVisible());
                PTextField field = null;
                // field ends as the last PTextField among the popup's direct children.
                for (Component c : popup.getComponents())
                {
                    field = c instanceof PTextField ? (PTextField) c : field;
                }

                // a key typed on the combo box goes to the search field
                key(combo, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, 'L');
                assertEquals("L", field.getText());
                // The typed L keeps alpha and delta, the two items holding an l, so the test
                // expects matching that ignores both case and position.
                assertEquals(2, popup.getList().getModel().getSize());
                assertEquals("alpha", popup.getList().getSelectedValue());
                key(field, KeyEvent.KEY_PRESSED, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
                // Down moves the selection from the first match to the second.
                assertEquals("delta", popup.getList().getSelectedValue());
                key(field, KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER, '\n');
                assertEquals("delta", combo.getSelectedItem());
                assertFalse(popup.isVisible());

                // nothing found: the list holds the message alone, which selects nothing
                popup.show();
                // Reopening starts with an empty field and the full list of four.
                assertEquals("", field.getText());
                assertEquals(4, popup.getList().getModel().getSize());
                field.setText("x");
                assertEquals(1, popup.getList().getModel().getSize());
                key(field, KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER, '\n');
                // Enter on the lone message row leaves the earlier selection, delta, in place.
                assertEquals("delta", combo.getSelectedItem());
            }
            finally
            {
                frame.dispose();
            }
        });
    }
}
