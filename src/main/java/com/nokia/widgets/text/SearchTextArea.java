/*
 * Keeps its own document listener on a JTextArea and stores entry state as client properties under
 * a table of keys, so other code can read and set it via getClientProperty. The state includes the
 * prompt, mandatory and read-only flags, highlight and unmodified value. Every constructor calls
 * init, which attaches the listener, publishes it as a client property and registers the area for
 * two property-change names. propertyChange moves the listener to a replacement document and
 * recomputes an emptiness-related flag. Each edit calls updateValidity, and refreshSuggestions
 * starts a ColorFlashTimer only while the searchable property is TRUE.
 */
package com.nokia.widgets.text;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Comparator;

import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import com.nokia.widgets.WidgetKeys;
import com.nokia.widgets.search.SearchSupport;
import com.nokia.widgets.util.ClientProperties;

/**
 * A text area that keeps its own document listener attached when the
 * document is replaced and exposes its entry state through client
 * properties.
 */
public class SearchTextArea
        extends JTextArea
        implements PropertyChangeListener {

    /**
     * Field initialisers run after the JTextArea super constructor returns but before init, so the
     * listener exists by the time init attaches it.
     */
    protected DocumentListener documentListener = new DocumentChangeHandler();
    private SearchSupport searchSupport;
    private ColorFlashTimer autoComplete;

    // encoded client property keys
    private static final String[] propertyKeys = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode("")
    };

    /**
     * XORs each character with one of five keys, chosen by its index modulo 5, and interns the
     * result.
     */
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 56;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public SearchTextArea() {
        init();
    }

    public SearchTextArea(String text) {
        super(text);
        init();
    }

    public SearchTextArea(int rows, int columns) {
        super(rows, columns);
        init();
    }

    public SearchTextArea(String text, int rows, int columns) {
        super(text, rows, columns);
        init();
    }

    public SearchTextArea(Document doc) {
        super(doc);
        init();
    }

    public SearchTextArea(Document doc, String text, int rows, int columns) {
        super(doc, text, rows, columns);
        init();
    }

    /**
     * Runs after JTextArea has created or received its document, so getDocument is not null here.
     * The listener is also stored as a client property, where other code can look it up.
     */
    protected void init() {
        autoComplete = new ColorFlashTimer(this);

        getDocument().addDocumentListener(documentListener);
        putClientProperty(propertyKeys[7], documentListener);
        addPropertyChangeListener(propertyKeys[5], this);
        addPropertyChangeListener(propertyKeys[6], this);
    }


    /**
     * Adds a document listener that is notified before the text area's
     * own document listener.
     * @param newDocumentListener listener to add
     */
    public void replaceDocumentListener(DocumentListener newDocumentListener) {
        // Nothing is replaced, and earlier listeners stay. Re-adding the area's own listener after
        // the new one changes their order in the document's listener list.
        getDocument().removeDocumentListener(documentListener);
        getDocument().addDocumentListener(newDocumentListener);
        getDocument().addDocumentListener(documentListener);
    }

    /**
     * Removes whatever listener is passed, including the area's own; after that, edits no longer
     * call updateValidity.
     */
    public void detachDocumentListener(DocumentListener detachedListener) {
        getDocument().removeDocumentListener(detachedListener);
    }

    protected boolean isEmpty() {
        if (getDocument().getLength() == 0) {
            return true;
        }
        return false;
    }


    /**
     * Switches the document listener when the document is replaced
     * @param pce
     */
    public void propertyChange(PropertyChangeEvent pce) {
        String propertyName = pce.getPropertyName();

        // Both values are cast to Document, and the old one must be non-null because the listener
        // is removed from it.
        if (propertyKeys[1].equals(propertyName)) {
            Document newDocument = (Document) pce.getNewValue();
            Document oldDocument = (Document) pce.getOldValue();
            // switch listener
            oldDocument.removeDocumentListener(documentListener);
            newDocument.addDocumentListener(documentListener);
            updateValidity();

        }
        // The flag is TRUE only when the new value is Boolean.TRUE and the document holds no text.
        if (propertyKeys[2].equals(propertyName)) {
            Object obj = pce.getNewValue();
            putClientProperty(propertyKeys[3], Boolean.TRUE.equals(obj) && isEmpty());
        }
    }


    /**
     * Enables or disables search support for this text area.
     * @param searchEnabled whether search is enabled for the widget or not
     */
    public void setSearchEnabled(boolean searchEnabled) {
        // SearchSupport is created on the first call and reused, so even a first call that
        // disables search creates it.
        if (searchSupport == null) {
            searchSupport = new SearchSupport(this);
        }
        searchSupport.setEnabled(searchEnabled);
    }

    /**
     * Sets the prompt of the text area
     * @param prompt prompt to state searchable content
     */
    public void setPrompt(Object prompt) {
        putClientProperty(propertyKeys[8], prompt);
    }


    public void setMandatoryEntry(boolean mandatory) {
        putClientProperty(propertyKeys[12], mandatory);
    }

    public boolean isEntryValid() {
        return Boolean.TRUE.equals(getClientProperty(propertyKeys[15]));
    }

    public boolean isChanged() {
        return Boolean.TRUE.equals(getClientProperty(propertyKeys[11]));
    }

    /**
     * Recomputed after each edit. It is TRUE only when the entry-valid property is TRUE and the
     * document is empty, so typing any character makes it FALSE.
     */
    public void updateValidity() {
        putClientProperty(propertyKeys[0], isEntryValid() && isEmpty());
    }

    public boolean isFocusRequested() {
        return ClientProperties.isTrue(this, propertyKeys[16]);
    }

    public void setReadOnly(boolean readOnly) {
        putClientProperty(propertyKeys[13], readOnly);
    }

    public void setUnmodifiedValue(Object value) {
        putClientProperty(propertyKeys[10], value);
    }

    public Object getUnmodifiedValue() {
        return getClientProperty(propertyKeys[9]);
    }

    public boolean isHighlighted() {
        return Boolean.TRUE.equals(getClientProperty(propertyKeys[4]));
    }

    public void setValueComparator(Comparator<?> comparator) {
        putClientProperty(WidgetKeys.VALUE_COMPARATOR, comparator);
    }

    public boolean isSearchable() {
        return Boolean.TRUE.equals(getClientProperty(propertyKeys[14]));
    }

    /**
     * Does nothing unless the searchable property is Boolean.TRUE; a missing property counts as
     * false.
     */
    public void refreshSuggestions() {
        if (isSearchable()) {
            autoComplete.start();
        }
    }


    /**
     * All three document callbacks run updateValidity. refresh is the extra hook from
     * RefreshableDocumentListener, and it calls refreshSuggestions.
     */
    private class DocumentChangeHandler implements RefreshableDocumentListener {

        public void changedUpdate(DocumentEvent e) {
            updateValidity();
        }

        public void insertUpdate(DocumentEvent e) {
            changedUpdate(e);
        }

        public void removeUpdate(DocumentEvent e) {
            changedUpdate(e);
        }

        @Override
        public void refresh() {
            refreshSuggestions();
        }
    }

}
