package com.nokia.laf.combobox;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Handles a searchable combo popup: each change of its search field filters the list; a key typed on the combo
 * box while the popup shows goes to the search field; in the search field the arrow keys move in the list; Enter
 * there, or a click on an item, selects the item in the combo box and closes the popup. Pressing the search field
 * keeps the popup open while the focus moves there, and the popup closes when the field loses the focus to
 * anything but the combo box.
 */
class SearchPopupHandler extends MouseAdapter implements DocumentListener, FocusListener, KeyListener {

    private final SearchComboPopup popup;

    SearchPopupHandler(SearchComboPopup popup) {
        this.popup = popup;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (e.getSource() == popup.searchField) {
            popup.skipNextHide = true;
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (e.getSource() == popup.getList()) {
            select();
        }
    }

    public void insertUpdate(DocumentEvent e) {
        popup.filterList(e);
    }

    public void removeUpdate(DocumentEvent e) {
        popup.filterList(e);
    }

    public void changedUpdate(DocumentEvent e) {
        popup.filterList(e);
    }

    public void focusGained(FocusEvent e) {
    }

    public void focusLost(FocusEvent e) {
        if (e.getSource() == popup.searchField && !e.isTemporary()
            && e.getOppositeComponent() != popup.getComboBox()) {
            popup.hide();
        }
    }

    public void keyTyped(KeyEvent e) {
        char c = e.getKeyChar();
        if (e.getSource() == popup.getComboBox() && popup.isVisible() && popup.isSearchable()
            && c != KeyEvent.CHAR_UNDEFINED && !Character.isISOControl(c)) {
            popup.searchField.replaceSelection(String.valueOf(c));
            e.consume();
        }
    }

    public void keyPressed(KeyEvent e) {
        if (e.getSource() != popup.searchField) {
            return;
        }
        JList<?> list = popup.getList();
        int index = list.getSelectedIndex();
        if (e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_UP) {
            index += e.getKeyCode() == KeyEvent.VK_DOWN ? 1 : -1;
            if (index >= 0 && index < list.getModel().getSize()) {
                list.setSelectedIndex(index);
                list.ensureIndexIsVisible(index);
            }
            e.consume();
        } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            select();
            e.consume();
        }
    }

    public void keyReleased(KeyEvent e) {
    }

    private void select() {
        Object value = popup.getList().getSelectedValue();
        if (value != null) {
            popup.getComboBox().setSelectedItem(value);
        }
        popup.hide();
    }
}
