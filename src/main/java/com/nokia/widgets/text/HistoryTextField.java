/*
 * Offers completions from a stored list of strings. Each document edit records the field text as
 * userText and refills the popup list with every history entry that starts with it, except edits
 * made through setTextSilently. The popup and list are built once in the constructor and handed to
 * a popup controller. The controller's key handler reads and writes userText and asks for
 * refreshes, and it pushes text into the field silently so choosing an entry does not re-filter.
 * History is re-sorted on each change while sorted is true.
 */
package com.nokia.widgets.text;

import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import com.nokia.widgets.WidgetConfig;

/**
 * Text field with a drop-down of stored history entries that start
 * with the text typed by the user.
 *
 */
public class HistoryTextField
        extends PTextField {
    /**
     * Raw list whose entries are cast to String in refreshList, so a non-String item passed to
     * setHistory throws a ClassCastException there.
     */
    protected final List history = new ArrayList();
    protected final JPopupMenu popupMenu;
    protected final JList historyList;

    protected String userText;

    protected int maxVisibleRows = 8;
    protected boolean sorted = true;

    protected transient DocumentListener documentListener;
    private HistoryPopupHandler popupHandler;

    /**
     * True only while setTextSilently runs. onTextChanged checks it, so text set from the popup
     * neither re-filters nor overwrites userText.
     */
    protected boolean updating;

    public HistoryTextField(List strings) {
        this();
        setHistory(strings);
    }

    public HistoryTextField() {
        super();

        historyList = new JList(new DefaultListModel());
        // Only the height comes from the content; the width always follows the field.
        popupMenu = new JPopupMenu() {
            public Dimension getPreferredSize() {
                Dimension dim = super.getPreferredSize();
                dim.width = HistoryTextField.this.getWidth();
                return dim;
            }
        };

        JScrollPane scrollPane = new JScrollPane(historyList, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setBorder(null);

        historyList.setFocusable(false);

        popupMenu.add(scrollPane);
        popupMenu.setFocusable(false);
        popupMenu.setBorder(BorderFactory.createEmptyBorder());
        documentListener = new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                onTextChanged();
            }

            public void removeUpdate(DocumentEvent e) {
                onTextChanged();
            }

            public void changedUpdate(DocumentEvent e) {
                onTextChanged();
            }
        };
        // setDocument ran in JTextField's constructor, before the listener was there
        getDocument().addDocumentListener(documentListener);

        // Installed last, once the list and popup it drives exist.
        popupHandler = new HistoryPopupHandler(this, historyList, popupMenu);
        popupHandler.install();
        if (BaseDocument.counter != 0) {
            WidgetConfig.flag = !WidgetConfig.flag;
        }
    }

    /**
     * The finally block clears the flag even if setText throws; otherwise every later edit would
     * be ignored.
     */
    protected void setTextSilently(String text) {
        updating = true;
        try {
            setText(text);
        } finally {
            updating = false;
        }

    }

    /**
     * Moves the listener from the old document to the new one, so filtering follows a replaced
     * document. doc is dereferenced, so it must not be null.
     */
    public void setDocument(Document doc) {
        if (getDocument() != null) {
            getDocument().removeDocumentListener(documentListener);
        }
        super.setDocument(doc);
        doc.addDocumentListener(documentListener);
    }


    protected void onTextChanged() {
        if (!updating) {
            userText = getText();
            refreshList();
        }
    }

    /**
     * Filtering is a case-sensitive prefix match that keeps history order. With history [apple,
     * apricot, banana] and userText "ap", the list shows apple and apricot. An empty userText
     * matches every entry, and a null one makes startsWith throw.
     */
    protected void refreshList() {
        historyList.getSelectionModel().clearSelection();
        DefaultListModel model = (DefaultListModel) historyList.getModel();
        model.clear();
        for (int i = 0; i < history.size(); i++) {
            String str = (String) history.get(i);
            if (str.startsWith(userText)) {
                model.addElement(str);
            }
        }
        int size = model.size();
        if (size == 0) {
            popupMenu.setVisible(false);
            return;  // do not show an empty popup menu
        }
        // Visible rows are capped at maxVisibleRows, 8 by default. The popup is only shown while
        // the field itself is on screen.
        historyList.setVisibleRowCount((size < maxVisibleRows) ? size : maxVisibleRows);
        popupMenu.pack();

        if (!popupMenu.isShowing() && isShowing()) {
            popupMenu.show(HistoryTextField.this, 0, getHeight());
        }
    }


    public String getUserText() {
        return userText;
    }

    /**
     * Changes only the filter prefix, not the field's text; the next refreshList uses it.
     */
    public void setHistoryUserText(String text) {
        this.userText = text;
    }

    /**
     * Takes effect on the next refresh; an open popup is not resized now.
     */
    public void setVisibleRowCount(int rows) {
        this.maxVisibleRows = rows;
    }

    /**
     * Sets whether the drop-down history is sorted or not. By default it's sorted.
     *
     * @param sorted true to keep list items sorted
     */
    public void setHistorySorted(boolean sorted) {
        // Existing entries are not re-sorted; the setting applies from the next setHistory or
        // addHistoryItem.
        this.sorted = sorted;
    }

    /**
     * Returns true if history items are sorted.
     */
    public boolean isSorted() {
        return sorted;
    }

    /**
     * Returns list of items stored in history.
     *
     * @return unmodifiable list of strings
     */
    public List getHistory() {
        // A read-only view, so later history changes show through it.
        return Collections.unmodifiableList(history);
    }

    /**
     * Replaces every entry, keeping duplicates, and sorts by natural String order when sorted is
     * set. An open popup is not re-filtered until the next edit.
     */
    public void setHistory(List strings) {
        history.clear();
        history.addAll(strings);
        if (sorted) {
            Collections.sort(history);
        }
    }

    /**
     * Duplicates are kept, and the whole list is sorted again on each add.
     */
    public void addHistoryItem(String string) {
        history.add(string);
        if (sorted) {
            Collections.sort(history);
        }
    }


    private class HistoryPopupHandler extends com.nokia.laf.util.ListPopupController {
        private HistoryTextField hst;

        public HistoryPopupHandler(PTextField textField, JList list, JPopupMenu popup) {
            super(textField, list, popup);
            hst = (HistoryTextField) textField;
        }

        @Override
        protected KeyAdapter createKeyHandler() {
            HistoryItemHandler handler = new HistoryItemHandler();
            keyHandler = handler;
            return handler;
        }


        /**
         * Text chosen through the controller goes in silently, so userText keeps the typed prefix
         * while the user steps through matches.
         */
        @Override
        protected void setFieldText(String userInput) {
            hst.setTextSilently(userInput);
        }


        protected class HistoryItemHandler extends com.nokia.laf.util.ListPopupController.KeyHandler {

            protected HistoryItemHandler() {
                super();
            }

            @Override
            protected String getUserText() {
                return hst.getUserText();
            }


            @Override
            protected void setUserText(String str) {
                hst.setHistoryUserText(str);
            }


            @Override
            protected void updatePopup() {
                hst.refreshList();
            }

        }
    }
}
