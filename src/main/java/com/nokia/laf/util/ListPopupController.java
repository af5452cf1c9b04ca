package com.nokia.laf.util;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JList;
import javax.swing.JPopupMenu;

import com.nokia.widgets.text.PTextField;

/**
 * Drives a popup list of a text field from the field's keys: Up and Down open the popup or move
 * through the list, showing the selected item in the field and the typed text again beyond either
 * end; Enter takes the selected item; Escape hides the popup and restores the typed text.
 */
public abstract class ListPopupController {

    protected final PTextField textField;
    protected final JList list;
    protected final JPopupMenu popup;
    protected KeyAdapter keyHandler;

    public ListPopupController(PTextField textField, JList list, JPopupMenu popup) {
        this.textField = textField;
        this.list = list;
        this.popup = popup;
    }

    /** Creates the key handler and keeps it in {@link #keyHandler}. */
    protected abstract KeyAdapter createKeyHandler();

    public void install() {
        textField.addKeyListener(createKeyHandler());
    }

    public void uninstall() {
        textField.removeKeyListener(keyHandler);
        popup.setVisible(false);
    }

    protected void setFieldText(String text) {
        textField.setText(text);
    }

    protected abstract class KeyHandler extends KeyAdapter {

        private String userText;

        protected KeyHandler() {
        }

        /** The text the user typed, shown again when the selection leaves the list. */
        protected String getUserText() {
            return userText;
        }

        protected void setUserText(String text) {
            userText = text;
        }

        /** Fills and shows the popup. */
        protected abstract void updatePopup();

        @Override
        public void keyPressed(KeyEvent e) {
            switch (e.getKeyCode()) {
                case KeyEvent.VK_DOWN:
                case KeyEvent.VK_UP:
                    if (popup.isVisible()) {
                        moveSelection(e.getKeyCode() == KeyEvent.VK_DOWN ? 1 : -1);
                    } else {
                        setUserText(textField.getText());
                        updatePopup();
                    }
                    e.consume();
                    break;
                case KeyEvent.VK_ENTER:
                    if (popup.isVisible()) {
                        Object item = list.getSelectedValue();
                        if (item != null) {
                            setFieldText(item.toString());
                            setUserText(item.toString());
                        }
                        popup.setVisible(false);
                        e.consume();
                    }
                    break;
                case KeyEvent.VK_ESCAPE:
                    if (popup.isVisible()) {
                        if (list.getSelectedIndex() >= 0) {
                            list.clearSelection();
                            setFieldText(getUserText());
                        }
                        popup.setVisible(false);
                        e.consume();
                    }
                    break;
                default:
                    break;
            }
        }

        private void moveSelection(int step) {
            int index = list.getSelectedIndex();
            if (index < 0) {
                setUserText(textField.getText());
                index = step < 0 ? list.getModel().getSize() : -1;
            }
            index += step;
            if (index < 0 || index >= list.getModel().getSize()) {
                list.clearSelection();
                setFieldText(getUserText());
            } else {
                list.setSelectedIndex(index);
                list.ensureIndexIsVisible(index);
                setFieldText(list.getSelectedValue().toString());
            }
        }
    }
}
