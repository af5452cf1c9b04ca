/*
 * Tests the popups of DropdownTextField and HistoryTextField. A click near the right end or an
 * arrow key opens the list, the text follows the selection while stepping, Enter keeps it and
 * Escape restores it, and a later list takes the place of an earlier one. History suggestions
 * follow the typed text. Fields are shown in a JFrame so that their popups can appear, and each
 * frame is disposed in finally.
 */
package com.nokia.widgets.text;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class DropdownFieldsTest
{
    /**
     * Calls keyPressed on every registered KeyListener directly, bypassing focus and the event
     * queue. Bindings in the input maps are not reached this way.
     */
    static void press(PTextField field, int keyCode)
    {
        KeyEvent event = new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED);
        for (KeyListener listener : field.getKeyListeners())
        {
            listener.keyPressed(event);
        }
    }

    /**
     * Packing and showing the frame gives the field a real width, and JPopupMenu needs its invoker
     * on screen to show.
     */
    static JFrame show(PTextField field)
    {
        JFrame frame = new JFrame();
        frame.add(field);
        frame.pack();
        frame.setVisible(true);
        return frame;
    }

    @Test
    void arrowOpensTheSuggestionsAndEnterTakesTheSelectedOne() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            DropdownTextField field = new DropdownTextField("b", 20);
            DefaultListModel<String> model = new DefaultListModel<>();
            model.addElement("alpha");
            model.addElement("beta");
            field.setList(new JList<>(model));
            JFrame frame = show(field);
            try
            {
                JPopupMenu popup = field.popupMenu;
                // A release at x 25, in the left part of the field, leaves the popup closed. One
                // 25 pixels from the right end opens it.
                field.dispatchEvent(new MouseEvent(field, MouseEvent.MOUSE_RELEASED, 0, 0, 25, 5, 1, false));
                assertFalse(popup.isVisible());
                field.dispatchEvent(new MouseEvent(field, MouseEvent.MOUSE_RELEASED, 0, 0, field.getWidth() - 25, 5, 1, false));
                assertTrue(popup.isVisible());

                // Down selects "alpha" and puts it into the text. Two more presses pass "beta" and
                // bring back the typed "b", and Up from there goes to the last entry, "beta".
                press(field, KeyEvent.VK_DOWN);
                assertEquals("alpha", field.getText());
                press(field, KeyEvent.VK_DOWN);
                press(field, KeyEvent.VK_DOWN);
                assertEquals("b", field.getText(), "beyond the end the typed text comes back");
                press(field, KeyEvent.VK_UP);
                assertEquals("beta", field.getText());
                press(field, KeyEvent.VK_ENTER);
                assertEquals("beta", field.getText());
                assertFalse(popup.isVisible());

                // Down reopens the popup, and Up moves from "beta" to "alpha". Escape then
                // restores "beta", the text from before the browsing.
                press(field, KeyEvent.VK_DOWN);
                assertTrue(popup.isVisible());
                press(field, KeyEvent.VK_UP);
                assertEquals("alpha", field.getText());
                press(field, KeyEvent.VK_ESCAPE);
                assertEquals("beta", field.getText());
                assertFalse(popup.isVisible());
            }
            finally
            {
                frame.dispose();
            }
        });
    }

    @Test
    void aListOfAnyModelOpensAndALaterListTakesThePlaceOfTheFirst() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            DropdownTextField field = new DropdownTextField("b", 20);
            // The lists come from arrays rather than a DefaultListModel, and after the second
            // setList the popup holds a single child.
            field.setList(new JList<>(new String[] {"alpha"}));
            field.setList(new JList<>(new String[] {"beta", "gamma"}));
            JFrame frame = show(field);
            try
            {
                field.dispatchEvent(new MouseEvent(field, MouseEvent.MOUSE_RELEASED, 0, 0, field.getWidth() - 25, 5, 1, false));
                assertTrue(field.popupMenu.isVisible());
                assertEquals(1, field.popupMenu.getComponentCount());
            }
            finally
            {
                frame.dispose();
            }
        });
    }

    @Test
    void typingShowsTheStoredEntriesThatStartWithTheText() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            // Three stored entries are given. Setting "b" before the field is shown leaves the
            // popup closed.
            HistoryTextField field = new HistoryTextField(List.of("banana", "apricot", "apple"));
            field.setColumns(20);
            field.setText("b"); // not on screen yet: the list waits
            assertFalse(field.popupMenu.isVisible());
            JFrame frame = show(field);
            try
            {
                // "ap" lists apple then apricot, and banana is left out.
                field.setText("ap");
                assertTrue(field.popupMenu.isVisible());
                assertEquals(List.of("apple", "apricot"), Collections.list(((DefaultListModel<?>) field.historyList.getModel()).elements()));

                // Down puts "apple" into the text, but the list is not filtered again by that text
                // and keeps both entries. Enter closes the popup.
                press(field, KeyEvent.VK_DOWN);
                assertEquals("apple", field.getText());
                assertEquals(2, field.historyList.getModel().getSize(), "the list stays while the selection moves");
                press(field, KeyEvent.VK_ENTER);
                assertFalse(field.popupMenu.isVisible());

                // "c" starts no stored entry, so the popup stays closed.
                field.setText("c");
                assertFalse(field.popupMenu.isVisible());
            }
            finally
            {
                frame.dispose();
            }
        });
    }
}
